/*
 * Keeps the app's local SQLite store of inverter setups and sign-in access records behind one
 * shared helper instance. Each public method first opens a readable or writable connection into
 * the shared db field, then runs its query or change on that connection. Every boolean method
 * catches exceptions, logs them through LoggerWriter and answers false, while the Cursor methods
 * catch nothing and hand back open cursors. Inverter rows are grouped by plant name, and the
 * duplicate checks look for a matching inverter name, or a matching IP and port, within a plant.
 */
package com.calvatia.p2gpowerdisplay.connection.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calvatia.p2gpowerdisplay.util.LoggerWriter;

public class SQLiteConnectionLocal extends SQLiteOpenHelper {

    /**
     * Set on the first getInstance call and returned by every later call.
     */
    public static SQLiteConnectionLocal dbInstance;
    private static final String DATABASE_NAME = "HE_APP_P2G_LOCAL.sqlite";
    private static final int DATABASE_VERSION = 3;
    /**
     * The current connection, replaced by each getReadableDBConnection or getWritableDBConnection
     * call; every query method uses it straight after one of those calls.
     */
    private SQLiteDatabase db;
    private final String TABLE_INVERTERLIST = "Inverter_List";
    private final String TABLE_ACCESS = "Access_List";


    /**
     * Column names of Inverter_List, public so callers can read cursor columns by name.
     */
    public static final String inverter_name = "Inverter_Name";
    public static final String no_modules = "no_modules";
    public static final String inverter_ip = "inverter_ip";
    public static final String plant_name = "plant_name";
    public static final String have_datalogguer = "have_datalogguer";
    public static final String datalogguer_name = "datalogguer_name";
    public static final String datalogguer_ip = "datalogguer_ip";
    public static final String port = "port";
    public static final String datalogguer_port = "datalogguer_port";


    /**
     * Column names of Access_List, which holds one row per recorded access.
     */
    public static final String nombre = "nombre";
    public static final String correo = "correo";
    public static final String device = "device";
    public static final String lat = "lat";
    public static final String longt = "longt";
    public static final String planta = "planta";
    public static final String date = "date";

    /**
     * Protected constructor; getInstance builds the shared instance.
     */
    protected SQLiteConnectionLocal(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static SQLiteConnectionLocal getInstance(Context context) {
        // The helper keeps the context from the first call, and contexts passed later are ignored.
        if (SQLiteConnectionLocal.dbInstance == null)
            SQLiteConnectionLocal.dbInstance = new SQLiteConnectionLocal(context);
        return dbInstance;
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Re-running onCreate only adds tables that are missing; because every CREATE uses IF NOT
        // EXISTS, existing tables keep their old columns and rows.
        onCreate(sqLiteDatabase);

    }

    /**
     * Synchronized on this helper; the handle it stores is the one every following query uses.
     */
    protected synchronized void getWritableDBConnection() {
        db = getWritableDatabase();
    }

    protected synchronized void getReadableDBConnection() {
        db = getReadableDatabase();
    }

    /**
     * Replaces the shared handle directly, without opening anything through the helper.
     */
    void setDb(SQLiteDatabase db) {
        this.db = db;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        // The parameter table has no primary key, so identical rows can be stored more than once.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + "ParameterTableP2G" + "("
                + "id" + " INTEGER,"
                + "paramName" + " TEXT )");
        // have_datalogguer holds 1 when a datalogger is attached, since getAllDatalogguerList
        // filters on that value; ports are stored as integers.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_INVERTERLIST + "("
                + "id" + " INTEGER PRIMARY KEY,"
                + inverter_name + " TEXT,"
                + no_modules + " INTEGER,"
                + port + " INTEGER,"
                + inverter_ip + " TEXT,"
                + have_datalogguer + " INTEGER,"
                + datalogguer_name + " TEXT,"
                + datalogguer_ip + " TEXT,"
                + datalogguer_port + " INTEGER,"
                + plant_name + " TEXT)");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ACCESS + "("
                + "id" + " INTEGER PRIMARY KEY,"
                + nombre + " TEXT,"
                + correo + " TEXT,"
                + device + " TEXT,"
                + lat + " TEXT,"
                + longt + " TEXT,"
                + planta + " TEXT,"
                + date + " TEXT)");
    }

    public boolean checkInverterNameInDB(String name, String plantName) {
        String getInverterNameDuplicate = "SELECT " + inverter_name + " FROM "
                + TABLE_INVERTERLIST + " WHERE "
                + inverter_name + "=?"
                + " AND " + plant_name + "=?";
        boolean flag = false;
        try {
            getReadableDBConnection();
            // Values are bound as parameters, so a name that contains a quote needs no escaping.
            Cursor cursor = db.rawQuery(getInverterNameDuplicate, new String[]{name, plantName});
            if (cursor == null)
                return flag;
            // Any matching row counts as a duplicate; a null cursor or a caught exception leaves
            // the answer false.
            if (cursor.getCount() > 0) {
                flag = true;
            }
            cursor.close();
        } catch (Exception e) {
                LoggerWriter.getInstance().addRecordToLog(e);
        }
        return flag;
    }

    public boolean checkInverterIpAndPortInDB(String ipaddress, int portNumber, String plantName) {
        // The port is spliced in as a quoted literal; SQLite converts it to match the INTEGER
        // column, so port 502 becomes port='502' and still equals a stored 502.
        String getInverterIpDuplicate = "SELECT " + inverter_name + " FROM "
                + TABLE_INVERTERLIST + " WHERE "
                + inverter_ip + "=?"
                + " AND " + port + "='" + portNumber + "'"
                + " AND " + plant_name + "=?";
        boolean flag = false;
        try {
            getReadableDBConnection();
            Cursor cursor = db.rawQuery(getInverterIpDuplicate, new String[]{ipaddress, plantName});
            if (cursor == null)
                return flag;
            if (cursor.getCount() > 0) {
                flag = true;
            }
            cursor.close();
        } catch (Exception e) {
           LoggerWriter.getInstance().addRecordToLog(e);
        }
        return flag;
    }

    public boolean updateInverterName(int rowNumber, String inverterName, String deviceNameForDatalogger, String IP, int portNumber) {
            try {
                getWritableDBConnection();
                ContentValues val = createContentValues();
                val.put(inverter_name,inverterName);
                val.put(datalogguer_name,deviceNameForDatalogger);
                val.put(inverter_ip,IP);
                val.put(port,portNumber);
                // The row is picked by its id; module count, plant, and datalogger IP and port
                // keep their old values. Returns true only when at least one row changed.
                int isUpdated = db.update(TABLE_INVERTERLIST,val,"id"+"="+rowNumber,null);
                return isUpdated>0;
            } catch (Exception e) {
                LoggerWriter.getInstance().addRecordToLog(e);
            }
        return false;
    }

    public boolean updatePlantName(String newName, String oldName) {
        try {
            getWritableDBConnection();
            ContentValues val = createContentValues();
            val.put(plant_name,newName);
            // Returns false both when no row had oldName and when an exception was caught.
            int isUpdated = db.update(TABLE_INVERTERLIST,val,plant_name+"=?",new String[]{oldName});
            return isUpdated > 0;
        } catch (Exception e) {
            LoggerWriter.getInstance().addRecordToLog(e);
        }
        return false;
    }

    /**
     * Factory for the value maps that the write methods use, protected so a subclass can supply
     * its own.
     */
    protected ContentValues createContentValues() {
        return new ContentValues();
    }

    public boolean addNewInverter(String inverterName,
                                  int modules,
                                  String IP,
                                  String plantName,
                                  int portNumber,
                                  int haveDatalogger,
                                  String loggerDeviceName,
                                  String loggerDeviceIP,
                                  int loggerPortNumber) {
        try {
            getWritableDBConnection();
            ContentValues val = createContentValues();
            val.put(inverter_name, inverterName);
            val.put(no_modules, modules);
            val.put(inverter_ip, IP);
            val.put(plant_name, plantName);
            val.put(port, portNumber);
            val.put(have_datalogguer, haveDatalogger);
//datalogguer
            val.put(datalogguer_name, loggerDeviceName);
            val.put(datalogguer_ip, loggerDeviceIP);
            val.put(datalogguer_port, loggerPortNumber);

            // The result of insert is not read; false comes only from a caught exception.
            db.insert(TABLE_INVERTERLIST, null, val);
            return true;
        } catch (Exception e) {
            LoggerWriter.getInstance().addRecordToLog(e);
        }
        return false;
    }
    public boolean addNewAccess(String nom,
                                String mail,
                                String deviceid,
                                String latitud,
                                String longitude,
                                String nplant,
                                String dates) {
        try {
            getWritableDBConnection();
            ContentValues val = createContentValues();
            val.put(nombre, nom);
            val.put(correo, mail);
            val.put(device, deviceid);

            val.put(lat, latitud);
            val.put(longt, longitude);
            val.put(planta, nplant);
            val.put(date, dates);

            // Latitude, longitude and date are stored as the strings given, without parsing.
            db.insert(TABLE_ACCESS, null, val);
            return true;
        } catch (Exception e) {
            LoggerWriter.getInstance().addRecordToLog(e);
        }
        return false;
    }

    public boolean checkInverterIpInDB(String ipaddress) {
        try {
            getReadableDBConnection();
            // A null address returns false without a query; otherwise a row in any plant, on any
            // port, counts as a match.
            if (ipaddress != null) {
                String getInverterIp = "SELECT * FROM " + TABLE_INVERTERLIST + " where " + inverter_ip + "=?";

                Cursor cursor = db.rawQuery(getInverterIp, new String[]{ipaddress});
                if (cursor == null)
                    return false;
                if (cursor.getCount() > 0) {
                    cursor.close();
                    return true;
                }
                cursor.close();
                return false;
            } else {
                return false;
            }
        } catch (Exception e) {
            LoggerWriter.getInstance().addRecordToLog(e);
        }
        return false;
    }

    public Cursor getAllPlantsList() {
        getReadableDBConnection();
        String getPlantsList = "SELECT " + plant_name + " FROM " + TABLE_INVERTERLIST;
        // One row per inverter with no DISTINCT, so a plant with three inverters appears three
        // times; the cursor stays open for the caller.
        return db.rawQuery(getPlantsList, null);
    }

    public Cursor getAllAccess() {
        getReadableDBConnection();
        // Returns every column of every access row, unfiltered.
        String getPlantsAccess = "SELECT * FROM " + TABLE_ACCESS;

        return db.rawQuery(getPlantsAccess, null);
    }

    public boolean deleteAllAccess() {

        try {
            getWritableDBConnection();
            // Deletes all rows but keeps the table, so later addNewAccess calls still work.
            String deleteTable = "DELETE FROM "+TABLE_ACCESS;
            db.execSQL(deleteTable);
            return true;
        } catch (Exception e) {
            LoggerWriter.getInstance().addRecordToLog(e);
        }
        return false;
    }

    public Cursor getAllDatalogguerList() {
        getReadableDBConnection();
        // Only rows whose have_datalogguer equals 1 are listed; any other value, including 0, is
        // left out.
        String getDatalogguerList = "SELECT " + datalogguer_name + " FROM " + TABLE_INVERTERLIST+" where "
                + have_datalogguer +" = 1";
        return db.rawQuery(getDatalogguerList, null);
    }
    public Cursor getAllDatalogguerData(String datalogguerName) {
        getReadableDBConnection();
        // Quotes are escaped by doubling them, so East's becomes 'East''s'; a null name throws
        // from replaceAll, and this method catches nothing.
        String getDatalogguerData = "SELECT * FROM " + TABLE_INVERTERLIST
                + " where "+ datalogguer_name +"='" + datalogguerName.replaceAll("'","''") + "'";
        return db.rawQuery(getDatalogguerData, null);
    }

    public Cursor getAllInverterListFromPlant(String plantName) {


        getReadableDBConnection();
        // Uses the same quote doubling as getAllDatalogguerData and returns every inverter of the
        // plant.
        String getInverterList = "SELECT * FROM " + TABLE_INVERTERLIST
                + " where "+ plant_name +"='" + plantName.replaceAll("'","''") + "'";
        return db.rawQuery(getInverterList, null);
    }

    public boolean deleteInverter(String inverterName,String plantname) {
        try {
            getWritableDBConnection();
            String deleteTable = "DELETE FROM "+TABLE_INVERTERLIST
                    + " where "+ inverter_name +"='" + inverterName.replaceAll("'","''")
                    + "' AND "+ plant_name +"='" + plantname.replaceAll("'","''")  + "'";
            // execSQL reports no row count, so true is returned even when nothing matched; every
            // inverter with this name in the plant is removed.
            db.execSQL(deleteTable);
            return true;
        } catch (Exception e) {
            LoggerWriter.getInstance().addRecordToLog(e);
        }
        return false;
    }
}
