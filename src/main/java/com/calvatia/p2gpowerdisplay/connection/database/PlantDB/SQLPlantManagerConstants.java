/*
 * Names the plant-device table and its columns, which the schema and every query in
 * SQLPlantManager share.
 */
package com.calvatia.p2gpowerdisplay.connection.database.PlantDB;

public class SQLPlantManagerConstants {
    public static final String TABLE_NAME = "Plant";
    public static final String ID_COL = "_id";
    public static final String PLANT_NAME_COL = "plantName";
    public static final String DEVICE_NAME_COL = "deviceName";
    public static final String DEVICE_IP_COL = "deviceIP";
    public static final String DEVICE_PORT_COL = "devicePort";
    public static final String DEVICE_ID_COL = "deviceID";
    public static final String DEVICE_TYPE_COL = "deviceType";
    /**
     * Padded with spaces so it can sit directly between two conditions, as in deviceName=? AND
     * plantName=?.
     */
    public static final String AND = " AND ";
}
