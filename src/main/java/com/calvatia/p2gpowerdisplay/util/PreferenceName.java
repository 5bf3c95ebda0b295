/*
 * Holds the key strings used to store and read values through PreferencesUtil, plus a few fixed
 * constants that are not keys.
 */
package com.calvatia.p2gpowerdisplay.util;

/**
 * Class to store all the Preference Name
 */
public class PreferenceName {

    public static final String CLIENT = "0";
    public static final String CLIENT_QUALIFIED = "1";
    public static final String CLIENT_OTHER = "2";
    public static final long TIMER_TASK_DELAY = 1500;
    public static final int LOCATION_SERVICE = 0;
    /**
     * The quoted text, not the field name, is the stored key, so USER_LOGED saves under
     * "UserLogedOnApp". Changing a quoted value leaves any data saved under the old key unread.
     */
    public static String USER_LOGED = "UserLogedOnApp";
    public static String CHECK_BEFORE_SAVE = "CHECK_BEFORE_SAVE";
    public static String NOT_CHECK_VERSION = "NOT_CHECK_VERSION";
    public static String ROLE_VAR_SPECIAL = "ROLE_VAR_SPECIAL";
    public static String MCF_SELECTED_VERSION = "MCF_SELECTED_VERSION";
    public static String DATABASE_VERSION_EXTRA ="DATABASE_VERSION_EXTRA";
    public static String DATABASE_VERSION_MCF ="DATABASE_VERSION_MCF";
    public static String MCF_VERSIONS ="MCF_VERSIONS";
    public static String MCF_VERSION_ACTUAL ="MCF_VERSION_ACTUAL";
    public static String LOADING_MCF ="LoadingMCF";
    public static String SHORT_MENU ="ShortMenuActived";
    /**
     * The stored key is "MicroVersion", which differs from the field name, so look keys up by
     * their quoted text.
     */
    public static String DEVICE_VERSION ="MicroVersion";
    public static String UserName_Saved="UserName_Saved";
    public static String Loaded_DeviceModules="Loaded_DeviceModules";
    public static String Loaded_DeviceMCFVersion="Loaded_DeviceMCFVersion";
    public static String Password_Saved="Password_Saved";
    public static String OfflineSignup_Saved ="OfflineSignup_Saved";
    public static String Loaded_DeviceProgram ="Loaded_DeviceProgram";
    /**
     * Holds the name of the loaded plant. The plant rename dialog rewrites it when the renamed
     * plant matches it, ignoring case and surrounding spaces.
     */
    public static String Loaded_DevicePlant ="Loaded_DevicePlant";
    public static String Loaded_HaveDatalogguer ="Loaded_HaveDatalogguer";
    public static String Loaded_DatalogguerName ="Loaded_DatalogguerName";
    public static String Loaded_DeviceName="Loaded_DeviceName";
    public static String Loaded_DeviceIp="Loaded_DeviceIp";
    public static String Loaded_DatalogguerIp="Loaded_DatalogguerIp";
    public static String Loaded_DevicePort="Loaded_DevicePort";
    public static String Loaded_DatalogguerPort="Loaded_DatalogguerPort";
    public static String Last_Enter_Date="Last_Enter_Date";
    /**
     * LanguageHelper.configureLocale reads this as an int: 0 selects English and 1 selects
     * Spanish.
     */
    public static String Actual_Language="Actual_Language";
    public static String ActualAlarmsTab="ActualAlarmsTab";
    public static String ActualFragment="ActualFragment";
    public static String USER_TYPE="UserType";
    public static String DEVICE_LAT="DeviceLatitud";
    public static String DEVICE_LON="DeviceLongitud";
    public static String READ_NEW_ADDRESSES="READ_NEW_ADDRESSES";
    /**
     * The stored key is lowercase "downloadVersion", unlike the field name.
     */
    public static String DONWLOAD_VERSION="downloadVersion";
    /**
     * Address of the sign-in server; unset means APIConstants.SignInURL.
     */
    public static String SIGNIN_SERVER_URL="SIGNIN_SERVER_URL";


}
