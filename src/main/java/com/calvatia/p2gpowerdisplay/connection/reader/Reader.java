package com.calvatia.p2gpowerdisplay.connection.reader;

import android.content.Context;
import android.database.Cursor;

import com.google.common.primitives.UnsignedInteger;
import com.calvatia.p2gpowerdisplay.adapter.model.DisplayModel;
import com.calvatia.p2gpowerdisplay.connection.database.SQLiteConnectionAutoMCF;
import com.calvatia.p2gpowerdisplay.connection.database.mcf.MCFDefinitions;
import com.calvatia.p2gpowerdisplay.connection.modbus.ModbusCom;
import com.calvatia.p2gpowerdisplay.util.LoggerWriter;
import com.calvatia.p2gpowerdisplay.util.PreferenceName;
import com.calvatia.p2gpowerdisplay.util.PreferencesUtil;
import com.calvatia.p2gpowerdisplay.util.Util;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

public class Reader {
    public static ArrayList<DisplayModel> getParametersByType(String display_visualization_identifier, Context context, int currentLanguage) {
        String title;
        DisplayModel row;
        ArrayList<DisplayModel> rows = new ArrayList<>();

        Cursor cursor_parameters = SQLiteConnectionAutoMCF.getInstance(context).getVisualizationParametersByType(display_visualization_identifier);
        if (cursor_parameters != null && cursor_parameters.moveToFirst()) {
            do {
                title = getText(cursor_parameters.getString(cursor_parameters.getColumnIndex("display_text_id")), context, currentLanguage);
                row = new DisplayModel();
                row.setTitle(title);
                row.setValue("-");
                row.setIdentifierBack("VARIABLE");
                row.setIdentifier(cursor_parameters.getString(cursor_parameters.getColumnIndex("identifier")));
                row.setVariable(true);
                row.setSelected(false);
                row.setSection_group_variables(cursor_parameters.getString(cursor_parameters.getColumnIndex("section_group_variables")));
                row.setModbus_address(cursor_parameters.getString(cursor_parameters.getColumnIndex("modbus_address")));
                row.setOld_modbus(cursor_parameters.getString(cursor_parameters.getColumnIndex("old_modbus")));
                row.setData_pointer(cursor_parameters.getString(cursor_parameters.getColumnIndex("data_pointer")));
                row.setSigned_variable(cursor_parameters.getString(cursor_parameters.getColumnIndex("signed_variable")));
                row.setRead_only(cursor_parameters.getString(cursor_parameters.getColumnIndex("read_only")));
                row.setMinimum_value_fixed(cursor_parameters.getString(cursor_parameters.getColumnIndex("minimum_value_fixed")));
                row.setDefault_value_fixed(cursor_parameters.getString(cursor_parameters.getColumnIndex("default_value_fixed")));
                row.setMaximun_value_fixed(cursor_parameters.getString(cursor_parameters.getColumnIndex("maximun_value_fixed")));
                row.setOff_to_modify(cursor_parameters.getString(cursor_parameters.getColumnIndex("off_to_modify")));
                row.setCommissionning(cursor_parameters.getString(cursor_parameters.getColumnIndex("commissionning")));
                row.setInitialization_level(cursor_parameters.getString(cursor_parameters.getColumnIndex("initialization_level")));
                row.setBlock_write_level(cursor_parameters.getString(cursor_parameters.getColumnIndex("block_write_level")));
                row.setDisplay_units_fixed(cursor_parameters.getString(cursor_parameters.getColumnIndex("display_units_fixed")));
                row.setEeprom_update(cursor_parameters.getString(cursor_parameters.getColumnIndex("eeprom_update")));
                row.setHide(cursor_parameters.getString(cursor_parameters.getColumnIndex("hide")));
                row.setBits_var(cursor_parameters.getString(cursor_parameters.getColumnIndex("bits_var")));
                row.setDisplay_continuous_modification(cursor_parameters.getString(cursor_parameters.getColumnIndex("display_continuous_modification")));
                row.setMinimum_value(cursor_parameters.getString(cursor_parameters.getColumnIndex("minimum_value")));
                row.setDefault_value(cursor_parameters.getString(cursor_parameters.getColumnIndex("default_value")));
                row.setMaximum_value(cursor_parameters.getString(cursor_parameters.getColumnIndex("maximum_value")));
                row.setEeprom_offset(cursor_parameters.getString(cursor_parameters.getColumnIndex("eeprom_offset")));
                row.setEeprom_update_rate(cursor_parameters.getString(cursor_parameters.getColumnIndex("eeprom_update_rate")));
                row.setDsp_write_read_id(cursor_parameters.getString(cursor_parameters.getColumnIndex("dsp_write_read_id")));
                row.setDisplay_text_id(cursor_parameters.getString(cursor_parameters.getColumnIndex("display_text_id")));
                row.setDisplay_base(cursor_parameters.getString(cursor_parameters.getColumnIndex("display_base")));
                row.setDisplay_units(cursor_parameters.getString(cursor_parameters.getColumnIndex("display_units")));
                row.setDisplay_variable_type(cursor_parameters.getString(cursor_parameters.getColumnIndex("display_variable_type")));
                row.setDisplay_variable_mode(cursor_parameters.getString(cursor_parameters.getColumnIndex("display_variable_mode")));
                row.setDisplay_priority(cursor_parameters.getString(cursor_parameters.getColumnIndex("display_priority")));
                row.setDisplay_enumeration_id(cursor_parameters.getString(cursor_parameters.getColumnIndex("display_enumeration_id")));
                row.setConditional_hide_id(cursor_parameters.getString(cursor_parameters.getColumnIndex("conditional_hide_id")));
                row.setDisplay_filter(cursor_parameters.getString(cursor_parameters.getColumnIndex("display_filter")));
                row.setDisplay_shortname(cursor_parameters.getString(cursor_parameters.getColumnIndex("display_shortname")));
                row.setSpecial(cursor_parameters.getString(cursor_parameters.getColumnIndex("special")));
                row.setReserved1(cursor_parameters.getString(cursor_parameters.getColumnIndex("reserved1")));
                row.setReserved2(cursor_parameters.getString(cursor_parameters.getColumnIndex("reserved2")));
                row.setReserved3(cursor_parameters.getString(cursor_parameters.getColumnIndex("reserved3")));
                rows.add(row);
            } while (cursor_parameters.moveToNext());
            cursor_parameters.close();
        }
        return rows;
    }

    public static String readMenu(String display_section_screen_identifier, Context context, int currentLanguage, ArrayList<DisplayModel> rows) throws SocketTimeoutException, ConnectException {
        String title = "";
        String[] sections_identifiers;
        DisplayModel row;
        int extra_sections = 0;
        int prodtuctindentifier = 0;
        int NumVariablestoRead = 0;
        ArrayList<String> mListConditionalHidesID = new ArrayList<>();
        ArrayList<String> mListTypesWithFilter = new ArrayList<>();

        try {

            Cursor cursor_section_screen = SQLiteConnectionAutoMCF.getInstance(context).getSectionScreen(display_section_screen_identifier);
            if (cursor_section_screen != null) {
                cursor_section_screen.moveToFirst();
                title = getText(cursor_section_screen.getString(cursor_section_screen.getColumnIndex("screen_text_identifier")), context, currentLanguage);
                //Add any subscreen to the list
                try {
                    extra_sections = Integer.parseInt(cursor_section_screen.getString(cursor_section_screen.getColumnIndex("num_children")));
                } catch (Exception e) {}

                Cursor cursor_m = SQLiteConnectionAutoMCF.getInstance(context).getCurrentProduct();
                cursor_m.moveToFirst();
                prodtuctindentifier = cursor_m.getInt(cursor_m.getColumnIndex("Product"));
                cursor_m.close();
                sections_identifiers = cursor_section_screen.getString(cursor_section_screen.getColumnIndex("extra")).split(",");

                Cursor cursor_extras = SQLiteConnectionAutoMCF.getInstance(context).getSectionsScreens(sections_identifiers);
                if(cursor_extras != null) {
                    for (int i = 0; i < extra_sections; i++) {
                        cursor_extras.moveToFirst();
                        while (!cursor_extras.isAfterLast() && !cursor_extras.getString(cursor_extras.getColumnIndex("identifier")).equals(sections_identifiers[i])) {
                            cursor_extras.moveToNext();
                        }

                        if ("1".equals(cursor_extras.getString(cursor_extras.getColumnIndex("hide")).trim())) {
                            mListConditionalHidesID.add(cursor_extras.getString(cursor_extras.getColumnIndex("conditional_hide_id")));
                            mListTypesWithFilter.add("0");
                            String text = getText(cursor_extras.getString(cursor_extras.getColumnIndex("screen_text_identifier")), context, currentLanguage);
                            String parent = cursor_extras.getString(cursor_extras.getColumnIndex("previous_screen"));
                            row = new DisplayModel();
                            row.setTitle(text);
                            row.setValue("");
                            row.setIdentifierBack(parent);
                            row.setIdentifier(sections_identifiers[i]);
                            row.setVariable(false);
                            rows.add(row);
                        }
                    }
                    cursor_extras.close();
                }

                //Read all variables
                try {
                    NumVariablestoRead = Integer.parseInt(sections_identifiers[extra_sections]);
                } catch (Exception e) {
                }
                Cursor cursor_mVariables = SQLiteConnectionAutoMCF.getInstance(context).getParameters(sections_identifiers);
                if(cursor_mVariables != null){
                    for (int i = extra_sections + 1; i <= extra_sections + NumVariablestoRead; i++) {
                        cursor_mVariables.moveToFirst();
                        while (!cursor_mVariables.isAfterLast() && !cursor_mVariables.getString(cursor_mVariables.getColumnIndex("identifier")).equals(sections_identifiers[i])) {
                            cursor_mVariables.moveToNext();
                        }
                        String hide = cursor_mVariables.getString(cursor_mVariables.getColumnIndex("hide"));
                        String roleVariable = cursor_mVariables.getString(cursor_mVariables.getColumnIndex("display_priority"));
                        if(prodtuctindentifier == 28 || prodtuctindentifier == 46 || prodtuctindentifier == 47) {

                            if(PreferencesUtil.getPreferenceBoolean(context, PreferenceName.USER_LOGED)){
                                if(Integer.valueOf(roleVariable) == 0 && "1".equals(hide.trim()) && isYourRole(context, roleVariable)) {
                                    setUpView(cursor_mVariables, context , currentLanguage, i, rows, sections_identifiers, mListConditionalHidesID, mListTypesWithFilter);
                                }
                            } else {
                                int typeUser = checkCurrentUserActived(context);
                                if(typeUser == 3 && PreferencesUtil.getPreferenceString(context, PreferenceName.USER_TYPE).equals("1")){
                                    //Set a special role to do variables autocommisioning
                                    PreferencesUtil.putPreferenceInt(context, PreferenceName.ROLE_VAR_SPECIAL, 2);
                                }
                                if("1".equals(hide.trim()) && isYourRole(context, roleVariable)){
                                    setUpView(cursor_mVariables, context , currentLanguage, i, rows, sections_identifiers, mListConditionalHidesID, mListTypesWithFilter);
                                }
                            }

                        } else {

                            if("1".equals(hide.trim()) && isYourRole(context, roleVariable)){
                                setUpView(cursor_mVariables, context , currentLanguage, i, rows, sections_identifiers, mListConditionalHidesID, mListTypesWithFilter);
                            }
                        }
                    }
                    cursor_mVariables.close();
                }
                cursor_section_screen.close();
            }

            int typeUser = checkCurrentUserActived(context);


            boolean[] hideOrNot = ((prodtuctindentifier == 23 || prodtuctindentifier == 33) && PreferencesUtil.getPreferenceBoolean(context,PreferenceName.SHORT_MENU) && (title.equals("Configuraci\u00f3n") || title.equals("Configuration"))) ?
                    setUpHideOrNot(mListConditionalHidesID.size(),context)
                    : areConditionalHides(context, mListConditionalHidesID);

            //Hide the third option of Parameters for qualified clients
            if(PreferencesUtil.getPreferenceString(context,PreferenceName.USER_TYPE).equals("1") && (title.equals("Par\u00e1metros") || title.equals("Parameters"))){
                hideOrNot = setUpHideOrNotForQualifiedClient(mListConditionalHidesID.size());
            }

            //Hide the third option of Parameters for normal users of products 23 and 33
            if(PreferencesUtil.getPreferenceString(context,PreferenceName.USER_TYPE).equals("0") && (prodtuctindentifier == 23 || prodtuctindentifier == 33) && (title.equals("Par\u00e1metros") || title.equals("Parameters"))) {
                hideOrNot = setUpHideOrNotForQualifiedClient(mListConditionalHidesID.size());
            }

            //Hide the third option of Parameters for normal users of products 28, 46 and 47
            if(PreferencesUtil.getPreferenceString(context,PreferenceName.USER_TYPE).equals("0") && (prodtuctindentifier == 28 || prodtuctindentifier == 46 || prodtuctindentifier == 47) && (title.equals("Par\u00e1metros") || title.equals("Parameters"))) {
                hideOrNot = setUpHideOrNotForQualifiedClient(mListConditionalHidesID.size());
            }

            //Setup to hide all values except the first one when user is Normal
            if (PreferencesUtil.getPreferenceString(context, PreferenceName.USER_TYPE).equals("0") && (prodtuctindentifier == 28
                    || prodtuctindentifier == 46 || prodtuctindentifier == 47) &&
                    (title.equals("Configuration") || title.equals("Configuraci\u00f3n"))) {
                hideOrNot = setUpHideForClients(mListConditionalHidesID.size());
            }

            //Setup to hide two identities for authentication of qualified client
            if(prodtuctindentifier == 28
                    && PreferencesUtil.getPreferenceString(context,PreferenceName.USER_TYPE).equals("2")
                    && (title.equals("Visualization") || title.equals("Visualizaci\u00f3n")) && typeUser == 3) {
                hideOrNot = setUpHideForQualifiedClient(mListConditionalHidesID.size());
            }

            //Apply the conditionals of the display filters
            hideOrNot = areTypeConditionalHides(context, mListTypesWithFilter, hideOrNot);

            ArrayList<DisplayModel> rowsAux = new ArrayList<>();
            for(int i = 0; i < hideOrNot.length; i++){
                if(hideOrNot[i]){
                    rowsAux.add(rows.get(i));
                }
            }
            rows.removeAll(rowsAux);
        } catch (Exception e) {
            LoggerWriter.getInstance().addRecordToLog(e);
        }
        return title;
    }

    /**
     * Adds a variable row built from the current row of the cursor
     * @param cursor_mVariables  Cursor
     * @param context Context
     * @param currentLanguage int
     * @param i int
     * @param rows ArrayList<DisplayModel>
     * @param sections_identifiers String[]
     */
    private static void setUpView(Cursor cursor_mVariables, Context context, int currentLanguage, int i, ArrayList<DisplayModel> rows, String[] sections_identifiers, ArrayList<String> mListConditionalHidesID, ArrayList<String> mListTypesWithFilter) {

        mListConditionalHidesID.add(cursor_mVariables.getString(cursor_mVariables.getColumnIndex("conditional_hide_id")));
        mListTypesWithFilter.add(cursor_mVariables.getString(cursor_mVariables.getColumnIndex("display_filter")));
        String title = getText(cursor_mVariables.getString(cursor_mVariables.getColumnIndex("display_text_id")), context, currentLanguage);
        DisplayModel row = new DisplayModel();
        row.setTitle(title);
        row.setValue("-");

        row.setIdentifierBack("VARIABLE");
        row.setIdentifier(sections_identifiers[i]);
        row.setVariable(true);

        row.setSection_group_variables(cursor_mVariables.getString(cursor_mVariables.getColumnIndex("section_group_variables")));
        row.setModbus_address(cursor_mVariables.getString(cursor_mVariables.getColumnIndex("modbus_address")));
        row.setOld_modbus(cursor_mVariables.getString(cursor_mVariables.getColumnIndex("old_modbus")));
        row.setData_pointer(cursor_mVariables.getString(cursor_mVariables.getColumnIndex("data_pointer")));
        row.setSigned_variable(cursor_mVariables.getString(cursor_mVariables.getColumnIndex("signed_variable")));
        row.setRead_only(cursor_mVariables.getString(cursor_mVariables.getColumnIndex("read_only")));
        row.setMinimum_value_fixed(cursor_mVariables.getString(cursor_mVariables.getColumnIndex("minimum_value_fixed")));
        row.setDefault_value_fixed(cursor_mVariables.getString(cursor_mVariables.getColumnIndex("default_value_fixed")));
        row.setMaximun_value_fixed(cursor_mVariables.getString(cursor_mVariables.getColumnIndex("maximun_value_fixed")));
        row.setOff_to_modify(cursor_mVariables.getString(cursor_mVariables.getColumnIndex("off_to_modify")));
        row.setCommissionning(cursor_mVariables.getString(cursor_mVariables.getColumnIndex("commissionning")));
        row.setInitialization_level(cursor_mVariables.getString(cursor_mVariables.getColumnIndex("initialization_level")));
        row.setBlock_write_level(cursor_mVariables.getString(cursor_mVariables.getColumnIndex("block_write_level")));
        row.setDisplay_units_fixed(cursor_mVariables.getString(cursor_mVariables.getColumnIndex("display_units_fixed")));
        row.setEeprom_update(cursor_mVariables.getString(cursor_mVariables.getColumnIndex("eeprom_update")));
        row.setHide(cursor_mVariables.getString(cursor_mVariables.getColumnIndex("hide")));
        row.setBits_var(cursor_mVariables.getString(cursor_mVariables.getColumnIndex("bits_var")));
        row.setDisplay_continuous_modification(cursor_mVariables.getString(cursor_mVariables.getColumnIndex("display_continuous_modification")));
        row.setMinimum_value(cursor_mVariables.getString(cursor_mVariables.getColumnIndex("minimum_value")));
        row.setDefault_value(cursor_mVariables.getString(cursor_mVariables.getColumnIndex("default_value")));
        row.setMaximum_value(cursor_mVariables.getString(cursor_mVariables.getColumnIndex("maximum_value")));
        row.setEeprom_offset(cursor_mVariables.getString(cursor_mVariables.getColumnIndex("eeprom_offset")));
        row.setEeprom_update_rate(cursor_mVariables.getString(cursor_mVariables.getColumnIndex("eeprom_update_rate")));
        row.setDsp_write_read_id(cursor_mVariables.getString(cursor_mVariables.getColumnIndex("dsp_write_read_id")));
        row.setDisplay_text_id(cursor_mVariables.getString(cursor_mVariables.getColumnIndex("display_text_id")));
        row.setDisplay_base(cursor_mVariables.getString(cursor_mVariables.getColumnIndex("display_base")));
        row.setDisplay_units(cursor_mVariables.getString(cursor_mVariables.getColumnIndex("display_units")));
        row.setDisplay_variable_type(cursor_mVariables.getString(cursor_mVariables.getColumnIndex("display_variable_type")));
        row.setDisplay_variable_mode(cursor_mVariables.getString(cursor_mVariables.getColumnIndex("display_variable_mode")));
        row.setDisplay_priority(cursor_mVariables.getString(cursor_mVariables.getColumnIndex("display_priority")));
        row.setDisplay_enumeration_id(cursor_mVariables.getString(cursor_mVariables.getColumnIndex("display_enumeration_id")));
        row.setConditional_hide_id(cursor_mVariables.getString(cursor_mVariables.getColumnIndex("conditional_hide_id")));
        row.setDisplay_filter(cursor_mVariables.getString(cursor_mVariables.getColumnIndex("display_filter")));
        row.setDisplay_shortname(cursor_mVariables.getString(cursor_mVariables.getColumnIndex("display_shortname")));
        row.setSpecial(cursor_mVariables.getString(cursor_mVariables.getColumnIndex("special")));
        row.setReserved1(cursor_mVariables.getString(cursor_mVariables.getColumnIndex("reserved1")));
        row.setReserved2(cursor_mVariables.getString(cursor_mVariables.getColumnIndex("reserved2")));
        row.setReserved3(cursor_mVariables.getString(cursor_mVariables.getColumnIndex("reserved3")));
        rows.add(row);
    }

    /**
     * Setup which items to hide in the short configuration menu
     * @param listSize int
     * @return boolean[]
     */
    private static boolean[] setUpHideOrNot(int listSize, Context context){
        boolean[] booleans = new boolean[listSize];

        String K5 = "";
        int identifier = getDeviceProductIdentifier(context);
        try {
            if(identifier == 33)
                K5 = read1Variable(false,0,"7", context, 1, "0", true, false);
            else
            if(identifier == 23) {
                K5 = read1Variable(false, 0, "7", context, 1, "0", true, false);
                if(K5.equals("1000"))
                    K5 = "0";
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        for(int i = 0 ; i < listSize; i++)
            if(i == 0 || i==9 || (!K5.equals("0") && (i==listSize-1))  )
                booleans[i] = false;
            else
                booleans[i] = true;

        return booleans;
    }

    /**
     * Check if the connected user is actived
     * @param context Context
     * @return int value, -1 on error
     */
    private static int checkCurrentUserActived(Context context) {
        int userActived = -1;
        try {
            userActived = Integer.valueOf(read1Variable(false, 0, "3", context, 1, "0", true, false));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userActived;
    }

    /**
     * Setup to hide the items for the qualified client
     * @param listSize int
     * @return boolean[]
     */
    private static boolean[] setUpHideOrNotForQualifiedClient(int listSize){
        boolean[] booleans = new boolean[listSize];
        for(int i = 0 ; i < listSize; i++) {
            if (i == 2)
                booleans[i] = true;
            else
                booleans[i] = false;
        }
        return booleans;
    }

    /**
     * Setup to hide the items for the clients
     * @param listSize int
     * @return boolean[]
     */
    private static boolean[] setUpHideForClients(int listSize){
        boolean[] booleans = new boolean[listSize];
        for(int i = 0 ; i < listSize; i++) {
            if (i == 0)
                booleans[i] = false;
            else
                booleans[i] = true;
        }
        return booleans;
    }

    /**
     * Setup to hide the items of authentication for the qualified client
     * @param listSize int
     * @return boolean[]
     */
    private static boolean[] setUpHideForQualifiedClient(int listSize){
        boolean[] booleans = new boolean[listSize];
        for(int i = 0 ; i < listSize; i++) {
            if (i==10 || i==9)
                booleans[i] = true;
            else
                booleans[i] = false;
        }
        return booleans;
    }

    /**
     * Returns the product identifier of the current displayed product
     * @return int
     */
    private static int getDeviceProductIdentifier(Context context) {

        Cursor cursor_m = SQLiteConnectionAutoMCF.getInstance(context).getCurrentProduct();
        cursor_m.moveToFirst();
        int product = cursor_m.getInt(cursor_m.getColumnIndex("Product"));
        cursor_m.close();
        return product;
    }

    private static boolean isYourRole(Context context, String role){
        switch (role){
            case MCFDefinitions.ROLE_CLIENT: return PreferencesUtil.getPreferenceInt(context, PreferenceName.ROLE_VAR_SPECIAL) >= 0;
            case MCFDefinitions.ROLE_COMMISSIONING: return PreferencesUtil.getPreferenceInt(context, PreferenceName.ROLE_VAR_SPECIAL) >= 1;
            case MCFDefinitions.ROLE_ADVANCED_CLIENT: return PreferencesUtil.getPreferenceInt(context, PreferenceName.ROLE_VAR_SPECIAL) >= 2;
            case MCFDefinitions.ROLE_PE_STAFF: return PreferencesUtil.getPreferenceInt(context, PreferenceName.ROLE_VAR_SPECIAL) >= 3;
            case MCFDefinitions.ROLE_DEVELOPER: return PreferencesUtil.getPreferenceInt(context, PreferenceName.ROLE_VAR_SPECIAL) >= 4;
        }
        return true;
    }

    public static String getBackIdentifier(String display_screen_identifier, Context context) {
        String identifierBack = "0";
        Cursor cursor_text = SQLiteConnectionAutoMCF.getInstance(context).getSectionScreen(display_screen_identifier);
        if(cursor_text != null) {
            cursor_text.moveToFirst();
            identifierBack = cursor_text.getString(cursor_text.getColumnIndex("previous_screen"));
            cursor_text.close();
        }
        return identifierBack;
    }

    /**
     * Read the value for the conditionals hide
     * @param context android.content.Context
     * @param mListConditionalHidesID ArrayList<String> List of identifiers to get conditionals
     * @return boolean[]
     */
    protected static boolean[] areConditionalHides(final Context context, final ArrayList<String> mListConditionalHidesID) throws SocketTimeoutException, ConnectException {
        boolean[] mBooleanArray = new boolean[mListConditionalHidesID.size()];
        ArrayList<String> mListVariables = new ArrayList<>();
        String[] mListVariablesToRead;
        String[] mListVariablesValuesRead;
        String[] mListVariablesConditionalHide = new String[mListConditionalHidesID.size()];
        String[] mListVariablesConditionalHideValueToCompare = new String[mListConditionalHidesID.size()];
        String[] mListVariablesConditionalHideOperand = new String[mListConditionalHidesID.size()];
        boolean hasVariablesToRead = false;
        String variable;
        String operand;
        String value;
        Cursor cursor;

        for(int i = 0; i < (mListConditionalHidesID.size()); i++){
            if(mListConditionalHidesID.get(i) != null) {
                if (!"0".equals(mListConditionalHidesID.get(i).trim())) {
                    cursor = SQLiteConnectionAutoMCF.getInstance(context).getConditionalHide(mListConditionalHidesID.get(i));
                    if (cursor != null) {
                        cursor.moveToFirst();
                        variable = cursor.getString(cursor.getColumnIndex("conditional_hide_variable"));
                        operand = cursor.getString(cursor.getColumnIndex("conditional_hide_operand"));
                        value = cursor.getString(cursor.getColumnIndex("conditional_hide_value"));
                        mListVariables.add(variable);
                        mListVariablesConditionalHide[i] = variable;
                        mListVariablesConditionalHideOperand[i] = operand;
                        mListVariablesConditionalHideValueToCompare[i] = value;
                        cursor.close();
                        hasVariablesToRead = true;
                    }
                } else {
                    mListVariablesConditionalHide[i] = "0";
                    mListVariablesConditionalHideOperand[i] = "0";
                    mListVariablesConditionalHideValueToCompare[i] = "0";
                }
            }
        }

        if(hasVariablesToRead){

            mListVariablesToRead = new String[mListVariables.size()];
            for (int i = 0; i < mListVariables.size(); i++) {
                mListVariablesToRead[i] = mListVariables.get(i);
            }

            String[] dummyArray = new String[mListVariables.size()];
            for(int i = 0; i < (dummyArray.length); i++){
                dummyArray[i] = "0";
            }
            mListVariablesValuesRead = readArrayVariables(mListVariablesToRead, context, 0, dummyArray, PreferencesUtil.getPreferenceBoolean(context,PreferenceName.READ_NEW_ADDRESSES), false, false);

            String[] mListVariablesToCompare = new String[mListConditionalHidesID.size()];
            for (int i = 0; i < mListVariablesToCompare.length; i++) {
                for (int j = 0; j < (mListVariablesToRead.length); j++) {
                    if (mListVariablesToRead[j].equals(mListVariablesConditionalHide[i])) {
                        mListVariablesToCompare[i] = mListVariablesValuesRead[j];
                        break;
                    } else {
                        mListVariablesToCompare[i] = "-1";
                    }
                }
            }

            for(int i = 0; i < mListConditionalHidesID.size(); i++){
                mBooleanArray[i] = compareConditionalHide(mListVariablesToCompare[i], mListVariablesConditionalHideValueToCompare[i], mListVariablesConditionalHideOperand[i]);
            }
        }
        return mBooleanArray;
    }

    /**
     * Read the value for the conditionals hide using display_filter field
     * @param context android.content.Context
     * @param mListTypesWithFilter ArrayList<String> List of identifiers to get conditionals
     * @return boolean[]
     */
    protected static boolean[] areTypeConditionalHides(final Context context, final ArrayList<String> mListTypesWithFilter, final boolean[] hideOrNot) throws SocketTimeoutException, ConnectException {
        boolean[] mBooleanArray = new boolean[mListTypesWithFilter.size()];
        ArrayList<String> mListVariables = new ArrayList<>();
        String[] mListVariablesToRead;
        String[] mListVariablesValuesRead;
        String[] mListVariablesConditionalHide = new String[mListTypesWithFilter.size()];
        String[] mListVariablesConditionalHideValueToCompare = new String[mListTypesWithFilter.size()];
        String[] mListVariablesConditionalHideOperand = new String[mListTypesWithFilter.size()];
        boolean hasVariablesToRead = false;
        String variable;
        String operand;
        String value;
        Cursor cursor;

        for(int i = 0; i < (mListTypesWithFilter.size()); i++){
            if(mListTypesWithFilter.get(i) != null) {
                if (!"0".equals(mListTypesWithFilter.get(i).trim())) {
                    cursor = SQLiteConnectionAutoMCF.getInstance(context).getDisplayFilter(mListTypesWithFilter.get(i));
                    if (cursor != null) {
                        cursor.moveToFirst();
                        variable = cursor.getString(cursor.getColumnIndex("conditional_hide_variable"));
                        operand = cursor.getString(cursor.getColumnIndex("conditional_hide_operand"));
                        value = cursor.getString(cursor.getColumnIndex("conditional_hide_value"));
                        mListVariables.add(variable);
                        mListVariablesConditionalHide[i] = variable;
                        mListVariablesConditionalHideOperand[i] = operand;
                        mListVariablesConditionalHideValueToCompare[i] = value;
                        cursor.close();
                        hasVariablesToRead = true;
                    }
                } else {
                    mListVariablesConditionalHide[i] = "0";
                    mListVariablesConditionalHideOperand[i] = "0";
                    mListVariablesConditionalHideValueToCompare[i] = "0";
                }
            }
        }

        if(hasVariablesToRead){

            mListVariablesToRead = new String[mListVariables.size()];
            for (int i = 0; i < mListVariables.size(); i++) {
                mListVariablesToRead[i] = mListVariables.get(i);
            }

            String[] dummyArray = new String[mListVariables.size()];
            for(int i = 0; i < (dummyArray.length); i++){
                dummyArray[i] = "0";
            }
            mListVariablesValuesRead = readArrayVariables(mListVariablesToRead, context, 0, dummyArray, PreferencesUtil.getPreferenceBoolean(context,PreferenceName.READ_NEW_ADDRESSES), false, false);

            String[] mListVariablesToCompare = new String[mListTypesWithFilter.size()];
            for (int i = 0; i < mListVariablesToCompare.length; i++) {
                for (int j = 0; j < (mListVariablesToRead.length); j++) {
                    if (mListVariablesToRead[j].equals(mListVariablesConditionalHide[i])) {
                        mListVariablesToCompare[i] = mListVariablesValuesRead[j];
                        break;
                    } else {
                        mListVariablesToCompare[i] = "-1";
                    }
                }
            }

            for(int i = 0; i < mListTypesWithFilter.size(); i++){
                if(!hideOrNot[i])
                    if(!"0".equals(mListTypesWithFilter.get(i).trim()))
                        mBooleanArray[i] = compareConditionalHide(mListVariablesToCompare[i], mListVariablesConditionalHideValueToCompare[i], mListVariablesConditionalHideOperand[i]);
                    else
                        mBooleanArray[i] = hideOrNot[i];
                else {
                    mBooleanArray[i] = hideOrNot[i];
                }
            }
        } else {
           return hideOrNot;
        }
        return mBooleanArray;
    }

    /**
     * Compares the read variable with the value using the operand code
     * @param variable String
     * @param value String
     * @param operand String
     * @return boolean
     */
    protected static boolean compareConditionalHide(String variable, String value, String operand) {
        if(operand != null)
            switch (operand.trim()){
                case MCFDefinitions.LESS_THAN_OPERAND:
                    if(Util.parseFloat(variable) < Util.parseFloat(value))
                        return true;
                    break;
                case MCFDefinitions.NOT_OPERAND:
                    if(Util.parseFloat(variable) != Util.parseFloat(value))
                        return true;
                    break;
                case MCFDefinitions.COMPARE_OPERAND:
                    if(Util.parseFloat(variable) == Util.parseFloat(value))
                        return true;
                    break;
                case MCFDefinitions.GREATER_THAN_OPERAND:
                    if(Util.parseFloat(variable) > Util.parseFloat(value))
                        return true;
                    break;
                case MCFDefinitions.AND_OPERAND:
                    if((Util.parseInt(variable) & Util.parseInt(value)) != 0)
                        return true;
                    break;
                case MCFDefinitions.OR_OPERAND:
                    if((Util.parseInt(variable) | Util.parseInt(value)) != 0)
                        return true;
                    break;
                case MCFDefinitions.NAND_OPERAND:
                    if((Util.parseInt(variable) & Util.parseInt(value)) == 0)
                        return true;
                    break;
            }
        return false;
    }

    public static String getUserMessage(int identifier, Context context, int currentLanguaje) {
        int mValue = identifier + 1;
        String text = "";
        if (identifier != 0) {
            Cursor cursor_text = SQLiteConnectionAutoMCF.getInstance(context).getText(mValue);
            if(cursor_text != null) {
                cursor_text.moveToFirst();
                text = getText(cursor_text.getString(cursor_text.getColumnIndex("identifier")), context, currentLanguaje);
                cursor_text.close();
            }
        }
        return text;
    }

    public static String getIdentifierSpecial(String special_identifier, Context context) {
        String identifier = "";
        Cursor cursor_parameter = SQLiteConnectionAutoMCF.getInstance(context).getParameterSpecial(special_identifier);
        if (cursor_parameter != null) {
            cursor_parameter.moveToFirst();
            identifier = cursor_parameter.getString(cursor_parameter.getColumnIndex("identifier"));
            cursor_parameter.close();
        }
        return identifier;
    }

    /**
     * Obtain the list with all the enum values without conditionals hides
     *
     * @param display_enumeration_identifier String
     * @param context                        android.content.Context
     * @param currentLanguage                int
     * @param mDsp_variable_base             String
     * @param mDsp_variable_signed           String
     * @param mDsp_variable_units            String
     * @return List<String[]>
     */
    public static List<String[]> getListEnumerationWithoutConditionals(String display_enumeration_identifier, Context context, int currentLanguage, String mDsp_variable_base, String mDsp_variable_signed, String mDsp_variable_units) {
        final List<String[]> mListComboValues = new ArrayList<>();
        final ArrayList<String> mListConditionalHidesID = new ArrayList<>();
        boolean end = false;
        while (!end) {
            String function_value = "0";
            Cursor cursor_enum = SQLiteConnectionAutoMCF.getInstance(context).getEnum(display_enumeration_identifier);
            if (cursor_enum != null) {
                cursor_enum.moveToFirst();
                function_value = cursor_enum.getString(cursor_enum.getColumnIndex("extended_enum_id"));
                String[] spilled_values = cursor_enum.getString(cursor_enum.getColumnIndex("extra")).split(",");

                if (function_value != null && "0".equals(function_value.trim())) {
                    for (int i = 0; i < spilled_values.length; i = i + 3) {
                        if (spilled_values[i] != null) {
                            String[] mStringArray = new String[2];
                            mStringArray[0] = getText(spilled_values[i], context, currentLanguage);
                            if (spilled_values.length >= 2)
                                mStringArray[1] = getFormattedValue(Util.parseInt(spilled_values[i + 1]), mDsp_variable_base, mDsp_variable_signed, mDsp_variable_units);
                            else
                                mStringArray[1] = "";
                            if (spilled_values.length >= 3)
                                mListConditionalHidesID.add(spilled_values[i + 2]);
                            else
                                mListConditionalHidesID.add("0");
                            mListComboValues.add(mStringArray);
                        }
                    }
                    end = true;
                } else {
                    if (function_value != null) {
                        for (int i = 0; i < spilled_values.length; i = i + 3) {
                            if (spilled_values[i] != null) {
                                String[] mStringArray = new String[2];
                                mStringArray[0] = getText(spilled_values[i], context, currentLanguage);
                                if (spilled_values.length >= 2)
                                    mStringArray[1] = getFormattedValue(Util.parseInt(spilled_values[i + 1]), mDsp_variable_base, mDsp_variable_signed, mDsp_variable_units);
                                else
                                    mStringArray[1] = "";
                                if (spilled_values.length >= 3)
                                    mListConditionalHidesID.add(spilled_values[i + 2]);
                                else
                                    mListConditionalHidesID.add("0");
                                mListComboValues.add(mStringArray);
                            }
                        }
                    }
                }
                display_enumeration_identifier = function_value;
                cursor_enum.close();
            } else
                end = true;
        }
        return mListComboValues;
    }

    /**
     * Obtain the list with all the enum values, removing the ones hidden by their conditionals
     *
     * @param display_enumeration_identifier String
     * @param context                        android.content.Context
     * @param currentLanguage                int
     * @param mDsp_variable_base             String
     * @param mDsp_variable_signed           String
     * @param mDsp_variable_units            String
     * @return List<String[]>
     */
    public static List<String[]> getListEnumeration(String display_enumeration_identifier, final Context context, final int currentLanguage, String mDsp_variable_base, String mDsp_variable_signed, String mDsp_variable_units) {
        final List<String[]> mListComboValues = new ArrayList<>();
        final ArrayList<String> mListConditionalHidesID = new ArrayList<>();
        boolean end = false;
        while (!end) {
            String function_value = "0";
            Cursor cursor_enum = SQLiteConnectionAutoMCF.getInstance(context).getEnum(display_enumeration_identifier);
            if (cursor_enum != null) {
                cursor_enum.moveToFirst();
                function_value = cursor_enum.getString(cursor_enum.getColumnIndex("extended_enum_id"));
                String[] spilled_values = cursor_enum.getString(cursor_enum.getColumnIndex("extra")).split(",");

                if (function_value != null && "0".equals(function_value.trim())) {
                    for (int i = 0; i < spilled_values.length; i = i + 3) {
                        if (spilled_values[i] != null) {
                            String[] mStringArray = new String[2];
                            mStringArray[0] = getText(spilled_values[i], context, currentLanguage);
                            if (spilled_values.length >= 2)
                                mStringArray[1] = getFormattedValue(Util.parseInt(spilled_values[i + 1]), mDsp_variable_base, mDsp_variable_signed, mDsp_variable_units);
                            else
                                mStringArray[1] = "";
                            if (spilled_values.length >= 3)
                                mListConditionalHidesID.add(spilled_values[i + 2]);
                            else
                                mListConditionalHidesID.add("0");
                            mListComboValues.add(mStringArray);
                        }
                    }
                    end = true;
                } else {
                    if (function_value != null) {
                        for (int i = 0; i < spilled_values.length; i = i + 3) {
                            if (spilled_values[i] != null) {
                                String[] mStringArray = new String[2];
                                mStringArray[0] = getText(spilled_values[i], context, currentLanguage);
                                if (spilled_values.length >= 2)
                                    mStringArray[1] = getFormattedValue(Util.parseInt(spilled_values[i + 1]), mDsp_variable_base, mDsp_variable_signed, mDsp_variable_units);
                                else
                                    mStringArray[1] = "";
                                if (spilled_values.length >= 3)
                                    mListConditionalHidesID.add(spilled_values[i + 2]);
                                else
                                    mListConditionalHidesID.add("0");
                                mListComboValues.add(mStringArray);
                            }
                        }
                    }
                }
                display_enumeration_identifier = function_value;
                cursor_enum.close();
            } else
                end = true;
        }

        Thread thread_conditional_enums = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean[] mHideOrNot = areConditionalHides(context, mListConditionalHidesID);
                    ArrayList<String[]> mListComboValues_Aux = new ArrayList<>();
                    for (int i = 0; i < mHideOrNot.length; i++) {
                        if (mHideOrNot[i]) {
                            mListComboValues_Aux.add(mListComboValues.get(i));
                        }
                    }
                    mListComboValues.removeAll(mListComboValues_Aux);
                } catch (SocketTimeoutException | ConnectException e) {
                    LoggerWriter.getInstance().addRecordToLog(e);
                }
            }
        });
        thread_conditional_enums.start();
        try {
            thread_conditional_enums.join();
        } catch (InterruptedException e) {
            LoggerWriter.getInstance().addRecordToLog(e);
        }
        return mListComboValues;
    }

    /**
     * Obtain the value of reset address for products without old address
     * @param display_variable_identifier_to_write String
     * @param context Context
     * @return boolean
     */
    public static boolean getReadNewModbusAddress(String display_variable_identifier_to_write, Context context) {
        Cursor cursor_variable = SQLiteConnectionAutoMCF.getInstance(context).getParameter(display_variable_identifier_to_write);
        boolean readNewAddress = false;
        if (cursor_variable != null) {
            cursor_variable.moveToFirst();
            int address = cursor_variable.getInt(cursor_variable.getColumnIndex("modbus_address"));
            try {
                ModbusCom.getInstance().connectServer(
                        PreferencesUtil.getPreferenceString(context, PreferenceName.Loaded_DeviceIp),
                        PreferencesUtil.getPreferenceInt(context, PreferenceName.Loaded_DevicePort));
            } catch (Exception e) {
                LoggerWriter.getInstance().addRecordToLog(e);
            }
            int value = ModbusCom.getInstance().readModbusVal((char) (address), 1);
            if (value != -1)
                if (value == 1)
                    readNewAddress = true;
            cursor_variable.close();
        }
        return readNewAddress;
    }

    /**
     * Return the read value of the variable
     * @param display_variable_identifier_to_write String
     * @param context Context
     * @return int
     */
    public static int getValueOfAddress(String display_variable_identifier_to_write, Context context) {
        Cursor cursor_variable = SQLiteConnectionAutoMCF.getInstance(context).getParameter(display_variable_identifier_to_write);
        int value = 0;
        if (cursor_variable != null) {
            cursor_variable.moveToFirst();
            int address = cursor_variable.getInt(cursor_variable.getColumnIndex("modbus_address"));
            try {
                ModbusCom.getInstance().connectServer(
                        PreferencesUtil.getPreferenceString(context, PreferenceName.Loaded_DeviceIp),
                        PreferencesUtil.getPreferenceInt(context, PreferenceName.Loaded_DevicePort));
            } catch (Exception e) {
                LoggerWriter.getInstance().addRecordToLog(e);
            }
            value = ModbusCom.getInstance().readModbusVal((char) (address), 1);
            cursor_variable.close();
        }
        return value;
    }

    /**
     * Return the read value of the variable
     * @param display_variable_identifier_to_write String
     * @param context Context
     * @param readNewAddress boolean
     * @return int
     */
    public static int getValueOfAddress(String display_variable_identifier_to_write, Context context, boolean readNewAddress) {
        Cursor cursor_variable = SQLiteConnectionAutoMCF.getInstance(context).getParameter(display_variable_identifier_to_write);
        int value = -1;
        if (cursor_variable != null) {
            cursor_variable.moveToFirst();
            int address = 0;
            if(readNewAddress)
                address = cursor_variable.getInt(cursor_variable.getColumnIndex("modbus_address"));
            else
                address = cursor_variable.getInt(cursor_variable.getColumnIndex("old_modbus"));
            value = ModbusCom.getInstance().readModbusVal((char) (address), 1);
            cursor_variable.close();
        }
        return value;
    }

    /**
     * Read all the array variables and returns its values
     * @param display_variable_identifier_to_write_array
     * @param context
     * @param mDisplay_Mode int
     * @param mVariablesSpecial
     * @param readNewAddress
     * @param getting_value_modbus_address284
     * @param isReadingValuesForInitializationTime
     * @return
     */
    public static String[] readArrayVariables(String[] display_variable_identifier_to_write_array,
                                              Context context, int mDisplay_Mode, String[] mVariablesSpecial,
                                              final boolean readNewAddress, boolean getting_value_modbus_address284,
                                              boolean isReadingValuesForInitializationTime) throws SocketTimeoutException, ConnectException {
        return readArrayVariables(display_variable_identifier_to_write_array, context, mDisplay_Mode, mVariablesSpecial, readNewAddress, getting_value_modbus_address284, false, isReadingValuesForInitializationTime);
    }

    /**
     * Read all the array variables and returns its values
     * @param display_variable_identifier_to_write_array String[]
     * @param context Context
     * @param mDisplay_Mode int
     * @param mVariablesSpecial String[]
     * @param readNewAddress boolean
     * @param getting_value_modbus_address284 boolean
     * @param isReading_variables_for_activation boolean
     * @param isReadingValuesForInitializationTime boolean
     * @return String[]
     */
    public static String[] readArrayVariables(String[] display_variable_identifier_to_write_array,
                                              Context context, int mDisplay_Mode, String[] mVariablesSpecial,
                                              final boolean readNewAddress, boolean getting_value_modbus_address284,
                                              boolean isReading_variables_for_activation, boolean isReadingValuesForInitializationTime) throws SocketTimeoutException, ConnectException {
        Cursor cursor_variable;
        int[] modbus_addresses = new int[display_variable_identifier_to_write_array.length];
        int[] old_modbus_addresses = new int[display_variable_identifier_to_write_array.length];
        String[] signed_variable = new String[display_variable_identifier_to_write_array.length];
        String[] bits_var = new String[display_variable_identifier_to_write_array.length];
        String[] display_base = new String[display_variable_identifier_to_write_array.length];
        String[] display_units = new String[display_variable_identifier_to_write_array.length];
        String[] display_units_fixed = new String[display_variable_identifier_to_write_array.length];
        String[] display_variable_type = new String[display_variable_identifier_to_write_array.length];
        String[] display_variable_mode = new String[display_variable_identifier_to_write_array.length];
        String[] display_enumeration_id = new String[display_variable_identifier_to_write_array.length];
        String[] special = new String[display_variable_identifier_to_write_array.length];

        for (int i = 0; i < display_variable_identifier_to_write_array.length; i++) {

            cursor_variable = SQLiteConnectionAutoMCF.getInstance(context).getParameter(display_variable_identifier_to_write_array[i]);
            if (cursor_variable != null) {
                cursor_variable.moveToFirst();
                modbus_addresses[i] = cursor_variable.getInt(cursor_variable.getColumnIndex("modbus_address"));
                old_modbus_addresses[i] = cursor_variable.getInt(cursor_variable.getColumnIndex("old_modbus"));
                signed_variable[i] = cursor_variable.getString(cursor_variable.getColumnIndex("signed_variable"));
                bits_var[i] = cursor_variable.getString(cursor_variable.getColumnIndex("bits_var"));
                display_base[i] = cursor_variable.getString(cursor_variable.getColumnIndex("display_base"));
                display_units[i] = cursor_variable.getString(cursor_variable.getColumnIndex("display_units"));
                display_units_fixed[i] = cursor_variable.getString(cursor_variable.getColumnIndex("display_units_fixed"));
                display_variable_type[i] = cursor_variable.getString(cursor_variable.getColumnIndex("display_variable_type"));
                display_variable_mode[i] = cursor_variable.getString(cursor_variable.getColumnIndex("display_variable_mode"));
                display_enumeration_id[i] = cursor_variable.getString(cursor_variable.getColumnIndex("display_enumeration_id"));
                special[i] = cursor_variable.getString(cursor_variable.getColumnIndex("special"));
                cursor_variable.close();
            }
        }

        // MULTIPLE variable
        int[] mReadResults;
        ModbusCom.getInstance().connectServer(
                PreferencesUtil.getPreferenceString(context, PreferenceName.Loaded_DeviceIp),
                PreferencesUtil.getPreferenceInt(context, PreferenceName.Loaded_DevicePort));
        if (readNewAddress)
            mReadResults = ModbusCom.getInstance().readMultipleModbusRegisters(modbus_addresses, context);
        else {
            mReadResults = ModbusCom.getInstance().readMultipleModbusRegisters(old_modbus_addresses, context);
            modbus_addresses = old_modbus_addresses;
        }
        if (mReadResults != null) {
            for (int i = 0; i < mReadResults.length; i++) {
                if (mReadResults[i] != -1) {
                    if (!MCFDefinitions.NO_VAR_SPECIAL.equals(special[i]) && !isNotUSED(special[i])) {
                        // Special type = depends on the special field
                        mVariablesSpecial[i] = "Special";
                        if (special[i] != null) {
                            if (MCFDefinitions.FAULT_CODE_VAR_SPECIAL.equals(special[i].trim()))
                                mVariablesSpecial[i] = typeFaultCodeSpecial(mReadResults[i], display_enumeration_id[i], context, mDisplay_Mode, getting_value_modbus_address284);
                            else if (MCFDefinitions.WARNING_CODE_VAR_SPECIAL.equals(special[i].trim()))
                                mVariablesSpecial[i] = typeWarningCodeSpecial(mReadResults[i], display_enumeration_id[i], context, mDisplay_Mode, getting_value_modbus_address284);
                            else if (MCFDefinitions.DRIVE_STATUS_VAR_SPECIAL.equals(special[i].trim()))
                                mVariablesSpecial[i] = typeDriveCodeSpecial(mReadResults[i], display_enumeration_id[i], context, mDisplay_Mode, getting_value_modbus_address284);
                            else if (MCFDefinitions.WARNING_HISTORY_VAR_SPECIAL.equals(special[i].trim()))
                                mVariablesSpecial[i] = typeWarningSpecial(mReadResults[i], context, mDisplay_Mode);
                            else if (MCFDefinitions.FAULT_HISTORY_VAR_SPECIAL.equals(special[i].trim()))
                                mVariablesSpecial[i] = typeFaultSpecial(mReadResults[i], context, mDisplay_Mode);
                            else if (MCFDefinitions.ROLE_VAR_SPECIAL.equals(special[i].trim())) {
                                if (isReading_variables_for_activation)
                                    mVariablesSpecial[i] = typeNumerical(mReadResults[i], modbus_addresses[i], signed_variable[i], bits_var[i], display_base[i], display_units[i], display_units_fixed[i], display_variable_mode[i], display_enumeration_id[i], context, mDisplay_Mode, readNewAddress, false);
                                else
                                    mVariablesSpecial[i] = typeNumerical(mReadResults[i], modbus_addresses[i], signed_variable[i], bits_var[i], display_base[i], display_units[i], display_units_fixed[i], display_variable_mode[i], display_enumeration_id[i], context, mDisplay_Mode, readNewAddress, getting_value_modbus_address284);
                            }
                        }
                    } else {

                        // Normal type = depends on display_variable_type
                        if (MCFDefinitions.DISP_VAR_TYPE_ENUM.equals(display_variable_type[i].trim()))
                            mVariablesSpecial[i] = typeEnum(mReadResults[i], display_enumeration_id[i], context, mDisplay_Mode, getting_value_modbus_address284);
                        else if (MCFDefinitions.DISP_VAR_TYPE_NUMERICAL.equals(display_variable_type[i].trim()))
                            mVariablesSpecial[i] = typeNumerical(mReadResults[i], modbus_addresses[i], signed_variable[i], bits_var[i], display_base[i], display_units[i], display_units_fixed[i], display_variable_mode[i], display_enumeration_id[i], context, mDisplay_Mode, readNewAddress, getting_value_modbus_address284);
                        else if (MCFDefinitions.DISP_VAR_TYPE_TIME_RTC.equals(display_variable_type[i].trim()))
                            mVariablesSpecial[i] = typeTimeRTC(mReadResults[i], modbus_addresses[i], context);
                        else if (MCFDefinitions.DISP_VAR_TYPE_BIT_ENUM.equals(display_variable_type[i].trim()))
                            mVariablesSpecial[i] = typeBitEnum(mReadResults[i], display_variable_mode[i], display_enumeration_id[i], context, mDisplay_Mode, display_base[i], signed_variable[i], display_units[i], modbus_addresses[i]);
                        else if (MCFDefinitions.DISP_VAR_TYPE_IP_ADDR.equals(display_variable_type[i].trim()))
                            mVariablesSpecial[i] = typeIP(mReadResults[i], modbus_addresses[i], context);
                        else if (MCFDefinitions.DISP_VAR_TYPE_MAC_ADDR.equals(display_variable_type[i].trim()))
                            mVariablesSpecial[i] = typeMACAddress(mReadResults[i], modbus_addresses[i], context);
                        else if (MCFDefinitions.DISP_VAR_TYPE_HEX.equals(display_variable_type[i].trim()))
                            mVariablesSpecial[i] = typeHEX(mReadResults[i]);
                        else if (MCFDefinitions.DISP_VAR_TYPE_BIT_REVERSE.equals(display_variable_type[i].trim()))
                            mVariablesSpecial[i] = typeBitReverseWithoutID(mReadResults[i], display_variable_mode[i]);
                        else if (MCFDefinitions.DISP_VAR_TYPE_STRING.equals(display_variable_type[i].trim()))
                            mVariablesSpecial[i] = typeString(mReadResults[i], modbus_addresses[i], context);
                        else if (MCFDefinitions.DISP_VAR_TYPE_TIME_LOG.equals(display_variable_type[i].trim()))
                            mVariablesSpecial[i] = typeTimeLOG(mReadResults[i], modbus_addresses[i]);
                        else if (MCFDefinitions.DISP_VAR_TYPE_VERSION.equals(display_variable_type[i].trim()))
                            mVariablesSpecial[i] = typeVersion(mReadResults[i], modbus_addresses[i]);
                        else if (MCFDefinitions.DISP_VAR_TYPE_VAR_DEC.equals(display_variable_type[i].trim()))
                            mVariablesSpecial[i] = typeNumerical(mReadResults[i], modbus_addresses[i], signed_variable[i], bits_var[i], display_base[i], display_units[i], display_units_fixed[i], display_variable_mode[i], display_enumeration_id[i], context, mDisplay_Mode, readNewAddress, getting_value_modbus_address284);
                        else if (MCFDefinitions.DISP_VAR_TYPE_NUM_ENUM.equals(display_variable_type[i].trim()))
                            mVariablesSpecial[i] = typeNumerical(mReadResults[i], modbus_addresses[i], signed_variable[i], bits_var[i], display_base[i], display_units[i], display_units_fixed[i], display_variable_mode[i], display_enumeration_id[i], context, mDisplay_Mode, readNewAddress, getting_value_modbus_address284);
                        else if (MCFDefinitions.DISP_VAR_TYPE_BIT_TYPE.equals(display_variable_type[i].trim()))
                            mVariablesSpecial[i] = typeBitNotReverse(mReadResults[i], display_variable_mode[i]);
                        else if (MCFDefinitions.DISP_VAR_TYPE_CHAR.equals(display_variable_type[i].trim()))
                            mVariablesSpecial[i] = typeChar(mReadResults[i], modbus_addresses[i]);
                        else if (MCFDefinitions.DISP_VAR_TYPE_DRV_CUR_INV_CUR.equals(display_variable_type[i].trim()))
                            mVariablesSpecial[i] = typeDrvCurNumerical(mReadResults[i], modbus_addresses[i], signed_variable[i], bits_var[i], display_base[i], display_units[i], display_units_fixed[i], display_variable_mode[i], display_enumeration_id[i], context, mDisplay_Mode, readNewAddress, getting_value_modbus_address284);
                        else if (MCFDefinitions.DISP_VAR_TYPE_DRV_POW_INV_POW.equals(display_variable_type[i].trim()))
                            mVariablesSpecial[i] = typeDrvPowNumerical(mReadResults[i], modbus_addresses[i], signed_variable[i], bits_var[i], display_base[i], display_units[i], display_units_fixed[i], display_variable_mode[i], display_enumeration_id[i], context, mDisplay_Mode, readNewAddress, getting_value_modbus_address284);
                        else if (MCFDefinitions.DISP_VAR_TYPE_TIME_SHORT.equals(display_variable_type[i].trim()))
                            mVariablesSpecial[i] = typeTimeLOGShort(mReadResults[i], modbus_addresses[i]);
                    }
                }
            }
        }
        if(isReadingValuesForInitializationTime)
            if(getDeviceProductIdentifier(context) == 23 || getDeviceProductIdentifier(context) == 33 )
                if(mVariablesSpecial[1].equals("-"))
                    mVariablesSpecial[8] = PreferencesUtil.getPreferenceString(context, PreferenceName.Loaded_DeviceProgram);
        return mVariablesSpecial;
    }

    /**
     * Read single variable
     * @param isNewValueToWrite boolean
     * @param identifier_value int
     * @param identifier_variable String
     * @param context Context
     * @param mDisplay_Mode int
     * @param RealValue String
     * @param readNewAddress boolean
     * @param getting_value_modbus_address284 boolean
     * @return
     */
    public static String read1Variable(boolean isNewValueToWrite, int identifier_value, String identifier_variable,
                                       Context context, int mDisplay_Mode, String RealValue,
                                       final boolean readNewAddress, boolean getting_value_modbus_address284) throws SocketTimeoutException, ConnectException {
        Cursor cursor_variable;
        int modbus_addresses = 0;
        int old_modbus_addresses = 0;
        String signed_variable;
        String bits_var;
        String display_base;
        String display_units;
        String display_units_fixed;
        String display_variable_type;
        String display_variable_mode;
        String display_enumeration_id;
        String special;
        String mVariablesSpecial = RealValue;

        cursor_variable = SQLiteConnectionAutoMCF.getInstance(context).getParameter(identifier_variable);
        if (cursor_variable != null) {
            cursor_variable.moveToFirst();
            modbus_addresses = cursor_variable.getInt(cursor_variable.getColumnIndex("modbus_address"));
            old_modbus_addresses = cursor_variable.getInt(cursor_variable.getColumnIndex("old_modbus"));
            signed_variable = cursor_variable.getString(cursor_variable.getColumnIndex("signed_variable"));
            bits_var = cursor_variable.getString(cursor_variable.getColumnIndex("bits_var"));
            display_base = cursor_variable.getString(cursor_variable.getColumnIndex("display_base"));
            display_units = cursor_variable.getString(cursor_variable.getColumnIndex("display_units"));
            display_units_fixed = cursor_variable.getString(cursor_variable.getColumnIndex("display_units_fixed"));
            display_variable_type = cursor_variable.getString(cursor_variable.getColumnIndex("display_variable_type"));
            display_variable_mode = cursor_variable.getString(cursor_variable.getColumnIndex("display_variable_mode"));
            display_enumeration_id = cursor_variable.getString(cursor_variable.getColumnIndex("display_enumeration_id"));
            special = cursor_variable.getString(cursor_variable.getColumnIndex("special"));

            ModbusCom.getInstance().connectServer(
                    PreferencesUtil.getPreferenceString(context, PreferenceName.Loaded_DeviceIp),
                    PreferencesUtil.getPreferenceInt(context, PreferenceName.Loaded_DevicePort));

            int mReadResult = 0;
            if (!isNewValueToWrite)
                if (readNewAddress)
                    mReadResult = ModbusCom.getInstance().readModbusVal((char) (modbus_addresses), 1);
                else {
                    mReadResult = ModbusCom.getInstance().readModbusVal((char) (old_modbus_addresses), 1);
                    modbus_addresses = old_modbus_addresses;
                }
            else
                mReadResult = identifier_value;

            // Variable 1855 is always shown as a drive power value
            if(identifier_variable.equals("1855")) {
                display_variable_type = MCFDefinitions.DISP_VAR_TYPE_DRV_POW_INV_POW;
            }

            if (mReadResult != -1)
                if (!MCFDefinitions.NO_VAR_SPECIAL.equals(special) && !isNotUSED(special)) {
                    // Special type = depends on the special field
                    mVariablesSpecial = "Special";
                    if (special != null) {
                        if (MCFDefinitions.FAULT_CODE_VAR_SPECIAL.equals(special.trim()))
                            mVariablesSpecial = typeFaultCodeSpecial(mReadResult, display_enumeration_id, context, mDisplay_Mode, getting_value_modbus_address284);
                        else if (MCFDefinitions.WARNING_CODE_VAR_SPECIAL.equals(special.trim()))
                            mVariablesSpecial = typeWarningCodeSpecial(mReadResult, display_enumeration_id, context, mDisplay_Mode, getting_value_modbus_address284);
                        else if (MCFDefinitions.DRIVE_STATUS_VAR_SPECIAL.equals(special.trim()))
                            mVariablesSpecial = typeDriveCodeSpecial(mReadResult, display_enumeration_id, context, mDisplay_Mode, getting_value_modbus_address284);
                        else if (MCFDefinitions.WARNING_HISTORY_VAR_SPECIAL.equals(special.trim()))
                            mVariablesSpecial = typeWarningSpecial(mReadResult, context, mDisplay_Mode);
                        else if (MCFDefinitions.FAULT_HISTORY_VAR_SPECIAL.equals(special.trim()))
                            mVariablesSpecial = typeFaultSpecial(mReadResult, context, mDisplay_Mode);
                        else if (MCFDefinitions.ROLE_VAR_SPECIAL.equals(special.trim()))
                            mVariablesSpecial = typeNumerical(mReadResult, modbus_addresses, signed_variable, bits_var, display_base, display_units, display_units_fixed, display_variable_mode, display_enumeration_id, context, mDisplay_Mode, readNewAddress, getting_value_modbus_address284);
                    }
                } else {
                    // Normal type = depends on display_variable_type
                    if (MCFDefinitions.DISP_VAR_TYPE_ENUM.equals(display_variable_type.trim()))
                        mVariablesSpecial = typeEnum(mReadResult, display_enumeration_id, context, mDisplay_Mode, getting_value_modbus_address284);
                    else if (MCFDefinitions.DISP_VAR_TYPE_NUMERICAL.equals(display_variable_type.trim()))
                        mVariablesSpecial = typeNumerical(mReadResult, modbus_addresses, signed_variable, bits_var, display_base, display_units, display_units_fixed, display_variable_mode, display_enumeration_id, context, mDisplay_Mode, readNewAddress, getting_value_modbus_address284);
                    else if (MCFDefinitions.DISP_VAR_TYPE_TIME_RTC.equals(display_variable_type.trim()))
                        mVariablesSpecial = typeTimeRTC(mReadResult, modbus_addresses, context);
                    else if (MCFDefinitions.DISP_VAR_TYPE_BIT_ENUM.equals(display_variable_type.trim()))
                        mVariablesSpecial = typeBitEnum(mReadResult, display_variable_mode, display_enumeration_id, context, mDisplay_Mode, display_base, signed_variable, display_units, modbus_addresses);
                    else if (MCFDefinitions.DISP_VAR_TYPE_IP_ADDR.equals(display_variable_type.trim()))
                        mVariablesSpecial = typeIP(mReadResult, modbus_addresses, context);
                    else if (MCFDefinitions.DISP_VAR_TYPE_MAC_ADDR.equals(display_variable_type.trim()))
                        mVariablesSpecial = typeMACAddress(mReadResult, modbus_addresses, context);
                    else if (MCFDefinitions.DISP_VAR_TYPE_HEX.equals(display_variable_type.trim()))
                        mVariablesSpecial = typeHEX(mReadResult);
                    else if (MCFDefinitions.DISP_VAR_TYPE_BIT_REVERSE.equals(display_variable_type.trim()))
                        mVariablesSpecial = typeBitReverse(mReadResult, display_variable_mode, display_enumeration_id, context, mDisplay_Mode, display_base, signed_variable, display_units);
                    else if (MCFDefinitions.DISP_VAR_TYPE_STRING.equals(display_variable_type.trim()))
                        mVariablesSpecial = typeString(mReadResult, modbus_addresses, context);
                    else if (MCFDefinitions.DISP_VAR_TYPE_TIME_LOG.equals(display_variable_type.trim()))
                        mVariablesSpecial = typeTimeLOG(mReadResult, modbus_addresses);
                    else if (MCFDefinitions.DISP_VAR_TYPE_VERSION.equals(display_variable_type.trim()))
                        mVariablesSpecial = typeVersion(mReadResult, modbus_addresses);
                    else if (MCFDefinitions.DISP_VAR_TYPE_VAR_DEC.equals(display_variable_type.trim()))
                        mVariablesSpecial = typeNumerical(mReadResult, modbus_addresses, signed_variable, bits_var, display_base, display_units, display_units_fixed, display_variable_mode, display_enumeration_id, context, mDisplay_Mode, readNewAddress, getting_value_modbus_address284);
                    else if (MCFDefinitions.DISP_VAR_TYPE_NUM_ENUM.equals(display_variable_type.trim()))
                        mVariablesSpecial = typeNumerical(mReadResult, modbus_addresses, signed_variable, bits_var, display_base, display_units, display_units_fixed, display_variable_mode, display_enumeration_id, context, mDisplay_Mode, readNewAddress, getting_value_modbus_address284);
                    else if (MCFDefinitions.DISP_VAR_TYPE_BIT_TYPE.equals(display_variable_type.trim()))
                        mVariablesSpecial = typeBitNotReverse(mReadResult, display_variable_mode);
                    else if (MCFDefinitions.DISP_VAR_TYPE_CHAR.equals(display_variable_type.trim()))
                        mVariablesSpecial = typeChar(mReadResult, modbus_addresses);
                    else if (MCFDefinitions.DISP_VAR_TYPE_DRV_CUR_INV_CUR.equals(display_variable_type.trim()))
                        mVariablesSpecial = typeDrvCurNumerical(mReadResult, modbus_addresses, signed_variable, bits_var, display_base, display_units, display_units_fixed, display_variable_mode, display_enumeration_id, context, mDisplay_Mode, readNewAddress, getting_value_modbus_address284);
                    else if (MCFDefinitions.DISP_VAR_TYPE_DRV_POW_INV_POW.equals(display_variable_type.trim()))
                        mVariablesSpecial = typeDrvPowNumerical(mReadResult, modbus_addresses, signed_variable, bits_var, display_base, display_units, display_units_fixed, display_variable_mode, display_enumeration_id, context, mDisplay_Mode, readNewAddress, getting_value_modbus_address284);
                    else if (MCFDefinitions.DISP_VAR_TYPE_TIME_SHORT.equals(display_variable_type.trim()))
                        mVariablesSpecial = typeTimeLOGShort(mReadResult, modbus_addresses);
                }
            cursor_variable.close();
        }
        return mVariablesSpecial;
    }

    /**
     * Return the value read for the variable
     * @param display_variable_identifier_to_write String
     * @param context Context
     * @param mDisplay_Mode int
     * @param RealValue String
     * @param readNewAddress boolean
     * @param getting_value_modbus_address284 boolean
     * @return String
     */
    public static String readVariable(String display_variable_identifier_to_write,
                                      Context context, int mDisplay_Mode, String RealValue,
                                      final boolean readNewAddress, boolean getting_value_modbus_address284) throws SocketTimeoutException, ConnectException {
        return read1Variable(false, 0 ,display_variable_identifier_to_write,
                context, mDisplay_Mode, RealValue, readNewAddress, getting_value_modbus_address284);
    }

    /**
     * Return the given value converted as the variable
     * @param value int
     * @param display_variable_identifier_to_write String
     * @param context Context
     * @param mDisplay_Mode int
     * @param RealValue String
     * @param readNewAddress boolean
     */
    public static String convertValue(int value, String display_variable_identifier_to_write,
                                      Context context, int mDisplay_Mode, String RealValue,
                                      final boolean readNewAddress, boolean getting_value_modbus_address284) throws SocketTimeoutException, ConnectException {
        return read1Variable(true, value, display_variable_identifier_to_write,
                context, mDisplay_Mode, RealValue, readNewAddress, getting_value_modbus_address284);
    }

    /**
     * Returns a string with one character per bit, most significant bit first
     *
     * @param mReadResult
     * @param display_variable_mode
     * @return
     */
    protected static String typeBitNotReverse(int mReadResult, String display_variable_mode) {

        String text = "";
        int numberOfBits = getNumberOfBits(display_variable_mode);
        if (numberOfBits > 0)
            text = "";
        else
            text = "-";
        boolean[] bools = new boolean[numberOfBits];

        for (int i = bools.length - 1; i >= 0; i--) {
            bools[i] = (((1 << i) & mReadResult) != 0);
        }
        for (boolean value : bools) {
            if (value)
                text = text + "X";
            else
                text = text + "0";
        }
        return new StringBuilder(text).reverse().toString();
    }

    protected static String typeChar(int mReadResult, int modbus_addresses) {
        return (char) mReadResult + "";
    }

    protected static String typeDrvCurNumerical(int mReadResult, int modbus_addresses, String signed_variable, String bits_var, String display_base, String display_units, String display_units_fixed, String display_variable_mode, String display_enumeration_id, Context context, int mDisplay_Mode, boolean readNewAddress, boolean getting_value_modbus_address284) {
        String NumericWithUnits = typeNumerical(mReadResult, modbus_addresses, signed_variable, bits_var, display_base, display_units, display_units_fixed, display_variable_mode, display_enumeration_id, context, mDisplay_Mode, readNewAddress, getting_value_modbus_address284);
        if (NumericWithUnits.matches(".*\\d.*")) {
            String mValue_Ke;
            try {
                mValue_Ke = readVariable(getIdentifierSpecial(MCFDefinitions.DRV_CURRENT_VAR_SPECIAL, context), context, mDisplay_Mode, "1", readNewAddress, false);
            } catch (Exception e) {
                e.printStackTrace();
                mValue_Ke = "1";
            }
            Cursor cursor_m = SQLiteConnectionAutoMCF.getInstance(context).getCurrentProduct();
            cursor_m.moveToFirst();
            int identifier = cursor_m.getInt(cursor_m.getColumnIndex("Product"));
            cursor_m.close();
            if(identifier == 23){

                if((modbus_addresses == 105 || modbus_addresses == 108) && display_enumeration_id.equals("72") || (modbus_addresses == 941 || modbus_addresses == 281) && display_enumeration_id.equals("0"))
                    NumericWithUnits =  formatSpecialDrvCurNumerical(mReadResult,  modbus_addresses,  signed_variable,  bits_var,  display_base,  display_units,  display_units_fixed,  display_variable_mode,  display_enumeration_id,  context,  mDisplay_Mode,  readNewAddress, getting_value_modbus_address284,  mValue_Ke);
                else
                    NumericWithUnits = typeNumerical((int)(mReadResult * Util.getFloatFromString(mValue_Ke)), modbus_addresses, signed_variable, bits_var, display_base, display_units, display_units_fixed, display_variable_mode, display_enumeration_id, context, mDisplay_Mode, readNewAddress, getting_value_modbus_address284);

            }else if (identifier == 33)
                NumericWithUnits = typeNumerical((int)(mReadResult * Util.getFloatFromString(mValue_Ke)), modbus_addresses, signed_variable, bits_var, display_base, display_units, display_units_fixed, display_variable_mode, display_enumeration_id, context, mDisplay_Mode, readNewAddress, getting_value_modbus_address284);
            else
                NumericWithUnits = typeNumerical((int)(mReadResult * Util.getFloatFromString(mValue_Ke)), modbus_addresses, signed_variable, bits_var, display_base, display_units, display_units_fixed, display_variable_mode, display_enumeration_id, context, mDisplay_Mode, readNewAddress, getting_value_modbus_address284);
        }
        return NumericWithUnits;
    }

    /**
     * Special format of Drive Current using ke parameter
     *
     * @param mReadResult
     * @param modbus_addresses
     * @param signed_variable
     * @param bits_var
     * @param display_base
     * @param display_units
     * @param display_units_fixed
     * @param display_variable_mode
     * @param display_enumeration_id
     * @param context
     * @param mDisplay_Mode
     * @param readNewAddress
     * @param getting_value_modbus_address284
     * @param mValue_Ke
     * @return
     */
    private static String formatSpecialDrvCurNumerical(int mReadResult, int modbus_addresses, String signed_variable, String bits_var,
                                                       String display_base, String display_units, String display_units_fixed,
                                                       String display_variable_mode, String display_enumeration_id, Context context,
                                                       int mDisplay_Mode, boolean readNewAddress, boolean getting_value_modbus_address284, String mValue_Ke){
        String realValue = typeNumerical((int)(mReadResult * Util.getFloatFromString(mValue_Ke)), modbus_addresses, signed_variable, bits_var, display_base, display_units, display_units_fixed, display_variable_mode, display_enumeration_id, context, mDisplay_Mode, readNewAddress, getting_value_modbus_address284);
        realValue = realValue.replace(Util.getUnit(display_units), "");
        double dValue = Util.parseDouble(realValue);
        dValue -= 0.1;
        if(String.valueOf(dValue).length() > 6){
            DecimalFormat decimalFormat = new DecimalFormat("###.##");
            dValue = Double.valueOf(decimalFormat.format(dValue).replace(",","."));
        }
        if(String.valueOf(dValue).length() > 4){
            if(String.valueOf(dValue).charAt(3)=='.') {
                if (String.valueOf(dValue).length() < 6)
                    return String.valueOf(dValue) + Util.getUnit(display_units);
                else
                    return String.valueOf(dValue).substring(0,5) + Util.getUnit(display_units);
            } else {
                if(String.valueOf(dValue).length() < 6)
                    return String.valueOf(dValue) + Util.getUnit(display_units);
                else
                    return String.valueOf(dValue).substring(0,4) + Util.getUnit(display_units);
            }
        }
        else
            if(String.valueOf(dValue).length() < 6)
                return String.valueOf(dValue) + Util.getUnit(display_units);
            else
                return String.valueOf(dValue).substring(0,4) + Util.getUnit(display_units);
    }

    /**
     * Special format of power using ke parameter
     *
     * @param mReadResult
     * @param modbus_addresses
     * @param signed_variable
     * @param bits_var
     * @param display_base
     * @param display_units
     * @param display_units_fixed
     * @param display_variable_mode
     * @param display_enumeration_id
     * @param context
     * @param mDisplay_Mode
     * @param readNewAddress
     * @param getting_value_modbus_address284
     * @return
     */
    protected static String typeDrvPowNumerical(int mReadResult, int modbus_addresses, String signed_variable, String bits_var, String display_base, String display_units, String display_units_fixed, String display_variable_mode, String display_enumeration_id, Context context, int mDisplay_Mode, boolean readNewAddress, boolean getting_value_modbus_address284) {
        String NumericWithUnits = typeNumerical(mReadResult, modbus_addresses, signed_variable, bits_var, display_base, display_units, display_units_fixed, display_variable_mode, display_enumeration_id, context, mDisplay_Mode, readNewAddress, getting_value_modbus_address284);
        if (NumericWithUnits.matches(".*\\d.*")) {
            String mValue_Ke;
            try {
                mValue_Ke = readVariable(getIdentifierSpecial(MCFDefinitions.DRV_POWER_VAR_SPECIAL, context), context, mDisplay_Mode, "1", readNewAddress, false);
            } catch (Exception e) {
                e.printStackTrace();
                mValue_Ke = "1";
            }

            NumericWithUnits = typeNumerical((int)(mReadResult * Util.getFloatFromString(mValue_Ke)), modbus_addresses, signed_variable, bits_var, display_base, display_units, display_units_fixed, display_variable_mode, display_enumeration_id, context, mDisplay_Mode, readNewAddress, getting_value_modbus_address284);
        }
        return NumericWithUnits;
    }

    /**
     * Returns the text of the identifier in the given language (1 = language1, otherwise language2)
     */
    public static String getText(String text_identifier, Context context, int currentLanguage) {
        String text = "";
        Cursor cursor_text = SQLiteConnectionAutoMCF.getInstance(context).getText(text_identifier);
        if (cursor_text != null) {
            cursor_text.moveToFirst();
            if (currentLanguage == 1)
                text = cursor_text.getString(cursor_text.getColumnIndex("language1"));
            else
                text = cursor_text.getString(cursor_text.getColumnIndex("language2"));
            cursor_text.close();
        }
        return text;
    }

    protected static String typeWarningSpecial(int mReadResult, Context context, int currentLanguage) {
        String result = "-";
        int warningCode = mReadResult & 0xff;
        int warningExtra = mReadResult >> 8 & 0xff;
        Cursor cursor_m = SQLiteConnectionAutoMCF.getInstance(context).getCurrentProduct();
        cursor_m.moveToFirst();
        int identifier = cursor_m.getInt(cursor_m.getColumnIndex("Product"));
        cursor_m.close();
        String[] version = typeVersion(261, 3203).split(Pattern.quote("."));
        boolean extraFromHighBits = false;
        if (identifier == 28 && Integer.valueOf(version[0]) >= 1 && Integer.valueOf(version[1]) >= 5) {
            warningExtra = mReadResult >> 10 & 0xff;
            extraFromHighBits = true;
        }
        Cursor cursor_warning = SQLiteConnectionAutoMCF.getInstance(context).getWarning("" + warningCode);
        if (cursor_warning != null) {
            cursor_warning.moveToFirst();
            String text = getText(cursor_warning.getString(cursor_warning.getColumnIndex("warning_description")), context, currentLanguage);
            result = warningExtra > 0 ? text + "(" + warningExtra + ")" : text;
            cursor_warning.close();
        }
        return extraFromHighBits && result.isEmpty() ? "0" : result;
    }

    public static String typeFaultSpecial(int mReadResult, Context context, int currentLanguage) {
        String result = "-";
        int faultExtra = mReadResult >> 8 & 0xff;
        Cursor cursor_fault = SQLiteConnectionAutoMCF.getInstance(context).getFault("" + (mReadResult & 0xff));
        if (cursor_fault != null) {
            cursor_fault.moveToFirst();
            String text = getText(cursor_fault.getString(cursor_fault.getColumnIndex("fault_description")), context, currentLanguage);
            result = faultExtra > 0 ? text + "(" + faultExtra + ")" : text;
            cursor_fault.close();
        }
        return result;
    }

    protected static String typeFaultCodeSpecial(int mReadResult, String display_enumeration_id, Context context, int currentLanguage, boolean getting_value_modbus_address284) {
        return typeEnum(mReadResult, display_enumeration_id, context, currentLanguage, getting_value_modbus_address284);
    }

    protected static String typeWarningCodeSpecial(int mReadResult, String display_enumeration_id, Context context, int currentLanguage, boolean getting_value_modbus_address284) {
        return typeEnum(mReadResult, display_enumeration_id, context, currentLanguage, getting_value_modbus_address284);
    }

    protected static String typeDriveCodeSpecial(int mReadResult, String display_enumeration_id, Context context, int currentLanguage, boolean getting_value_modbus_address284) {
        return typeEnum(mReadResult, display_enumeration_id, context, currentLanguage, getting_value_modbus_address284);
    }

    /**
     * Returns a string RTC text_value from a read modbus and the next five followings
     *
     * @param mReadResult
     * @param modbus_address
     * @param context
     * @return
     */
    protected static String typeTimeRTC(int mReadResult, int modbus_address, Context context) {
        int minute = 0, hour = 0, day = 0, month = 0, year = 0;
        int[] modbus_addresses = new int[]{modbus_address + 1, modbus_address + 2, modbus_address + 3, modbus_address + 4, modbus_address + 5};
        // MULTIPLE variable
        int[] mReadResults = ModbusCom.getInstance().readMultipleModbusRegisters(modbus_addresses, context);
        if (mReadResults != null && mReadResults.length >= 5) {
            minute = mReadResults[0];
            hour = mReadResults[1];
            day = mReadResults[2];
            month = mReadResults[3];
            year = mReadResults[4];
        }

        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Calendar date = Calendar.getInstance();
        try {
            date.setTime(format.parse(day + "/" + month + "/" + year + " " + hour + ":" + minute + ":" + mReadResult));
        } catch (ParseException e) {
            LoggerWriter.getInstance().addRecordToLog(e);
        }

        return format.format(date.getTime());
    }

    /**
     * Returns a string TIMELOG text_value from a read modbus and the next one following
     *
     * @param mReadResult
     * @param modbus_address
     * @return
     */
    protected static String typeTimeLOG(int mReadResult, int modbus_address) {
        int hoursMinutes = ModbusCom.getInstance().readModbusVal((char) (modbus_address + 1), 1);
        int Day = mReadResult >> 11;
        int Month = (mReadResult >> 7) & 0x0F;
        int Year = (mReadResult & 0x3F) + 2000;
        int Hours = hoursMinutes >> 8;
        int Minutes = hoursMinutes & 0x00FF;

        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        Calendar date = Calendar.getInstance();
        try {
            date.setTime(format.parse(Day + "/" + Month + "/" + Year + " " + Hours + ":" + Minutes));
        } catch (ParseException e) {
            LoggerWriter.getInstance().addRecordToLog(e);
        }

        return format.format(date.getTime());
    }

    protected static String typeTimeLOGShort(int mReadResult, int modbus_addresses) {
        int mDate = mReadResult;
        int mTimeH = ModbusCom.getInstance().readModbusVal((char)(modbus_addresses + 1), 1);
        int mTimeM = ModbusCom.getInstance().readModbusVal((char)(modbus_addresses + 2), 1);
        return  mDate + ":" + mTimeH + ":" + mTimeM;
    }

    /**
     * Returns a string IP_ADDRESS text_value of a read modbus
     *
     * @param mReadResult
     * @param modbus_address
     * @param context
     * @return
     */
    protected static String typeIP(int mReadResult, int modbus_address, Context context) {
        int[] modbus_addresses = new int[]{modbus_address + 1, modbus_address + 2, modbus_address + 3};
        // MULTIPLE variable
        int[] mReadResults = ModbusCom.getInstance().readMultipleModbusRegisters(modbus_addresses, context);
        int b1 = 0, b2 = 0, b3 = 0;
        if (mReadResults != null && mReadResults.length >= 3) {
            b1 = mReadResults[0];
            b2 = mReadResults[1];
            b3 = mReadResults[2];
        }
        return (mReadResult) + "." + b1 + "." + b2 + "." + b3;
    }

    /**
     * Returns a string version text_value of a read modbus and the next one following
     *
     * @param mReadResult
     * @param modbus_address
     * @return
     */
    protected static String typeVersion(int mReadResult, int modbus_address) {
        int lowWord = ModbusCom.getInstance().readModbusVal((char) (modbus_address + 1), 1);
        byte[] bytes = new byte[] {(byte)((mReadResult & 0xff00)>>8),
                (byte)(mReadResult & 0xff),
                (byte)((lowWord & 0xff00)>>8),
                (byte)(lowWord & 0xff)};
        return  String.valueOf(bytes[0] & 0xff)+"."+String.valueOf(bytes[1] & 0xff)+"."+String.valueOf(bytes[2] & 0xff)+"-"+String.valueOf(bytes[3] & 0xff);
    }

    /**
     * Returns a string HEXADECIMAL text_value of a read modbus
     *
     * @param mReadResult
     * @return
     */
    protected static String typeHEX(int mReadResult) {
        if (mReadResult < 16) {
            return "0x0" + Integer.toHexString(mReadResult).toUpperCase();
        } else {
            return "0x" + Integer.toHexString(mReadResult).toUpperCase();
        }
    }

    /**
     * Returns a string MAC ADDRESS text_value of a read modbus and the next five followings
     *
     * @param mReadResult
     * @param modbus_address
     * @param context
     * @return
     */
    protected static String typeMACAddress(int mReadResult, int modbus_address, Context context) {
        int[] modbus_addresses = new int[]{modbus_address + 1, modbus_address + 2, modbus_address + 3, modbus_address + 4, modbus_address + 5};
        // MULTIPLE variable
        int[] mReadResults = ModbusCom.getInstance().readMultipleModbusRegisters(modbus_addresses, context);
        int b1 = 0, b2 = 0, b3 = 0, b4 = 0, b5 = 0;
        if (mReadResults != null && mReadResults.length >= 5) {
            b1 = mReadResults[0];
            b2 = mReadResults[1];
            b3 = mReadResults[2];
            b4 = mReadResults[3];
            b5 = mReadResults[4];
        }
        return Integer.toHexString(mReadResult) + ":" + Integer.toHexString(b1) + ":" + Integer.toHexString(b2) + ":"
                + Integer.toHexString(b3) + ":" + Integer.toHexString(b4) + ":"
                + Integer.toHexString(b5);
    }

    /**
     * Returns a string NUMERICAL text_value from a read modbus and, for 32 bit values, the next one
     *
     * @param mReadResult
     * @param modbus_address
     * @param signed_variable
     * @param bits_var
     * @param display_base
     * @param display_units
     * @param display_units_fixed
     * @param display_variable_mode
     * @param display_enumeration_id
     * @param context
     * @param currentLanguage
     * @param readNewAddress
     * @param getting_value_modbus_address284
     * @return
     */
    public static String typeNumerical(int mReadResult, int modbus_address, String signed_variable,
                                       String bits_var, String display_base, String display_units,
                                       String display_units_fixed, String display_variable_mode,
                                       String display_enumeration_id, Context context, int currentLanguage,
                                       boolean readNewAddress, boolean getting_value_modbus_address284) {
        String result_text = "-";
        if ("0".equals(bits_var)) {
            result_text = getValueWithUnits(getFormattedDecimals(getFormattedValue(mReadResult, display_base, signed_variable, display_units), display_variable_mode), display_units, display_units_fixed, context, currentLanguage, readNewAddress, getting_value_modbus_address284);
        } else {
            // 32 bit value: the read register is the high word and the next register the low word; the
            // int they make already holds the sign, so it is not wrapped to 16 bits as signed
            int lResult = ModbusCom.getInstance().readModbusVal((char) (modbus_address + 1), 1);
            if (lResult != -1 && mReadResult != -1) {
                String value;
                if (lResult == 0xFFFF && mReadResult == 0xFFFF)
                    value = UnsignedInteger.MAX_VALUE.toString();
                else
                    value = getFormattedValue(mReadResult << 16 | lResult, display_base, "0", display_units);
                result_text = getValueWithUnits(getFormattedDecimals(value, display_variable_mode), display_units, display_units_fixed, context, currentLanguage, readNewAddress, getting_value_modbus_address284);
            }
        }
        if(getting_value_modbus_address284 && !"0".equals(display_enumeration_id.trim())){
            String mSpecialValue = typeEnum(mReadResult, display_enumeration_id, context, currentLanguage, getting_value_modbus_address284);
            if(!"-".equals(mSpecialValue))
                result_text = mSpecialValue;
        }
        return result_text;
    }

    protected static String typeString(int size, int modbus_address, Context context) {
        String string = "";
        if (size <= 0 || size > 0xFFFF)
            return string;
        int[] modbus_addresses = new int[size];
        for(int i = 1; i <= size; i++)
            modbus_addresses[i-1] = modbus_address+i;
        // MULTIPLE variable
        int[] mReadResults = ModbusCom.getInstance().readMultipleModbusRegisters(modbus_addresses, context);
        for(int i = 0; mReadResults != null && i < size && i < mReadResults.length; i++)
            if (((char)mReadResults[i]) != '\u0000')
                string = string +  ((char)mReadResults[i]+"");
        return string;
    }

    protected static String typeBitReverse(int mReadResult, String display_variable_mode, String display_enumeration_id, Context context, int currentLanguage, String display_base, String display_signed, String display_units) {
        String text = "";
        int numberOfBits = getNumberOfBits(display_variable_mode);
        if (numberOfBits > 0)
            text = "";
        else
            text = "-";
        boolean[] bools = new boolean[numberOfBits];

        for (int i = 0; i < numberOfBits; i++) {
            bools[i] = (((1 << i) & mReadResult) != 0);
        }

        // get enable/disable depending on the enums
        ArrayList<Boolean> shownBits = hideConditionalsBytes(display_enumeration_id, context,currentLanguage, display_base, display_signed, display_units, bools);

        for (boolean value : shownBits) {
            if (value)
                text = text + "X";
            else
                text = text + "0";
        }
        return text;
    }

    /**
     * Returns a string text_value of an array of bits according to the number of bits
     *
     * @param mReadResult
     * @param display_variable_mode gives the number of bits
     * @return
     */
    protected static String typeBitReverseWithoutID(int mReadResult, String display_variable_mode) {
        String text = "";
        int numberOfBits = getNumberOfBits(display_variable_mode);
        if (numberOfBits > 0)
            text = "";
        else
            text = "-";
        boolean[] bools = new boolean[numberOfBits];

        for (int i = 0; i < numberOfBits; i++) {
            bools[i] = (((1 << i) & mReadResult) != 0);
        }

        for (boolean value : bools) {
            if (value)
                text = text + "X";
            else
                text = text + "0";
        }
        return text;
    }

    /**
     * Returns an string value of a read modbus for a bits enumeration
     *
     * @param mReadResult
     * @param display_variable_mode
     * @param display_enumeration_id
     * @param context
     * @return
     */
    protected static String typeBitEnum(int mReadResult, String display_variable_mode, String display_enumeration_id, Context context, int currentLanguage, String display_base, String display_signed, String display_units, int modbus_addresses) {
        String text = "";
        int numberOfBits = getNumberOfBits(display_variable_mode);
        boolean[] bools = new boolean[getNumberOfBits(display_variable_mode)];
        if(mReadResult > 0){
            text = Integer.toBinaryString(mReadResult);
            text = text.replace("1", "X");
            if(text.length() < numberOfBits ){
                int difference = numberOfBits - text.length();
                String zeros = "";
                for(int i = 0; i < difference; i++)
                    zeros = zeros.concat("0");
                text = zeros + text;
            }
            char[] reverse = new StringBuilder(text).reverse().toString().toCharArray();
            int identifier = getDeviceProductIdentifier(context);
            if(identifier == 28)
                if(modbus_addresses == 1390){
                    for (int i = 0; i < 10; i++)
                        if (Character.toString(reverse[i]).equals("X"))
                            bools[i] = true;
                        else
                            bools[i] = false;
                }
        } else {
            for (int i = 0; i < numberOfBits; i++) {
                text = text.concat("0");
            }
        }

        int identifier = getDeviceProductIdentifier(context);
        if(identifier == 28)
            if(modbus_addresses == 1390 || modbus_addresses == 1393 || modbus_addresses == 1394) {
                // get enable/disable depending on the enums
                ArrayList<Boolean> shownBits = hideConditionalsBytes(display_enumeration_id, context, currentLanguage, display_base, display_signed, display_units, bools);
                text = "";
                for (boolean value : shownBits) {
                    if (value)
                        text = text.concat("X");
                    else
                        text = text.concat("0");
                }
            }

        return text;
    }

    public static ArrayList<Boolean> hideConditionalsBytes(final String display_enumeration_id, final Context context, final int currentLanguage, final String mDsp_variable_base, final String mDsp_variable_signed, final String mDsp_variable_units, final boolean[] mBooleans){

        final ArrayList<String> mListConditionalHidesID = new ArrayList<>();
        ArrayList<Boolean> mListConditionalHidesBooleans;
        boolean end = false;

        String display_enumeration_id_aux = display_enumeration_id;
        while (!end) {
            Cursor cursor_enum = SQLiteConnectionAutoMCF.getInstance(context).getEnum(display_enumeration_id_aux);
            if (cursor_enum != null) {
                cursor_enum.moveToFirst();
                String function_value = cursor_enum.getString(cursor_enum.getColumnIndex("extended_enum_id"));
                String[] spilled_values = cursor_enum.getString(cursor_enum.getColumnIndex("extra")).split(",");

                if (function_value != null && "0".equals(function_value.trim())) {
                    for (int i = 0; i < spilled_values.length; i = i + 3) {
                        if (spilled_values[i] != null) {
                            String[] mStringArray = new String[2];
                            mStringArray[0] = getText(spilled_values[i], context, currentLanguage);
                            if(spilled_values.length >= 2)
                                mStringArray[1] = getFormattedValue(Util.parseInt(spilled_values[i+1]), mDsp_variable_base, mDsp_variable_signed, mDsp_variable_units);
                            else
                                mStringArray[1] = "";
                            if(spilled_values.length >= 3)
                                mListConditionalHidesID.add(spilled_values[i+2]);
                            else
                                mListConditionalHidesID.add("0");
                        }
                    }
                    end = true;
                } else {
                    if (function_value != null) {
                        for (int i = 0; i < spilled_values.length; i = i + 3) {
                            if (spilled_values[i] != null) {
                                String[] mStringArray = new String[2];
                                mStringArray[0] = getText(spilled_values[i], context, currentLanguage);
                                if(spilled_values.length >= 2)
                                    mStringArray[1] = getFormattedValue(Util.parseInt(spilled_values[i+1]), mDsp_variable_base, mDsp_variable_signed, mDsp_variable_units);
                                else
                                    mStringArray[1] = "";
                                if(spilled_values.length >= 3)
                                    mListConditionalHidesID.add(spilled_values[i+2]);
                                else
                                    mListConditionalHidesID.add("0");
                            }
                        }
                    }
                }
                display_enumeration_id_aux = function_value;
                cursor_enum.close();
            } else
                end = true;
        }
        mListConditionalHidesBooleans = new ArrayList<>();
        try {
            if(mListConditionalHidesID.size()>0) {
                boolean[] mHideOrNot = areConditionalHides(context, mListConditionalHidesID);
                for (int i = 0; i < mHideOrNot.length; i++) {
                    if (!mHideOrNot[i]) {
                        mListConditionalHidesBooleans.add(mBooleans[i]);
                    }
                }
            } else {
                for(int i = 0; i < mBooleans.length; i++)
                    mListConditionalHidesBooleans.add(mBooleans[i]);
            }
        } catch (SocketTimeoutException | ConnectException e) {
            LoggerWriter.getInstance().addRecordToLog(e);
        }
        return mListConditionalHidesBooleans;
    }

    /**
     * Returns the enumeration text of the read value, or the plain value when no text is requested
     *
     * @param mReadResult
     * @param display_enumeration_id
     * @param context
     * @return
     */
    protected static String typeEnum(int mReadResult, String display_enumeration_id, Context context, int currentLanguage, boolean getting_value_modbus_address284) {
        if(!getting_value_modbus_address284)
            return mReadResult + "";
        String result = "-";

        Cursor cursor_enum = SQLiteConnectionAutoMCF.getInstance(context).getEnum(display_enumeration_id);
        if(cursor_enum != null) {
            cursor_enum.moveToFirst();
            String function_value = cursor_enum.getString(cursor_enum.getColumnIndex("extended_enum_id"));
            String[] spilled_values = cursor_enum.getString(cursor_enum.getColumnIndex("extra")).split(",");
            if ("0".equals(function_value.trim())) {
                for (int i = 1; i < spilled_values.length; i = i + 3) {
                    if ((mReadResult+"").equals(spilled_values[i].trim()))
                        result = getText(spilled_values[i - 1], context, currentLanguage);
                }
            } else {
                for (int i = 1; i < spilled_values.length; i = i + 3) {
                    if ((mReadResult+"").equals(spilled_values[i].trim()))
                        result = getText(spilled_values[i - 1], context, currentLanguage);
                }
                // Not found: look in the extended enumeration
                if ("-".equals(result)) {
                    result = typeEnum(mReadResult, function_value, context, currentLanguage, getting_value_modbus_address284);
                }
            }
            cursor_enum.close();
        }
        return result;
    }

    /**
     * Get a formatted value depending on the base code and the units
     * @param mReadResult
     * @param mDsp_variable_base
     * @param mDsp_variable_signed
     * @param mDsp_variable_units
     * @return
     */
    public static String getFormattedValue(int mReadResult, String mDsp_variable_base, String mDsp_variable_signed, String mDsp_variable_units) {
        String result = "0";
        try {
            switch (mDsp_variable_base) {
                case MCFDefinitions.DISP_BASE_NONE:
                    if ("1".equals(mDsp_variable_signed))
                        result = String.valueOf((short) mReadResult);
                    else
                        result = String.valueOf(mReadResult);
                    break;
                case MCFDefinitions.DISP_BASE_10:
                    if ("1".equals(mDsp_variable_signed))
                        result = String.valueOf((short) mReadResult / 10d);
                    else
                        result = String.valueOf(mReadResult / 10d);
                    break;
                case MCFDefinitions.DISP_BASE_10000:
                    if ("1".equals(mDsp_variable_signed)) {
                        short a = (short) mReadResult;
                        result = String.valueOf((MCFDefinitions.DISP_UNITS_PERCENT.equals(mDsp_variable_units) || MCFDefinitions.DISP_UNITS_PERCENT_HZ.equals(mDsp_variable_units)
                                || MCFDefinitions.DISP_UNITS_PERCENT_SECOND.equals(mDsp_variable_units)) ? a / 100d : a / 10000d);
                    } else {
                        boolean activation_none_active_all = (MCFDefinitions.ENUM_15001_OFF == mReadResult || MCFDefinitions.ENUM_15010_OFF == mReadResult);
                        if (MCFDefinitions.DISP_UNITS_PERCENT.equals(mDsp_variable_units) || MCFDefinitions.DISP_UNITS_PERCENT_HZ.equals(mDsp_variable_units)
                                || MCFDefinitions.DISP_UNITS_PERCENT_SECOND.equals(mDsp_variable_units))
                            result = String.valueOf(mReadResult / 100d);
                        else if (activation_none_active_all)
                            result = String.valueOf((double) mReadResult);
                        else
                            result = String.valueOf(mReadResult / 10000d);
                    }
                    break;
                case MCFDefinitions.DISP_BASE_100:
                    if ("1".equals(mDsp_variable_signed))
                        result = String.valueOf((short) mReadResult / 100d);
                    else
                        result = String.valueOf(mReadResult / 100d);
                    break;
                case MCFDefinitions.DISP_BASE_1000:
                    if ("1".equals(mDsp_variable_signed))
                        result = String.valueOf((short) mReadResult / 1000d);
                    else
                        result = String.valueOf(mReadResult / 1000d);
                    break;
                case MCFDefinitions.DISP_BASE_8192:
                    result = String.valueOf((double) (mReadResult * 100 / 8192));
                    break;
                default:
                    result = String.valueOf(mReadResult);
                    break;
            }
        } catch (Exception e){
            LoggerWriter.getInstance().addRecordToLog(e);
        }
        return result;
    }

    /**
     * Format decimals of value
     * @param mReadResult
     * @param mDsp_variable_decimals
     * @return
     */
    public static String getFormattedDecimals(String mReadResult, String mDsp_variable_decimals) {
        String result = "0";
        try {
            switch (mDsp_variable_decimals) {
                case MCFDefinitions.DISP_VAR_MODE_0DEC:
                    result = String.format("%.0f", Util.parseDouble(mReadResult));
                    break;
                case MCFDefinitions.DISP_VAR_MODE_1DEC:
                    result = String.format("%.1f", Double.parseDouble(mReadResult)).replace(",",".");
                    break;
                case MCFDefinitions.DISP_VAR_MODE_2DEC:
                    result = String.format("%.2f", Util.parseDouble(mReadResult)).replace(",",".");
                    break;
                case MCFDefinitions.DISP_VAR_MODE_3DEC:
                    result = String.format("%.3f", Util.parseDouble(mReadResult)).replace(",",".");
                    break;
                default:
                    result = mReadResult;
                    break;
            }
        } catch (Exception e){
            LoggerWriter.getInstance().addRecordToLog(e);
        }
        return result;
    }

    /**
     * Returns number of bits
     *
     * @param val
     * @return
     */
    protected static int getNumberOfBits(String val) {
        int number = 0;
        try {
            switch (val) {
                case MCFDefinitions.DISP_VAR_MODE_1BIT:
                    number = 1;
                    break;
                case MCFDefinitions.DISP_VAR_MODE_2BIT:
                    number = 2;
                    break;
                case MCFDefinitions.DISP_VAR_MODE_3BIT:
                    number = 3;
                    break;
                case MCFDefinitions.DISP_VAR_MODE_4BIT:
                    number = 4;
                    break;
                case MCFDefinitions.DISP_VAR_MODE_5BIT:
                    number = 5;
                    break;
                case MCFDefinitions.DISP_VAR_MODE_6BIT:
                    number = 6;
                    break;
                case MCFDefinitions.DISP_VAR_MODE_7BIT:
                    number = 7;
                    break;
                case MCFDefinitions.DISP_VAR_MODE_8BIT:
                    number = 8;
                    break;
                case MCFDefinitions.DISP_VAR_MODE_9BIT:
                    number = 9;
                    break;
                case MCFDefinitions.DISP_VAR_MODE_10BIT:
                    number = 10;
                    break;
                case MCFDefinitions.DISP_VAR_MODE_11BIT:
                    number = 11;
                    break;
                case MCFDefinitions.DISP_VAR_MODE_12BIT:
                    number = 12;
                    break;
                case MCFDefinitions.DISP_VAR_MODE_13BIT:
                    number = 13;
                    break;
                case MCFDefinitions.DISP_VAR_MODE_14BIT:
                    number = 14;
                    break;
                case MCFDefinitions.DISP_VAR_MODE_15BIT:
                    number = 15;
                    break;
                case MCFDefinitions.DISP_VAR_MODE_16BIT:
                    number = 16;
                    break;
            }
        }catch (Exception e){
            LoggerWriter.getInstance().addRecordToLog(e);
        }
        return number;
    }

    /**
     * Returns a string of the text depending of the units
     *
     * @param read_value
     * @param mDsp_variable_units
     * @param context
     * @param currentLanguage
     * @return read value + units
     */
    public static String getValueWithUnits(String read_value, String mDsp_variable_units, String display_units_fixed, Context context, int currentLanguage, boolean readNewAddress, boolean getting_value_modbus_address284) {
        String result = "0";
        if ("0".equals(display_units_fixed)) {
            try {
                switch (mDsp_variable_units) {
                    case "1":
                        read_value = read_value.concat("%");
                        break;
                    case "2":
                        read_value = read_value.concat("Hz");
                        break;
                    case "3":
                        read_value = read_value.concat("kHz");
                        break;
                    case "4":
                        read_value = read_value.concat("s");
                        break;
                    case "5":
                        read_value = read_value.concat("mV");
                        break;
                    case "6":
                        read_value = read_value.concat("V");
                        break;
                    case "7":
                        read_value = read_value.concat("kV");
                        break;
                    case "8":
                        read_value = read_value.concat("W");
                        break;
                    case "9":
                        read_value = read_value.concat("kW");
                        break;
                    case "10":
                        read_value = read_value.concat("MW");
                        break;
                    case "11":
                        read_value = read_value.concat("Wh");
                        break;
                    case "12":
                        read_value = read_value.concat("kWh");
                        break;
                    case "13":
                        read_value = read_value.concat("MWh");
                        break;
                    case "14":
                        read_value = read_value.concat("bit");
                        break;
                    case "15":
                        read_value = read_value.concat("ms");
                        break;
                    case "16":
                        read_value = read_value.concat("hex");
                        break;
                    case "17":
                        read_value = read_value.concat("k\u03a9");
                        break;
                    case "18":
                        read_value = read_value.concat("\u03a9");
                        break;
                    case "19":
                        read_value = read_value.concat("M\u03a9");
                        break;
                    case "20":
                        read_value = read_value.concat("RPM");
                        break;
                    case "21":
                        read_value = read_value.concat("\u00baC");
                        break;
                    case "22":
                        read_value = read_value.concat("A");
                        break;
                    case "23":
                        read_value = read_value.concat("mA");
                        break;
                    case "24":
                        read_value = read_value.concat("\u00b5s");
                        break;
                    case "25":
                        read_value = read_value.concat("mH");
                        break;
                    case "26":
                        read_value = read_value.concat("H");
                        break;
                    case "27":
                        read_value = read_value.concat("code");
                        break;
                    case "28":
                        read_value = read_value.concat("F\u00ba");
                        break;
                    case "29":
                        read_value = read_value.concat("m");
                        break;
                    case "30":
                        read_value = read_value.concat("h");
                        break;
                    case "31":
                        read_value = read_value.concat("");
                        break;
                    case "32":
                        read_value = read_value.concat("d");
                        break;
                    case "33":
                        read_value = read_value.concat("");
                        break;
                    case "34":
                        read_value = read_value.concat("bar");
                        break;
                    case "35":
                        read_value = read_value.concat("mbar");
                        break;
                    case "36":
                        read_value = read_value.concat("kPa");
                        break;
                    case "37":
                        read_value = read_value.concat("Pa");
                        break;
                    case "38":
                        read_value = read_value.concat("%/s");
                        break;
                    case "39":
                        read_value = read_value.concat("PPR");
                        break;
                    case "40":
                        read_value = read_value.concat("GWh");
                        break;
                    case "41":
                        read_value = read_value.concat("kVAr");
                        break;
                    case "42":
                        read_value = read_value.concat("bps");
                        break;
                    case "43":
                        read_value = read_value.concat("%/Hz");
                        break;
                    case "44":
                        read_value = read_value.concat("kVA");
                        break;
                    case "45":
                        read_value = read_value.concat("kVAr/h");
                        break;
                    case "46":
                        read_value = read_value.concat("kVAh");
                        break;
                    case "47":
                        read_value = read_value.concat("\u00ba");
                        break;
                    case "48":
                        read_value = read_value.concat("\u00b5F");
                        break;
                    case "49":
                        read_value = read_value.concat("mH/km");
                        break;
                    case "50":
                        read_value = read_value.concat("\u03a9/km");
                        break;
                    case "51":
                        read_value = read_value.concat("\u00b5F/km");
                        break;
                    case "52":
                        read_value = read_value.concat("km");
                        break;
                }
            } catch (Exception e) {
                LoggerWriter.getInstance().addRecordToLog(e);
                return result;
            }
        } else {
            try {
                // The units are read from another variable
                read_value = read_value.concat(readVariable(mDsp_variable_units, context, currentLanguage, "", readNewAddress, getting_value_modbus_address284));
            } catch (Exception e) {
                e.printStackTrace();
                return result;
            }
        }
        return read_value;
    }

    /**
     * Check if the special identifier is one of the codes handled as a normal type
     *
     * @param special_identifier String
     * @return boolean
     */
    protected static boolean isNotUSED(String special_identifier) {
        boolean mValue = false;
        try {
            if (special_identifier!= null)
                switch (special_identifier) {
                    case "1":
                    case "2":
                    case "3":
                    case "5":
                    case "9":
                    case "10":
                    case "11":
                    case "12":
                    case "13":
                    case "14":
                    case "15":
                    case "16":
                    case "17":
                    case "18":
                    case "19":
                    case "21":
                    case "22":
                    case "23":
                    case "24":
                    case "25":
                    case "26":
                    case "27":
                    case "28":
                    case "29":
                    case "30":
                    case "31":
                    case "32":
                    case "33":
                    case "34":
                    case "35":
                    case "36":
                    case "37":
                    case "38":
                    case "40":
                    case "41":
                    case "42":
                    case "44":
                    case "45":
                    case "46":
                    case "47":
                    case "48":
                    case "49":
                    case "50":
                        mValue = true;
                        break;
                }
        } catch (Exception e) {
            LoggerWriter.getInstance().addRecordToLog(e);
        }
        return mValue;
    }
}
