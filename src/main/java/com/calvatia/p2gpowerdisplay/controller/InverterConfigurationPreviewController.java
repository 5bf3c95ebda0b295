/*
 * Reads one plant's inverters from the local database into InverterModel objects for display and
 * deletes an inverter by name within a plant.
 */
package com.calvatia.p2gpowerdisplay.controller;

import android.app.Activity;
import android.database.Cursor;

import com.calvatia.p2gpowerdisplay.adapter.model.InverterModel;
import com.calvatia.p2gpowerdisplay.connection.database.SQLiteConnectionLocal;

import java.util.ArrayList;

public class InverterConfigurationPreviewController {


    public InverterConfigurationPreviewController() {
    }

    /**
     * Returns an empty list when the plant has no rows or the cursor is null, and closes the
     * cursor once read. Each row is mapped column by column. getColumnIndex gives -1 for a missing
     * column, which would make the following get call fail, so these column names must match the
     * table schema.
     */
    public ArrayList<InverterModel> getInverterData(String plantName, Activity activity) {
        ArrayList<InverterModel> inverterList = new ArrayList<>();
        Cursor inverters = SQLiteConnectionLocal.getInstance(activity).getAllInverterListFromPlant(plantName);
        if (inverters!=null && inverters.getCount() > 0) {
            inverters.moveToFirst();
            do {
                int inverterId = inverters.getInt(inverters.getColumnIndex("id"));
                String inverterIP = inverters.getString(inverters.getColumnIndex("inverter_ip"));
                int noModules = inverters.getInt(inverters.getColumnIndex("no_modules"));
                String inverterName = inverters.getString(inverters.getColumnIndex("Inverter_Name"));
                String plant_name = inverters.getString(inverters.getColumnIndex("plant_name"));
                int port = inverters.getInt(inverters.getColumnIndex("port"));
                int haveDatalogguer = inverters.getInt(inverters.getColumnIndex("have_datalogguer"));
                String datalogguerName = inverters.getString(inverters.getColumnIndex("datalogguer_name"));
                String datalogguerIp = inverters.getString(inverters.getColumnIndex("datalogguer_ip"));
                int dtPort = inverters.getInt(inverters.getColumnIndex("datalogguer_port"));

                // Only the stored value 1 means a datalogger is attached; 0 or any other value
                // maps to false.
                boolean hasDatalogguer = haveDatalogguer == 1;

                InverterModel iModel = new InverterModel(inverterId, inverterIP, noModules, inverterName, plant_name, port, hasDatalogguer, datalogguerName, datalogguerIp, dtPort);
                inverterList.add(iModel);
            } while (inverters.moveToNext());
        }
        if (inverters != null)
            inverters.close();

        return inverterList;
    }

    /**
     * The inverter is identified by name and plant name, not by id; the store's result is returned
     * as is.
     */
    public boolean deleteInverter(String inverterName, String plantName, Activity activity) {
        return SQLiteConnectionLocal.getInstance(activity).deleteInverter(inverterName, plantName);
    }
}
