package com.calvatia.p2gpowerdisplay.connection.database.mcf;

/**
 * General constants
 *
 */
// SECTION POSITIONS ARE ORDERED AS PIC MASTER SEND THE INFO AFTER READ ORDER

public class MCFConstants {

    /**
     * Sections
     */
    public static int MAX_NUMBER_OF_SECTIONS = 12;
    /* INFO SECTION*/
    public static int OFFSET_SECTION_GROUP_INFO = 0x0000;
    /**
     * Each receive buffer is its request size plus 13, e.g. texts 150 + 13 = 163 and vars 184 + 13
     * = 197. Only this section differs: 200 + 48 = 248.
     */
    public static int RQSIZE_SECTION_GROUP_INFO = 200;
    public static int SIZE_BUFFER_GROUP_INFO = 248;
    /* TEXT_ SECTION*/

    public static int OFFSET_SECTION_GROUP_TEXTS = 0x20000;
    public static int RQSIZE_SECTION_GROUP_TEXTS = 150;
    // each text register holds 3 bytes ,every bit position is a soft feature for variable linked
    public static int SIZE_BUFFER_GROUP_TEXTS = 163;    //Rounded
    /* VARS_ SECTION*/

    public static int OFFSET_SECTION_GROUP_VARS = 0x0100;
    public static int RQSIZE_SECTION_GROUP_VARS = 184;
    // In the entire group vars there are different sub section groups according to variable type.
    // Used to get the limits of every subsection group from receiving data buffer to locate different variable types
    public static int SIZE_BUFFER_GROUP_VARS = 197; // Rounded
    /* HOME_ SECTION*/
    public static int OFFSET_SECTION_GROUP_HOME = 0xAFF00;
    public static int RQSIZE_SECTION_GROUP_HOME = 2;
    public static int SIZE_BUFFER_GROUP_HOME = 15;

    /* ENUM _SECTION*/
    //have 16 bits size = 2 bytes
    public static int OFFSET_SECTION_GROUP_ENUMERATIONS = 0x90000;
    public static int RQSIZE_SECTION_GROUP_ENUMERATIONS = 189;
    public static int SIZE_BUFFER_GROUP_ENUMERATIONS = 202;
    /* SCREENS _SECTION*/
    public static int OFFSET_SECTION_GROUP_SCREENS = 0xA0000;
    public static int RQSIZE_SECTION_GROUP_SCREENS = 224;   //  each text register holds 3 bytes
    public static int SIZE_BUFFER_GROUP_SCREENS = 237;
    /* HIDE _SECTION*/
    public static int OFFSET_SECTION_GROUP_HIDE = 0xAF000;
    public static int RQSIZE_SECTION_GROUP_HIDE = 150;   //each register gives information about a single variable
    public static int SIZE_BUFFER_GROUP_HIDE = 163;

   /* FAULTS _SECTION*/
    public static int OFFSET_SECTION_GROUP_FAULTS = 0xB0000;
    public static int RQSIZE_SECTION_GROUP_FAULTS = 120;   //With standard language
    public static int SIZE_BUFFER_GROUP_FAULTS = 133;
   /* WARNINGS _SECTION*/
    public static int OFFSET_SECTION_GROUP_WARNINGS = 0xB0800;
    public static int RQSIZE_SECTION_GROUP_WARNINGS = 120;   //With standard language
    public static int SIZE_BUFFER_GROUP_WARNINGS = 133;

    public static int START_INDEX_DYANMIC_MCF = 55; //Static MCFcontent until this byte
}
