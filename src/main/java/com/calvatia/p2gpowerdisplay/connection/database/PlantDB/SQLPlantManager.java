/*
 * Stores plant devices in a single SQLite table, one row per device holding its plant, name, IP,
 * port, ID and type. Write methods open the database, insert or change rows, and close it again.
 * Read methods return an open Cursor over the matching rows and leave the database open so the
 * cursor can still be read. The schema is created on first open and rebuilt from scratch when the
 * version number rises.
 */
package com.calvatia.p2gpowerdisplay.connection.database.PlantDB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;

public class SQLPlantManager extends SQLiteOpenHelper {

    private static final String DB_NAME = "PlantManagerDB.sqlite";
    private static final int DB_RELEASE = 1;

    /**
     * Device IP is UNIQUE, so a second device with the same IP is refused; SQLiteDatabase.insert
     * reports this by returning -1 rather than by throwing.
     */
    private static final String DB_CREATE =
            "CREATE TABLE IF NOT EXISTS " + SQLPlantManagerConstants.TABLE_NAME +
                    " (" + SQLPlantManagerConstants.ID_COL + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                    SQLPlantManagerConstants.PLANT_NAME_COL + " VARCHAR(100), " +
                    SQLPlantManagerConstants.DEVICE_NAME_COL + " VARCHAR(100), " +
                    SQLPlantManagerConstants.DEVICE_IP_COL + " VARCHAR(100) UNIQUE, " +
                    SQLPlantManagerConstants.DEVICE_PORT_COL + " VARCHAR(100), " +
                    SQLPlantManagerConstants.DEVICE_ID_COL + " VARCHAR(100), " +
                    SQLPlantManagerConstants.DEVICE_TYPE_COL + " VARCHAR(100)" + ");";


    public SQLPlantManager(Context context) {
        super(context, DB_NAME, null, DB_RELEASE);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(DB_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Raising DB_RELEASE drops the table, with every stored device, and then recreates it
        // empty.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + SQLPlantManagerConstants.TABLE_NAME);
        onCreate(sqLiteDatabase);
    }

    public void addNewDevice(@NonNull String plantName, @NonNull String deviceName, @NonNull String deviceIP,
                             @NonNull String devicePort, @NonNull String deviceID, @NonNull String deviceType) {
        // Opening the database here runs onCreate when the database file does not exist yet.
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();

        if (sqLiteDatabase != null) {
            ContentValues values = new ContentValues();
            values.put(SQLPlantManagerConstants.PLANT_NAME_COL, plantName);
            values.put(SQLPlantManagerConstants.DEVICE_NAME_COL, deviceName);
            values.put(SQLPlantManagerConstants.DEVICE_IP_COL, deviceIP);
            values.put(SQLPlantManagerConstants.DEVICE_PORT_COL, devicePort);
            values.put(SQLPlantManagerConstants.DEVICE_ID_COL, deviceID);
            values.put(SQLPlantManagerConstants.DEVICE_TYPE_COL, deviceType);

            sqLiteDatabase.insert(SQLPlantManagerConstants.TABLE_NAME, null, values);
            // Closing after each write is allowed because the helper reopens the database on the
            // next getWritableDatabase call.
            sqLiteDatabase.close();
        }
    }

    public void deleteDeviceFromPlant(@NonNull String deviceName, @NonNull String plantName) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();

        if (sqLiteDatabase != null) {
            String deleteDevice = SQLPlantManagerConstants.DEVICE_NAME_COL +
                    "=?" + SQLPlantManagerConstants.AND +
                    SQLPlantManagerConstants.PLANT_NAME_COL + "=?";

            // Every row whose name and plant both match is removed, so devices that share a name
            // within one plant are deleted together.
            sqLiteDatabase.delete(SQLPlantManagerConstants.TABLE_NAME, deleteDevice, new String[]{deviceName, plantName});
            sqLiteDatabase.close();
        }
    }

    /**
     * The argument order differs from addNewDevice: deviceType comes before deviceID here.
     */
    public void updateDeviceFromPlant(@NonNull String plantName, @NonNull String deviceName, @NonNull String deviceIP,
                                      @NonNull String devicePort, @NonNull String deviceType, @NonNull String deviceID) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(SQLPlantManagerConstants.PLANT_NAME_COL, plantName);
        values.put(SQLPlantManagerConstants.DEVICE_NAME_COL, deviceName);
        values.put(SQLPlantManagerConstants.DEVICE_IP_COL, deviceIP);
        values.put(SQLPlantManagerConstants.DEVICE_PORT_COL, devicePort);
        values.put(SQLPlantManagerConstants.DEVICE_ID_COL, deviceID);
        values.put(SQLPlantManagerConstants.DEVICE_TYPE_COL, deviceType);

        // Rows are found by plant and device ID, and those same values are written back, so only
        // name, IP, port and type actually change; if no row matches, nothing is updated.
        String WHERE = SQLPlantManagerConstants.PLANT_NAME_COL + "=? AND " +
                SQLPlantManagerConstants.DEVICE_ID_COL + "=?";

        String[] args = {plantName, deviceID};

        sqLiteDatabase.update(SQLPlantManagerConstants.TABLE_NAME, values, WHERE, args);
        sqLiteDatabase.close();
    }

    public void updatePlantName(@NonNull String newName, @NonNull String oldName) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(SQLPlantManagerConstants.PLANT_NAME_COL, newName);

        // Renames the plant on every device row that carries the old name; for example, renaming
        // North to South rewrites every North device.
        sqLiteDatabase.update(SQLPlantManagerConstants.TABLE_NAME, values,
                SQLPlantManagerConstants.PLANT_NAME_COL + "=?", new String[]{oldName});
        sqLiteDatabase.close();
    }

    public Cursor retrieveDataForNameAndPlant(@NonNull String deviceName, @NonNull String plantName) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();

        String[] columns = {SQLPlantManagerConstants.PLANT_NAME_COL, SQLPlantManagerConstants.DEVICE_NAME_COL,
                SQLPlantManagerConstants.DEVICE_IP_COL, SQLPlantManagerConstants.DEVICE_PORT_COL,
                SQLPlantManagerConstants.DEVICE_ID_COL, SQLPlantManagerConstants.DEVICE_TYPE_COL};

        String WHERE = SQLPlantManagerConstants.DEVICE_NAME_COL + "=? AND " +
                SQLPlantManagerConstants.PLANT_NAME_COL + "=?";

        String[] args = {deviceName, plantName};

        // The database is not closed here because the returned cursor reads from it; the caller
        // owns the cursor, which is empty when no device matches.
        return sqLiteDatabase.query(SQLPlantManagerConstants.TABLE_NAME, columns, WHERE,
                args, null, null, null, null);
    }

    public Cursor retrieveTypeForDevice(@NonNull String deviceName, @NonNull String plantName) {
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();

        // Only the ID and type columns are fetched, in that order, so column index 0 holds the ID
        // and index 1 the type.
        String[] columns = {SQLPlantManagerConstants.DEVICE_ID_COL, SQLPlantManagerConstants.DEVICE_TYPE_COL};

        String WHERE = SQLPlantManagerConstants.DEVICE_NAME_COL + "=? AND " +
                SQLPlantManagerConstants.PLANT_NAME_COL + "=?";

        String[] args = {deviceName, plantName};

        return sqLiteDatabase.query(SQLPlantManagerConstants.TABLE_NAME, columns, WHERE,
                args, null, null, null, null);
    }
}
