/*
 * Gives names to the numeric codes found in the fields of variable, enumeration and screen records
 * and in product type values, grouped in blocks under the existing banner comments. Nearly every
 * code is held as the decimal text of its number rather than as an int, so a value read from
 * configuration data is matched against these constants as a string. Only the bit-mode, enum-limit
 * and integer product blocks carry int forms. The class holds no state and no methods, and each
 * constant is meaningful only inside its own block, since the same digit string names a different
 * thing in another block.
 */
package com.calvatia.p2gpowerdisplay.connection.database.mcf;

/**
 * Every member is public static final, so each String with a literal initialiser is a compile-time
 * constant and is inlined into the classes that use it; changing a value therefore needs those
 * classes recompiled. Compare against these with equals rather than ==, because text parsed at run
 * time is a new String even when it holds the same digits.
 */
public class MCFDefinitions {


    /*THIS CONSTANTS ARE IN ORDER AS IN CONFIGURATION FILE DEFINITION*/
    ///////////////////////// VARIABLE INFO DATA TYPE
    public static final String UNUSED_ENUM = "0";
    /**
     * Signedness and width are separate two-valued flags, so "1" means signed in one field and 32
     * bits in the next, while UNUSED_ENUM, UNSIGNED_VARIABLE and VAR_16_BITS all share "0".
     */
    public static final String SIGNED_VARIABLE = "1";
    public static final String UNSIGNED_VARIABLE = "0";
    public static final String VAR_32_BITS = "1";
    public static final String VAR_16_BITS = "0";


    ///////////////////////// VARIABLE INFO VAR TYPE
    public static final String READ_WRITE_VARIABLE = "0";
    /**
     * Read-only is coded "1" and read-write "0", the reverse of the order in which the two are
     * declared here.
     */
    public static final String READ_ONLY_VARIABLE = "1";

    ///////////////////////// VARIABLE INFO VAL VAR TYPE
    public static final String VAL_FIXED = "0";
    /**
     * The value-kind flag uses "0" for fixed and "1" for variable, the same pairing as
     * DISPLAY_UNITS_FIXED and DISPLAY_UNITS_VARIABLE further down.
     */
    public static final String VAL_VARIABLE = "1";

    ///////////////////////// VARIABLE INFO DISPLAY ROLE
    public static final String ROLE_CLIENT = "0";
    /**
     * The role codes run from "0" to "4" with no gap, five roles in all.
     */
    public static final String ROLE_COMMISSIONING = "1";
    public static final String ROLE_ADVANCED_CLIENT = "2";
    public static final String ROLE_PE_STAFF = "3";
    public static final String ROLE_DEVELOPER = "4";

    ///////////////////////// VARIABLE INFO HIDE
    public static final String HIDE = "0";
    /**
     * Hiding is coded "0" and showing "1", so a zero in this field selects HIDE rather than
     * leaving the variable visible.
     */
    public static final String NO_HIDE = "1";

    ///////////////////////// VARIABLE INFO FORMULA
    public static final String NO_OPERAND = "0";
    /**
     * The operand codes are contiguous from "0" to "14", fifteen values, so every number in that
     * range has a name here.
     */
    public static final String COMPARE_OPERAND = "1";
    public static final String AND_OPERAND = "2";
    public static final String OR_OPERAND = "3";
    public static final String NOT_OPERAND = "4";
    public static final String READ_OPERAND = "5";
    public static final String READ_DRIVE_CURRENT_OPERAND = "6";
    public static final String READ_DRIVE_VOLTAGE_OPERAND = "7";
    public static final String READ_MOTOR_CURRENT_OPERAND = "8";
    public static final String LESS_THAN_OPERAND = "9";
    public static final String GREATER_THAN_OPERAND = "10";
    public static final String NAND_OPERAND = "11";
    public static final String VARIABLE_ID_EQUAL_OPERAND = "12";
    public static final String CHIDE_AND_OPERAND = "13";
    public static final String CHIDE_OR_OPERAND = "14";

    ///////////////////////// VARIABLE INFO TYPE
    public static final String DISPLAY_UNITS_FIXED = "0";
    /**
     * The base codes that follow belong to a separate field and are not the multiplier itself:
     * DISP_BASE_100 is "2" and DISP_BASE_10000 is "5", so a base code has to be mapped through
     * these names before any scaling.
     */
    public static final String DISPLAY_UNITS_VARIABLE = "1";
    public static final String DISP_BASE_NONE = "0";
    public static final String DISP_BASE_10 = "1";
    public static final String DISP_BASE_100 = "2";
    public static final String DISP_BASE_1000 = "3";
    public static final String DISP_BASE_8192 = "4"; //16 BITS VARIABLES
    public static final String DISP_BASE_10000 = "5"; //16 BITS VARIABLES

    ///////////////////////// VARIABLE INFO DISPLAY VAR TYPE
    public static final String DISP_VAR_TYPE_NUMERICAL = "0";
    public static final String DISP_VAR_TYPE_TIME_RTC = "1";
    public static final String DISP_VAR_TYPE_DRV_CUR_INV_CUR = "2";
    public static final String DISP_VAR_TYPE_MTR_CUR = "3";
    public static final String DISP_VAR_TYPE_ENUM = "4";
    public static final String DISP_VAR_TYPE_NUM_ENUM = "5";
    public static final String DISP_VAR_TYPE_ENUM_NUM = "6";
    public static final String DISP_VAR_TYPE_GENERAL_STATUS = "7";
    public static final String DISP_VAR_TYPE_BIT_TYPE = "8";
    public static final String DISP_VAR_TYPE_VAR_DEC = "9";
    public static final String DISP_VAR_TYPE_IP_ADDR = "10";
    public static final String DISP_VAR_TYPE_DYNAMIC_SCREEN = "11";
    public static final String DISP_VAR_TYPE_HEX = "12";
    public static final String DISP_VAR_TYPE_ENUM_MIN_MAX = "13";
    public static final String DISP_VAR_TYPE_ENUM_MIN_MAX_BASE = "14";
    public static final String DISP_VAR_TYPE_CHAR = "15";
    public static final String DISP_VAR_TYPE_POWER = "16";
    public static final String DISP_VAR_TYPE_BIT_ENUM = "17";
    public static final String DISP_VAR_TYPE_BIT_REVERSE = "18";
    public static final String DISP_VAR_TYPE_MAC_ADDR = "19";
    public static final String DISP_VAR_TYPE_TIME_LOG = "20";
    public static final String DISP_VAR_TYPE_TIME_SHORT = "21";
    public static final String DISP_VAR_TYPE_VERSION = "22";
    public static final String DISP_VAR_TYPE_STRING = "23";
    public static final String DISP_VAR_TYPE_DRV_POW_INV_POW = "24";
    public static final String DISP_VAR_TYPE_VARIABLE_LIST = "25";

    ///////////////////////// VARIABLE INFO VAR SPECIAL
    public static final String NO_VAR_SPECIAL = "0";
    public static final String SHORT_MENU_VAR_SPECIAL = "1";
    public static final String DRV_CURRENT_VAR_SPECIAL = "2";
    public static final String FAULT_CODE_VAR_SPECIAL = "3";
    public static final String WARNING_CODE_VAR_SPECIAL = "4";
    public static final String STATUS_REG_VAR_SPECIAL = "5";
    public static final String LOCAL_START_VAR_SPECIAL = "6";
    public static final String LOCAL_STOP_VAR_SPECIAL = "7";
    public static final String LOCAL_RESET_VAR_SPECIAL = "8";
    public static final String LANGUAGE_VAR_SPECIAL = "9";
    public static final String STATUS_BAR_1_VAR_SPECIAL = "10";
    public static final String STATUS_BAR_2_VAR_SPECIAL = "11";
    public static final String LOCK_PARAMS_VAR_SPECIAL = "12";
    public static final String FAULT_CELL_VAR_SPECIAL = "14";
    public static final String RU_FTP_IP_ADDRESS_VAR_SPECIAL = "15";
    public static final String RU_FTP_PORT_VAR_SPECIAL = "16";
    public static final String RU_FTP_USER_VAR_SPECIAL = "17";
    public static final String RU_FTP_PASSWORD_VAR_SPECIAL = "18";
    public static final String RU_FTP_FILENAME_VAR_SPECIAL = "19";
    public static final String DRIVE_STATUS_VAR_SPECIAL = "20";
    public static final String FAULT_HISTORY_VAR_SPECIAL = "21";
    public static final String PASSWORD_VAR_SPECIAL = "22";
    public static final String LOCAL_SPEED_REF_VAR_SPECIAL = "23";
    public static final String PROCESS_LOCAL_REF_SPEED_VAR_SPECIAL = "24";

    /**
     * The seven MREF codes are consecutive, so MREFn has the code n + 24; for example MREF3 is 3 +
     * 24 = "27" and MREF7 is 7 + 24 = "31".
     */
    public static final String MREF1_VAR_SPECIAL = "25";
    public static final String MREF2_VAR_SPECIAL = "26";
    public static final String MREF3_VAR_SPECIAL = "27";
    public static final String MREF4_VAR_SPECIAL = "28";
    public static final String MREF5_VAR_SPECIAL = "29";
    public static final String MREF6_VAR_SPECIAL = "30";
    public static final String MREF7_VAR_SPECIAL = "31";

    public static final String MICRO_SW_VERSION_VAR_SPECIAL = "32";
    public static final String DSP_SW_VERSION_VAR_SPECIAL = "33";
    public static final String HW_VERSION_VAR_SPECIAL = "34";
    public static final String GDULC_SW_VERSION_VAR_SPECIAL = "35";
    public static final String USE_NEW_MODBUS_MAP_VAR_SPECIAL = "36";
    public static final String SELECT_VISUALIZATION_VAR_SPECIAL = "37";
    public static final String USER_MESSAGE_VAR_SPECIAL = "38";
    public static final String WARNING_HISTORY_VAR_SPECIAL = "39";
    public static final String FAN_EXP_SW_VERSION_VAR_SPECIAL = "40";
    public static final String IO_EXP_SW_VERSION_VAR_SPECIAL = "41";
    public static final String DRV_POWER_VAR_SPECIAL = "42";
    public static final String ROLE_VAR_SPECIAL = "43";
    public static final String TYPE_VAR_SPECIAL = "44";
    public static final String SERVICE_GROUP_PASSWORD_VAR_SPECIAL = "45";
    public static final String FACTORY_DEFAULTS_VAR_SPECIAL = "46";
    public static final String ENABLE_EEPROM_MODBUS_COMMANDS_VAR_SPECIAL = "47";
    public static final String SYSTEM_REBOOT_VAR_SPECIAL = "48";
    public static final String MACRO_STATUS_VAR_SPECIAL = "49";
    public static final String TOTAL_ENUM_VAR_SPECIAL = "50";
    /**
     * Declared out of order, this fills the "13" gap after LOCK_PARAMS_VAR_SPECIAL ("12") in the
     * sequence above.
     */
    public static final String DISPLAY_BAUDRATE_VAR_SPECIAL = "13";
    /**
     * Carries "12", the same text as LOCK_PARAMS_VAR_SPECIAL, so an equals test on the code string
     * alone matches both names.
     */
    public static final String ANALOG_GRAPH_SCREEN_SPECIAL = "12";

    ///////////////////////// VARIABLE INFO BYTE 0 BIT 2
    public static final int BIT_MODE_REVERSE0 = 1390;
    public static final int BIT_MODE_REVERSE1 = 1393;
    public static final int BIT_MODE_REVERSE2 = 1394;

    ///////////////////////// VARIABLE INFO DISPLAY FORMAT
    public static final String DISP_VAR_MODE_0DEC = "0";
    public static final String DISP_VAR_MODE_1DEC = "1";
    public static final String DISP_VAR_MODE_2DEC = "2";
    public static final String DISP_VAR_MODE_3DEC = "3";
    public static final String DISP_VAR_MODE_PERCENT = "4";  // 0.00%
    public static final String DISP_VAR_MODE_AMPS = "5";  //  0.c00 A
    public static final String DISP_VAR_MODE_DATE_TIME_SHORT = "6";  //  xxxxxxxx xx.xx seconds + dd/mm/yyyy
    public static final String DISP_VAR_MODE_TIME_MSBhh_LSBmm = "7";  //  xxxxxxxx xx.xx seconds + hh:mm
    public static final String DISP_VAR_MODE_PREFIX_VALUE = "8";   //   Used in 32 bits operations
    public static final String DISP_VAR_MODE_NO_PREFIX = "9";    //   Used in 32 bits operations
    /**
     * For the bit modes the code is the bit count plus 9: 1BIT is 1 + 9 = "10", 8BIT is 8 + 9 =
     * "17" and 16BIT is 16 + 9 = "25", sixteen contiguous codes.
     */
    public static final String DISP_VAR_MODE_1BIT = "10";
    public static final String DISP_VAR_MODE_2BIT = "11";
    public static final String DISP_VAR_MODE_3BIT = "12";
    public static final String DISP_VAR_MODE_4BIT = "13";
    public static final String DISP_VAR_MODE_5BIT = "14";
    public static final String DISP_VAR_MODE_6BIT = "15";
    public static final String DISP_VAR_MODE_7BIT = "16";
    public static final String DISP_VAR_MODE_8BIT = "17";
    public static final String DISP_VAR_MODE_9BIT = "18";
    public static final String DISP_VAR_MODE_10BIT = "19";
    public static final String DISP_VAR_MODE_11BIT = "20";
    public static final String DISP_VAR_MODE_12BIT = "21";
    public static final String DISP_VAR_MODE_13BIT = "22";
    public static final String DISP_VAR_MODE_14BIT = "23";
    public static final String DISP_VAR_MODE_15BIT = "24";
    public static final String DISP_VAR_MODE_16BIT = "25";
    public static final String DISP_VAR_MODE_EMAIL_ADDR = "26";//   320 char include and array
    /**
     * The server address, user name and password modes continue the sequence after EMAIL_ADDR as
     * "27", "28" and "29".
     */
    public static final String DISP_VAR_MODE_SERVER_ADDR = "27";
    public static final String DISP_VAR_MODE_USER_NAME = "28";
    public static final String DISP_VAR_MODE_PASSWORD = "29";
////////////////////////////////////////////////////////////////////////////


    ///////////////////////// VARIABLE INFO DISPLAY OPTION
    public static final String OFF_TO_MODIFY = "1";//Yes stop inverter to modify this parameter (YES)
    public static final String NO_OFF_TO_MODIFY = "0";//Yes stop inverter to modify this parameter (NO)


    ///////////////////////// VARIABLE INFO DISPLAY FILING
    public static final String DIPS_UNITS_MICROFARADS_PER_KILOMETER = "51";  //FARADIO AND METERS (UNIT USED TO TEST EXTERNAL CAN CABLE)
    ////////////////////////////////////////////////////////////////////////////


    ///////////////////////// ENUM_ ENUM ID
    public static final String DISP_ENUM_ID = "0"; // Not used



    ///////////////////////// ENUM UNITS
    public static final String DISP_UNITS_NONE = "0";
    /**
     * After DISP_UNITS_NONE at "0", each unit code rises by one per unit through this block.
     */
    public static final String DISP_UNITS_PERCENT = "1";
    public static final String DISP_UNITS_HZ = "2";
    public static final String DISP_UNITS_KHZ = "3";
    public static final String DISP_UNITS_SECONDS = "4";
    public static final String DISP_UNITS_MILIVOLTS = "5";
    public static final String DISP_UNITS_VOLTS = "6";
    public static final String DISP_UNITS_KILOVOLTS = "7";
    public static final String DISP_UNITS_WATTS = "8";
    public static final String DISP_UNITS_KILOWATTS = "9";
    public static final String DISP_UNITS_MEGAWATTS = "10";
    public static final String DISP_UNITS_WATTS_HOUR = "11";
    public static final String DISP_UNITS_KILOWATTS_HOUR = "12";
    public static final String DISP_UNITS_MEGAWATTS_HOUR = "13";
    public static final String DISP_UNITS_BIT = "14";
    public static final String DISP_UNITS_MILISECONDS = "15";
    public static final String DISP_UNITS_HEX = "16";
    public static final String DISP_UNITS_KOHMS = "17"; // 17
    public static final String DISP_UNITS_OHMS = "18"; //18
    public static final String DISP_UNITS_MEGAOHMS = "19"; //19
    public static final String DISP_UNITS_RPM = "20";
    public static final String DISP_UNITS_CELSIUS = "21";
    public static final String DISP_UNITS_AMPS = "22";
    public static final String DISP_UNITS_MILIAMPS = "23";
    public static final String DISP_UNITS_MICROSECONDS = "24";
    public static final String DISP_UNITS_MILIHENRIES = "25";
    public static final String DISP_UNITS_HENRIES = "26";
    public static final String DISP_UNITS_CODE = "27";
    public static final String DISP_UNITS_FARENHEIT = "28";
    public static final String DISP_UNITS_MINUTE = "29";
    public static final String DISP_UNITS_HOUR = "30";
    public static final String DISP_UNITS_YEAR = "31";
    public static final String DISP_UNITS_DAY = "32";
    public static final String DISP_UNITS_PW = "33";
    public static final String DISP_UNITS_BAR = "34";
    public static final String DISP_UNITS_MILIBAR = "35";
    public static final String DISP_UNITS_KPA = "36";
    public static final String DISP_UNITS_PA = "37";
    public static final String DISP_UNITS_PERCENT_SECOND = "38";
    public static final String DISP_UNITS_PPR = "39";
    public static final String DISP_UNITS_GIGAWATTS_HOUR = "40";
    public static final String DISP_UNITS_KILOVOLTAMPS_REACTIVE = "41";
    public static final String DISP_UNITS_BAUDS_PER_SECOND = "42";
    public static final String DISP_UNITS_PERCENT_HZ = "43";
    public static final String DISP_UNITS_KILOVOLTAMPS = "44";
    public static final String DISP_UNITS_KILOVOLTAMPS_REACTIVE_HOUR = "45";
    public static final String DISP_UNITS_KILOVOLTAMPS_HOUR = "46";
    public static final String DISP_UNITS_DEGREES = "47";
    public static final String DISP_UNITS_MICROFARADS = "48";

    public static final String DISP_UNITS_MILIHENRIES_PER_KILOMETER = "49";
    public static final String DISP_UNITS_OHMS_PER_KILOMETER = "50";
    /**
     * "51" is not in this block; it is DIPS_UNITS_MICROFARADS_PER_KILOMETER under the display
     * filing banner, so taken together the unit codes cover "0" to "52" with no gap.
     */
    public static final String DISP_UNITS_KILOMETER = "52";

    ///////////////////////// ENUM MAX VALUE
    public static final String ENUM_DRV_OFF = "72";
    /**
     * This text holds a decimal point, so Integer.parseInt on it would throw
     * NumberFormatException; the int partner ENUM_O399_OFF_RESP is a separate constant and not a
     * parse of this string.
     */
    public static final String ENUM_O399_OFF = "0.3999";
    public static final int ENUM_O399_OFF_RESP = 3999;
    /**
     * ENUM_15010_OFFS and ENUM_15010_OFF hold the same number as String and int, so text equal to
     * the string also parses to the int; ENUM_15001_OFF has only an int form.
     */
    public static final String ENUM_15010_OFFS = "15010";
    public static final int ENUM_15010_OFF = 15010;
    public static final int ENUM_15001_OFF = 15001;


    /**
     * SCREEN TYPE
     * NO_SCREEN =  INTERNAL USE ONLY
     */

    public static final String NO_SCREEN_SPECIAL = "0";
    /**
     * The screen codes run from "0" to "9" here and continue with "10" and "11" in the block
     * below, twelve codes with no gap.
     */
    public static final String MENU_SCREEN_SPECIAL = "1";
    public static final String PARAMETERS_SCREEN_SPECIAL = "2";
    public static final String OPTIONS_SCREEN_SPECIAL = "3";
    public static final String CONFIGURATION_SCREEN_SPECIAL = "4";
    public static final String VISUALIZATION_SCREEN_SPECIAL = "5";
    public static final String SERVICE_GROUP_SCREEN_SPECIAL = "6";
    public static final String VISUALIZATION_STARTS_SCREEN_SPECIAL = "7";
    public static final String VISUALIZATION_ENDS_SCREEN_SPECIAL = "8";
    public static final String SERVICE_GROUP_STARTS_SCREEN_SPECIAL = "9";

    /**
     * Old drive screens
     */

    public static final String GRAPHIC_DISPLAY_SCREEN_SPECIAL = "10";
    public static final String TREND_GRAPH_SCREEN_SPECIAL = "11";


    /**
     * PRODUCT TYPE
     */

    public static final String S_PRODUCT_XMV = "23";
    /**
     * The product codes are not contiguous: 23, 27, 28 and 33, then 46 to 48.
     */
    public static final String S_PRODUCT_XMV_REG = "27";
    public static final String S_PRODUCT_INVERTER = "28";
    public static final String S_PRODUCT_SD750 = "33";
    public static final String S_PRODUCT_INVERTER_HEM = "46";
    public static final String S_PRODUCT_INVERTER_HEMK = "47";
    public static final String S_PRODUCT_GDULC = "48";

    /**
     * Each String product code above has an int twin holding the same number, so either form can
     * be used. The int block lists GDULC before the two HEM entries, and PRODUCT_NUBESTATION at 49
     * has no String counterpart.
     */
    public static final int PRODUCT_XMV = 23;
    public static final int PRODUCT_XMV_REG = 27;
    public static final int PRODUCT_INVERTER = 28;
    public static final int PRODUCT_SD750 = 33;
    public static final int PRODUCT_GDULC = 48;
    public static final int PRODUCT_INVERTER_HEM = 46;
    public static final int PRODUCT_INVERTER_HEMK = 47;
    public static final int PRODUCT_NUBESTATION = 49;


}
