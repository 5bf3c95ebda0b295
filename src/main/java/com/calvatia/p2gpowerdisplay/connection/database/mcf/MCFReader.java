/*
 * Downloads a configuration image from the connected device over Modbus and rebuilds the local
 * SQLite copy. It only reloads when the device's version string differs from the stored one or the
 * NOT_CHECK_VERSION preference is set. readMCF first reads the general block, which gives entry
 * counts and, when present, a table of per-section offsets and sizes. It then walks eight more
 * sections in a fixed order, requesting fixed-size blocks with up to ten attempts each and parsing
 * each block into String[] rows through MCFReaderDataParse. Rows collect in static lists that
 * initDynamcArrays resets at the start of each reload, and createAllRows hands them to the
 * database at the end, while progress goes to a ProgressDialog or a ProgressBar on the UI thread.
 */
package com.calvatia.p2gpowerdisplay.connection.database.mcf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.ProgressBar;

import com.calvatia.p2gpowerdisplay.R;
import com.calvatia.p2gpowerdisplay.connection.database.SQLiteConnectionAutoMCF;
import com.calvatia.p2gpowerdisplay.connection.modbus.ModbusCom;
import com.calvatia.p2gpowerdisplay.util.PreferenceName;
import com.calvatia.p2gpowerdisplay.util.PreferencesUtil;
import com.calvatia.p2gpowerdisplay.util.Util;

import java.util.ArrayList;

public class MCFReader {

    private final String TAG = MCFReader.class.getSimpleName();

    //Constants
    private static final int DEFAULTVALUEFORBYTEINBINARYMCF = 255;

    /**
     * Parsed rows per section, static so every instance shares them; each reload replaces the
     * lists in initDynamcArrays, and createAllRows passes each one to its own add...ALL call.
     */
    private static ArrayList<String[]> informationData = new ArrayList<>();
    private static ArrayList<String[]> sectionTextData = new ArrayList<>();
    private static ArrayList<String[]> sectionGroupData = new ArrayList<>();
    private static ArrayList<String[]> sectionScreensData = new ArrayList<>();
    private static ArrayList<String[]> sectionEnumerationData = new ArrayList<>();
    private static ArrayList<String[]> sectionFaultsData = new ArrayList<>();
    private static ArrayList<String[]> sectionWarningsData = new ArrayList<>();
    private static ArrayList<String[]> sectionHomeScreensData = new ArrayList<>();
    private static ArrayList<String[]> sectionConditionalHideData = new ArrayList<>();

    //Dynamic mcf config
    // Backup of the offsets where each section is located
    private static ArrayList<Integer> offsetMemoryValues = new ArrayList<>();
    // Backup of the size to read in order to get all the data in each section
    private static ArrayList<Integer> requiredSizeValues = new ArrayList<>();

    private ProgressBar progressBar;
    private ProgressDialog pDialog;
    private Activity context;
    /**
     * Attempt counter for the block being read; once it reaches 10 without data the whole read is
     * abandoned.
     */
    private int intends = 0;
    private int progress = 0;
    /**
     * Denominator shown in the dialog: the four counts from the general block plus 5 for the
     * general section, set before the first progress update.
     */
    private int progressTotal = 0;
    /**
     * Success flag of the current block, shared by every retry loop; resetIntends must clear it
     * before each block, or the while loop would be skipped and no request made.
     */
    private boolean isCorrect = false;

    private int numberVariables = 0;
    private int numberTexts = 0;
    private int numberEnumerations = 0;
    private int numberScreens = 0;
    /**
     * Entry counts for sections the general block does not count; they are the loop bounds in the
     * fixed layout and are replaced from requiredSizeValues when a dynamic section table is
     * present.
     */
    private int numberConditionalHides = 200;
    private int numberHomeScreens = 11;
    private int numberFaults = 255;
    private int numberWarnings = 200;

    /**
     * Same as readMCF(Activity) but reports progress to a bar; if a dialog was set earlier on this
     * instance, publishProgress still prefers the dialog.
     */
    public String readMCF(Activity context, ProgressBar progressBar){
        this.progressBar = progressBar;
        return readMCF(context);
    }

    /**
     * Same as readMCF(Activity) but reports progress as a message in the given dialog.
     */
    public String readMCF(Activity context, ProgressDialog progressDialog){
        this.pDialog = progressDialog;
        return readMCF(context);
    }

    /**
     * Returns the version string that was read, or "" when the version stays empty after 20 tries
     * or when any block fails ten times; on a block failure it returns before the preferences are
     * written, so the stored version is left as it was and the next call reloads again.
     */
    public String readMCF(Activity context) {

        String MCFResult = "";
        int versionReads = 0;
        int modbusValue;

        // Retry reading the version up to 20 times
        do {
            // Both values are read on each attempt, but only the register value from the last
            // attempt is kept.
            MCFResult = ModbusCom.getInstance().readMCFVersion();
            modbusValue = ModbusCom.getInstance().readModbusVal((char) 0x03e7, 1);
            versionReads++;
        }
        while (Util.isEmpty(MCFResult) && versionReads < 20);
        String deviceMCFVersion ="";

        // The combined string is built only from a non-empty result; e.g. a result of "A1" and a
        // register value of 7 give "A1/7".
        if(!Util.isEmpty(MCFResult)){
            deviceMCFVersion = MCFResult + "/" + modbusValue;
        }

        // Only reading MCF again if the previous version is different than the current one, Note it also checks if the user wants to check the MCF version again
        if (!PreferencesUtil.getPreferenceString(context, PreferenceName.Loaded_DeviceMCFVersion).equals(deviceMCFVersion) || PreferencesUtil.getPreferenceBoolean(context, PreferenceName.NOT_CHECK_VERSION) ) {
            // context is only stored here, and publishProgress and createAllRows depend on it, so
            // they must run only inside this branch.
            this.context = context;

            SQLiteConnectionAutoMCF.deleteExistingDatabase(context, "HE_APP_P2G_MCF2.sqlite"); //Clean the previous MCF
            // Resets the row lists and seeds the offset and size tables with the fixed-layout
            // defaults, which the dynamic section table may then override.
            this.initDynamcArrays();

            int sizeBuffer = MCFConstants.SIZE_BUFFER_GROUP_INFO;
            int currentSizeRequest = MCFConstants.RQSIZE_SECTION_GROUP_INFO;
            int currentOffset = MCFConstants.OFFSET_SECTION_GROUP_INFO;
            // Position in the general block of the first 7-byte dynamic section entry.
            int currentIndex = MCFConstants.START_INDEX_DYANMIC_MCF;

            //Start the reading process
            boolean isDynamic = false;
            // Relies on isCorrect and intends starting at false and 0, as on a new instance, since
            // no resetIntends call precedes this loop.
            while (!isCorrect) {
                //Reading general information bytes
                byte[] offset = MCFUtil.intToByteArray(currentOffset);
                byte[] size = MCFUtil.intToByteArray(currentSizeRequest);
                byte[] byteBlock = ModbusCom.getInstance().readMCFData(offset, size, sizeBuffer);

                // An empty result counts as a failed attempt and the same request is sent again
                // without delay.
                if ((byteBlock.length > 0)) {
                    // Byte 11 is kept as one number, and each four-byte group from 12 to 35 is
                    // written highest byte first as "b3.b2.b1-b0"; e.g. bytes 12 to 15 = 4, 0, 2,
                    // 1 give "1.2.0-4".
                    String[] row = new String[]{
                            "General Description",
                            byteBlock[11] + "",
                            byteBlock[15] + "." + byteBlock[14] + "." + byteBlock[13] + "-" + byteBlock[12],
                            byteBlock[19] + "." + byteBlock[18] + "." + byteBlock[17] + "-" + byteBlock[16],
                            byteBlock[23] + "." + byteBlock[22] + "." + byteBlock[21] + "-" + byteBlock[20],
                            byteBlock[27] + "." + byteBlock[26] + "." + byteBlock[25] + "-" + byteBlock[24],
                            byteBlock[31] + "." + byteBlock[30] + "." + byteBlock[29] + "-" + byteBlock[28],
                            byteBlock[35] + "." + byteBlock[34] + "." + byteBlock[33] + "-" + byteBlock[32]
                    };

                    int offsetInBytes = 0;
                    // Each count is a 16-bit little-endian value; e.g. byte 36 = 0x2C and byte 37
                    // = 0x01 give 0x012C = 300 variables, and masking with 0xff keeps bytes above
                    // 127 from turning negative.
                    this.numberVariables = ((byteBlock[37 + offsetInBytes] & 0xff) << 8) | ((byteBlock[36 + offsetInBytes] & 0xff));
                    this.numberTexts = ((byteBlock[39 + offsetInBytes] & 0xff) << 8) | ((byteBlock[38 + offsetInBytes] & 0xff));
                    this.numberEnumerations = ((byteBlock[41 + offsetInBytes] & 0xff) << 8) | ((byteBlock[40 + offsetInBytes] & 0xff));

                    this.numberScreens = ((byteBlock[43 + offsetInBytes] & 0xff) << 8) | ((byteBlock[42 + offsetInBytes] & 0xff));

                    // The extra 5 matches the progress value set once the general section is done.
                    this.progressTotal = this.numberVariables + this.numberTexts + this.numberEnumerations + this.numberScreens + 5;
                    publishProgress(progress);

                    if ((byteBlock[54] != 0) && ((byteBlock[54] & 0xff) != DEFAULTVALUEFORBYTEINBINARYMCF)) { // Checking for dynamic or non dynamic MCF version
                        // The position 54 has the number of dynamic sections present, 0 or the default value mean non dynamic
                        int extraSections = byteBlock[54];
                        // A count above MAX_NUMBER_OF_SECTIONS is only logged, so the fixed layout
                        // and the MCFConstants offsets stay in use.
                        if (extraSections > MCFConstants.MAX_NUMBER_OF_SECTIONS) {
                            Log.e(TAG, "Number of sections exceed the max permitted");
                        } else {
                            isDynamic = true;
                            // The loop runs extraSections + 1 times over consecutive 7-byte
                            // entries; e.g. extraSections = 2 reads entries at currentIndex, +7
                            // and +14.
                            for (int i = 0; i <= extraSections; i++) {
                                this.setUpDynamicValues(currentIndex, byteBlock);
                                currentIndex = currentIndex + 7;
                            }
                        }
                    }

                    // The general row is stored only after the dynamic table is handled, and
                    // setting isCorrect ends the retry loop.
                    this.createRow(1, row);
                    isCorrect = true;
                }

                intends++;
                // Ten empty reads in a row abort the whole reload with "".
                if (!isCorrect && intends >= 10) {
                    Log.e(TAG, "Error when read MCF (general section)");
                    return "";
                }
            }

            Log.d(TAG, "1. Finish General Section");
            // Fixed at 5 to match the +5 counted in progressTotal.
            this.progress = 5;
            publishProgress(this.progress);

            //===================Variables sector===============================================
            sizeBuffer = MCFConstants.SIZE_BUFFER_GROUP_VARS;
            currentSizeRequest = MCFConstants.RQSIZE_SECTION_GROUP_VARS;
            // With a dynamic table, the 16-bit size from entry index 2 becomes the loop bound and
            // its offset the start address; an index absent from the table keeps the value
            // initDynamcArrays seeded.
            this.numberVariables = isDynamic ? this.requiredSizeValues.get(2) : this.numberVariables;
            currentOffset = isDynamic ? this.offsetMemoryValues.get(2) : MCFConstants.OFFSET_SECTION_GROUP_VARS;
            // j counts entries, not blocks: each block adds 3 inside plus the loop's own
            // increment, so j steps by 4; e.g. 10 variables take blocks at j = 0, 4 and 8, which
            // is 3 requests producing 12 rows.
            for (int j = 0; j < this.numberVariables; j++) {
                // Clears isCorrect and the attempt counter so the while loop below issues at least
                // one request for this block.
                this.resetIntends();
                byte[] offset = MCFUtil.intToByteArray(currentOffset);
                byte[] size = MCFUtil.intToByteArray(currentSizeRequest);
                while (!isCorrect) {
                    byte[] byteBlock = ModbusCom.getInstance().readMCFData(offset, size, sizeBuffer);
                    if ((byteBlock.length > 0)) {
                        // Each block holds 4 variables
                        this.createRow(2, MCFReaderDataParse.setUpDataForVariablesSection(11, byteBlock));
                        // Entries start at bytes 11, 57, 103 and 149, 46 bytes apart.
                        j++;
                        this.createRow(2, MCFReaderDataParse.setUpDataForVariablesSection(57, byteBlock));
                        j++;
                        this.createRow(2, MCFReaderDataParse.setUpDataForVariablesSection(103, byteBlock));
                        j++;
                        this.createRow(2, MCFReaderDataParse.setUpDataForVariablesSection(149, byteBlock));
                        isCorrect = true;
                    }
                    intends++;
                    if (!isCorrect && intends >= 10) {
                        Log.e(TAG, "Error when read MCF (vars section)");
                        return "";
                    }
                }
                // Blocks are contiguous: the next request starts right after the bytes just
                // requested.
                currentOffset += currentSizeRequest;
                this.progress += 3;
                publishProgress(this.progress);
            }
            Log.d(TAG, "2. Finish Variables Section");

            //=======================TEXTS sector=================================================
            sizeBuffer = MCFConstants.SIZE_BUFFER_GROUP_TEXTS;
            currentSizeRequest = MCFConstants.RQSIZE_SECTION_GROUP_TEXTS;
            this.numberTexts = isDynamic ? this.requiredSizeValues.get(3) : this.numberTexts;
            currentOffset = isDynamic ? this.offsetMemoryValues.get(3) : MCFConstants.OFFSET_SECTION_GROUP_TEXTS;
            // One text per block, so there is one request per text and j steps by 1.
            for (int j = 0; j < this.numberTexts; j++) {
                this.resetIntends();
                byte[] offset = MCFUtil.intToByteArray(currentOffset);
                byte[] size = MCFUtil.intToByteArray(currentSizeRequest);
                while (!isCorrect) {
                    byte[] byteBlock = ModbusCom.getInstance().readMCFData(offset, size, sizeBuffer);
                    if ((byteBlock.length > 0)) {
                        this.createRow(3, MCFReaderDataParse.setUpDataForTextsSection(byteBlock));
                        isCorrect = true;
                    }
                    intends++;
                    if (!isCorrect && intends >= 10) {
                        Log.e(TAG, "Error when read MCF (texts section)");
                        return "";
                    }
                }
                currentOffset += currentSizeRequest;
                this.progress += 1;
                publishProgress(this.progress);
            }
            Log.d(TAG, "3. Finish Texts Section");

            //=======================Enumerations sector=================================================
            sizeBuffer = MCFConstants.SIZE_BUFFER_GROUP_ENUMERATIONS;
            currentSizeRequest = MCFConstants.RQSIZE_SECTION_GROUP_ENUMERATIONS;
            this.numberEnumerations = isDynamic ? this.requiredSizeValues.get(4) : this.numberEnumerations;
            currentOffset = isDynamic ? this.offsetMemoryValues.get(4) : MCFConstants.OFFSET_SECTION_GROUP_ENUMERATIONS;
            // j steps by 3 here, with entries at bytes 11, 74 and 137, 63 bytes apart; e.g. 7
            // enumerations take blocks at j = 0, 3 and 6, three requests and 9 rows.
            for (int j = 0; j < this.numberEnumerations; j++) {
                this.resetIntends();
                byte[] offset = MCFUtil.intToByteArray(currentOffset);
                byte[] size = MCFUtil.intToByteArray(currentSizeRequest);
                while (!isCorrect) {
                    byte[] byteBlock = ModbusCom.getInstance().readMCFData(offset, size, sizeBuffer);
                    if ((byteBlock.length > 0)) {
                        // Each block holds 3 enumerations
                        this.createRow(4, MCFReaderDataParse.setUpDataForScreenEnumerations(11, byteBlock));
                        j++;
                        this.createRow(4, MCFReaderDataParse.setUpDataForScreenEnumerations(74, byteBlock));
                        j++;
                        this.createRow(4, MCFReaderDataParse.setUpDataForScreenEnumerations(137, byteBlock));
                        isCorrect = true;
                    }
                    intends++;
                    if (!isCorrect && intends >= 10) {
                        Log.e(TAG, "Error when read MCF (enumeration section)");
                        return "";
                    }
                }
                currentOffset += currentSizeRequest;
                this.progress += 2;
                publishProgress(this.progress);
            }
            Log.d(TAG, "4. Finish Enumeration Section");

            //=======================SCREENS sector=================================================
            sizeBuffer = MCFConstants.SIZE_BUFFER_GROUP_SCREENS;
            currentSizeRequest = MCFConstants.RQSIZE_SECTION_GROUP_SCREENS;
            this.numberScreens = isDynamic ? this.requiredSizeValues.get(5) : this.numberScreens;
            currentOffset = isDynamic ? this.offsetMemoryValues.get(5) : MCFConstants.OFFSET_SECTION_GROUP_SCREENS;
            // One screen per block, so each screen costs one request.
            for (int j = 0; j < this.numberScreens; j++) {
                this.resetIntends();
                byte[] offset = MCFUtil.intToByteArray(currentOffset);
                byte[] size = MCFUtil.intToByteArray(currentSizeRequest);
                while (!isCorrect) {
                    byte[] byteBlock = ModbusCom.getInstance().readMCFData(offset, size, sizeBuffer);
                    if ((byteBlock.length > 0)) {
                        this.createRow(5, MCFReaderDataParse.setUpDataForScreensSection(byteBlock));
                        isCorrect = true;
                    }
                    intends++;
                    if (!isCorrect && intends >= 10) {
                        Log.e(TAG, "Error when read MCF (screens section)");
                        return "";
                    }
                }
                currentOffset += currentSizeRequest;
                this.progress += 1;
                publishProgress(this.progress);
            }
            Log.d(TAG, "5. Finish Screens Section");

            //=======================CONDITIONAL HIDE sector=================================================
            sizeBuffer = MCFConstants.SIZE_BUFFER_GROUP_HIDE;
            currentSizeRequest = MCFConstants.RQSIZE_SECTION_GROUP_HIDE;
            this.numberConditionalHides = isDynamic ? this.requiredSizeValues.get(6) : this.numberConditionalHides;
            currentOffset = isDynamic ? this.offsetMemoryValues.get(6) : MCFConstants.OFFSET_SECTION_GROUP_HIDE;
            // Each block yields a header row plus 29 entry rows, so j steps by 30; with the
            // default of 200, blocks start at j = 0, 30, ..., 180, which is 7 requests and 210
            // rows.
            for (int j = 0; j < this.numberConditionalHides; j++) {
                this.resetIntends();
                byte[] offset = MCFUtil.intToByteArray(currentOffset);
                byte[] size = MCFUtil.intToByteArray(currentSizeRequest);
                while (!isCorrect) {
                    byte[] byteBlock = ModbusCom.getInstance().readMCFData(offset, size, sizeBuffer);
                    if ((byteBlock.length > 0)) {
                        // A header followed by 29 entries
                        int startI = 0;
                        this.createRow(6, MCFReaderDataParse.setUpHeaderForConditionalHideSections(byteBlock));
                        for (int i = 0; i < 29; i++) {
                            j++;
                            // startI grows by 5 per entry and is handed to the parser, which
                            // decides how it maps to bytes in the block.
                            this.createRow(6, MCFReaderDataParse.setUpDataForConditionalHideSections(byteBlock, startI));
                            startI += 5;
                        }
                        isCorrect = true;
                    }
                    intends++;
                    if (!isCorrect && intends >= 10) {
                        Log.e(TAG, "Error when read MCF (conditional hide section)");
                        return "";
                    }
                }
                currentOffset += currentSizeRequest;
                this.progress += 30;
                publishProgress(this.progress);
            }
            Log.d(TAG, "6. Finish Conditional Hide Section");

            //=======================HOME screens sector=================================================
            sizeBuffer = MCFConstants.SIZE_BUFFER_GROUP_HOME;
            currentSizeRequest = MCFConstants.RQSIZE_SECTION_GROUP_HOME;
            // Dynamic entry index 7 supplies the count and start address here.
            this.numberHomeScreens = isDynamic ? this.requiredSizeValues.get(7) : this.numberHomeScreens;
            currentOffset = isDynamic ? this.offsetMemoryValues.get(7) : MCFConstants.OFFSET_SECTION_GROUP_HOME;
            // Home data is one row, not one per entry: slots 0 and 1 hold "N/A" and each later
            // slot holds a value read from its own block; Math.max(2, ...) keeps the two fixed
            // slots valid when the count is below 2, in which case the loop does not run.
            String[] rowHome = new String[Math.max(2, this.numberHomeScreens)];
            rowHome[0] = "N/A";
            rowHome[1] = "N/A";
            for (int j = 2; j < this.numberHomeScreens; j++) {
                this.resetIntends();
                byte[] offset = MCFUtil.intToByteArray(currentOffset);
                byte[] size = MCFUtil.intToByteArray(currentSizeRequest);
                while (!isCorrect) {
                    byte[] byteBlock = ModbusCom.getInstance().readMCFData(offset, size, sizeBuffer);
                    if ((byteBlock.length > 0)) {
                        // 16-bit little-endian value at bytes 11 and 12; e.g. 0x34 and 0x12 give
                        // 0x1234 = 4660, stored as text.
                        int value = ((byteBlock[12] & 0xff) << 8) | (byteBlock[11] & 0xff);
                        rowHome[j] = value + "";
                        isCorrect = true;
                    }
                    intends++;
                    if (!isCorrect && intends >= 10) {
                        Log.e(TAG, "Error when read MCF (home screens section)");
                        return "";
                    }
                }
                currentOffset += currentSizeRequest;
                this.progress += 1;
                publishProgress(this.progress);
            }
            // Added once, after every slot has been filled.
            this.createRow(7, rowHome);
            Log.d(TAG, "7. Finish Home Screens Section");

            //=======================FAULTS screens sector=================================================
            sizeBuffer = MCFConstants.SIZE_BUFFER_GROUP_FAULTS;
            currentSizeRequest = MCFConstants.RQSIZE_SECTION_GROUP_FAULTS;
            this.numberFaults = isDynamic ? this.requiredSizeValues.get(8) : this.numberFaults;
            currentOffset = isDynamic ? this.offsetMemoryValues.get(8) : MCFConstants.OFFSET_SECTION_GROUP_FAULTS;
            // Header plus 39 entries per block, so j steps by 40; the default 255 gives blocks at
            // j = 0, 40, ..., 240, which is 7 requests and 280 rows.
            for (int j = 0; j < this.numberFaults; j++) {
                this.resetIntends();
                byte[] offset = MCFUtil.intToByteArray(currentOffset);
                byte[] size = MCFUtil.intToByteArray(currentSizeRequest);
                while (!isCorrect) {
                    byte[] byteBlock = ModbusCom.getInstance().readMCFData(offset, size, sizeBuffer);
                    if ((byteBlock.length > 0)) {
                        // A header followed by 39 entries
                        int startI = 0;
                        this.createRow(8, MCFReaderDataParse.setUpHeaderForWarningFaultSection(byteBlock));
                        for (int i = 0; i < 39; i++) {
                            j++;
                            // startI moves 3 per entry; this parser takes the offset first and the
                            // block second, the reverse of the conditional hide parser.
                            this.createRow(8, MCFReaderDataParse.setUpDataForWarningFaultSection(startI, byteBlock));
                            startI += 3;
                        }
                        isCorrect = true;
                    }
                    intends++;
                    if (!isCorrect && intends >= 10) {
                        Log.e(TAG, "Error when read MCF (home screens section)");
                        return "";
                    }
                }
                currentOffset += currentSizeRequest;
                this.progress += 30;
                publishProgress(this.progress);
            }
            Log.d(TAG, "8. Finish Faults Section");

            //=======================Warning screens sector=================================================
            sizeBuffer = MCFConstants.SIZE_BUFFER_GROUP_WARNINGS;
            currentSizeRequest = MCFConstants.RQSIZE_SECTION_GROUP_WARNINGS;
            this.numberWarnings = isDynamic ? this.requiredSizeValues.get(9) : this.numberWarnings;
            currentOffset = isDynamic ? this.offsetMemoryValues.get(9) : MCFConstants.OFFSET_SECTION_GROUP_WARNINGS;
            // Same layout as faults; the default 200 gives blocks at j = 0, 40, ..., 160, which is
            // 5 requests and 200 rows.
            for (int j = 0; j < this.numberWarnings; j++) {
                this.resetIntends();
                byte[] offset = MCFUtil.intToByteArray(currentOffset);
                byte[] size = MCFUtil.intToByteArray(currentSizeRequest);
                while (!isCorrect) {
                    byte[] byteBlock = ModbusCom.getInstance().readMCFData(offset, size, sizeBuffer);
                    if ((byteBlock.length > 0)) {
                        // A header followed by 39 entries
                        int startI = 0;
                        this.createRow(9, MCFReaderDataParse.setUpHeaderForWarningFaultSection(byteBlock));
                        for (int i = 0; i < 39; i++) {
                            j++;
                            this.createRow(9, MCFReaderDataParse.setUpDataForWarningFaultSection(startI, byteBlock));
                            startI += 3;
                        }
                        isCorrect = true;
                    }
                    intends++;
                    if (!isCorrect && intends >= 10) {
                        Log.e(TAG, "Error when read MCF (home screens section)");
                        return "";
                    }
                }
                currentOffset += currentSizeRequest;
                this.progress += 40;
                publishProgress(this.progress);
            }
            Log.d(TAG, "9. Finish Warnings Section");

            // Rows are handed to the database only after every section has been read, so a failure
            // in any section stores none of the new rows.
            this.createAllRows();

        }

        // Runs whether or not a reload happened; storing the version here is what lets the next
        // call skip the reload when the device reports the same version.
        PreferencesUtil.putPreferenceString(context, PreferenceName.Loaded_DeviceProgram, "null");

        // Setting the version of the MCF
        PreferencesUtil.putPreferenceString(context, PreferenceName.Loaded_DeviceMCFVersion, deviceMCFVersion);
        return deviceMCFVersion;
    }

    /**
     * Called before each block after the general one, so every block starts with a fresh
     * ten-attempt budget.
     */
    private void resetIntends(){
        isCorrect = false;
        intends = 0;
    }

    /**
     * type uses the same numbering as the offset and size tables, 1 for general and 2 for
     * variables through 9 for warnings; any other value drops the row without notice.
     */
    private void createRow(int type, String[] row) {
        if (type == 1) {
            informationData.add(row);
        } else if (type == 2) {
            sectionGroupData.add(row);
        } else if (type == 3) {
            sectionTextData.add(row);
        } else if (type == 4) {
            sectionEnumerationData.add(row);
        } else if (type == 5) {
            sectionScreensData.add(row);
        } else if (type == 6) {
            sectionConditionalHideData.add(row);
        } else if (type == 7) {
            sectionHomeScreensData.add(row);
        } else if (type == 8) {
            sectionFaultsData.add(row);
        } else if (type == 9) {
            sectionWarningsData.add(row);
        }
    }

    /**
     * Splits the progress left to reach progressTotal evenly over the nine writes with integer
     * division; e.g. a total of 505 with progress at 300 leaves 205, each step is 22, and progress
     * ends at 498. The writes follow their own order, not the reading order.
     */
    private void createAllRows(){
        final int remaing =  this.progressTotal - this.progress;
        final int total = 9;
        final int eachProcessItems = remaing / total;

        SQLiteConnectionAutoMCF.getInstance(context).addInformationDataALL(informationData);
        this.progress += eachProcessItems;
        publishProgress(this.progress);

        SQLiteConnectionAutoMCF.getInstance(context).addSectionGroupDataALL(sectionGroupData);
        this.progress += eachProcessItems;
        publishProgress(this.progress);

        SQLiteConnectionAutoMCF.getInstance(context).addSectionTextDataALL(sectionTextData);
        this.progress += eachProcessItems;
        publishProgress(this.progress);

        SQLiteConnectionAutoMCF.getInstance(context).addSectionConditionalHideDataALL(sectionConditionalHideData);
        this.progress += eachProcessItems;
        publishProgress(this.progress);

        SQLiteConnectionAutoMCF.getInstance(context).addSectionEnumerationDataALL(sectionEnumerationData);
        this.progress += eachProcessItems;
        publishProgress(this.progress);

        SQLiteConnectionAutoMCF.getInstance(context).addSectionScreensDataALL(sectionScreensData);
        this.progress += eachProcessItems;
        publishProgress(this.progress);

        SQLiteConnectionAutoMCF.getInstance(context).addSectionHomeScreensDataALL(sectionHomeScreensData);
        this.progress += eachProcessItems;
        publishProgress(this.progress);

        SQLiteConnectionAutoMCF.getInstance(context).addSectionFaultsDataALL(sectionFaultsData);
        this.progress += eachProcessItems;
        publishProgress(this.progress);

        SQLiteConnectionAutoMCF.getInstance(context).addSectionWarningsDataALL(sectionWarningsData);
        this.progress += eachProcessItems;
        publishProgress(this.progress);
    }

    /**
     * current is captured as final so the Runnable shows the value from the time of the call; the
     * dialog takes precedence over the bar, and with neither set nothing is shown. The dialog
     * message reads as the loading text followed by "current/progressTotal".
     */
    private void publishProgress(final int current){
        if(pDialog != null){
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pDialog.show();
                    pDialog.setMessage(context.getString(R.string.loading_csv)+ " "+ current + "/" +MCFReader.this.progressTotal);
                }
            });
        }else if(progressBar != null){
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setProgress(current);
                }
            });
        }
    }

    /**
     * Each 7-byte entry holds the section index in byte 0, a 32-bit little-endian offset in bytes
     * 1 to 4 and a 16-bit little-endian size in bytes 5 and 6; e.g. 3, 0x00, 0x10, 0x00, 0x00,
     * 0x20, 0x00 sets the texts offset to 0x1000 = 4096 and its size to 32.
     */
    private void setUpDynamicValues(int currentIndex,@NonNull byte[] byteBlock ){
        // An entry that runs past the end of the block is logged and skipped rather than throwing.
        if (currentIndex < 0 || currentIndex + 6 >= byteBlock.length) {
            Log.e(TAG, "Dynamic section entry outside of the received block");
            return;
        }
        // Only indexes 2 to 9 are accepted, which keeps set() inside the 10-element tables and
        // ignores entries for the general section.
        if(byteBlock[currentIndex] > 1 && byteBlock[currentIndex] < 10){ // Number less than 10, means that we have the indexes available
            // Setting the current offset so far
            offsetMemoryValues.set(byteBlock[currentIndex], ((byteBlock[currentIndex + 4] & 0xff) << 24) |((byteBlock[currentIndex + 3] & 0xff) << 16) |
                    ((byteBlock[currentIndex + 2] & 0xff) << 8) | (byteBlock[currentIndex + 1] & 0xff));
            // Total size to read in order to extract all the information from that section
            requiredSizeValues.set(byteBlock[currentIndex], (((byteBlock[currentIndex + 6] & 0xff) << 8) | (byteBlock[currentIndex + 5] & 0xff)));
        }
    }

    /**
     * Both tables get 10 entries so they can be indexed by section number; slot 0 repeats the
     * general section's values and readMCF never reads it.
     */
    private void initDynamcArrays(){
        this.offsetMemoryValues = new ArrayList<>();
        this.requiredSizeValues = new ArrayList<>();
        this.informationData = new ArrayList<>();
        this.sectionGroupData = new ArrayList<>();
        this.sectionTextData = new ArrayList<>();
        this.sectionEnumerationData = new ArrayList<>();
        this.sectionScreensData = new ArrayList<>();
        this.sectionConditionalHideData = new ArrayList<>();
        this.sectionHomeScreensData = new ArrayList<>();
        this.sectionFaultsData = new ArrayList<>();
        this.sectionWarningsData = new ArrayList<>();

        this.offsetMemoryValues.add(MCFConstants.OFFSET_SECTION_GROUP_INFO);
        this.offsetMemoryValues.add(MCFConstants.OFFSET_SECTION_GROUP_INFO);
        this.offsetMemoryValues.add(MCFConstants.OFFSET_SECTION_GROUP_VARS);
        this.offsetMemoryValues.add(MCFConstants.OFFSET_SECTION_GROUP_TEXTS);
        this.offsetMemoryValues.add(MCFConstants.OFFSET_SECTION_GROUP_ENUMERATIONS);
        this.offsetMemoryValues.add(MCFConstants.OFFSET_SECTION_GROUP_SCREENS);
        this.offsetMemoryValues.add(MCFConstants.OFFSET_SECTION_GROUP_HIDE);
        this.offsetMemoryValues.add(MCFConstants.OFFSET_SECTION_GROUP_HOME);
        this.offsetMemoryValues.add(MCFConstants.OFFSET_SECTION_GROUP_FAULTS);
        this.offsetMemoryValues.add(MCFConstants.OFFSET_SECTION_GROUP_WARNINGS);

        this.requiredSizeValues.add(MCFConstants.RQSIZE_SECTION_GROUP_INFO);
        this.requiredSizeValues.add(MCFConstants.RQSIZE_SECTION_GROUP_INFO);
        this.requiredSizeValues.add(MCFConstants.RQSIZE_SECTION_GROUP_VARS);
        this.requiredSizeValues.add(MCFConstants.RQSIZE_SECTION_GROUP_TEXTS);
        this.requiredSizeValues.add(MCFConstants.RQSIZE_SECTION_GROUP_ENUMERATIONS);
        this.requiredSizeValues.add(MCFConstants.RQSIZE_SECTION_GROUP_SCREENS);
        this.requiredSizeValues.add(MCFConstants.RQSIZE_SECTION_GROUP_HIDE);
        this.requiredSizeValues.add(MCFConstants.RQSIZE_SECTION_GROUP_HOME);
        this.requiredSizeValues.add(MCFConstants.RQSIZE_SECTION_GROUP_FAULTS);
        this.requiredSizeValues.add(MCFConstants.RQSIZE_SECTION_GROUP_WARNINGS);

    }
}
