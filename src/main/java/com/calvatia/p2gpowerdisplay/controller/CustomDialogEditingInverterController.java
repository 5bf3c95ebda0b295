/*
 * Forwards inverter and plant renames to the local database. A plant rename is also applied to the
 * plant store, but only once the local update reports success.
 */
package com.calvatia.p2gpowerdisplay.controller;

import android.app.Activity;

import com.calvatia.p2gpowerdisplay.connection.database.PlantDB.SQLPlantManager;
import com.calvatia.p2gpowerdisplay.connection.database.SQLiteConnectionLocal;

public class CustomDialogEditingInverterController {


    public CustomDialogEditingInverterController(){}

    /**
     * Returns the local store's result unchanged; all arguments are passed through as given.
     */
    public boolean changeInverterName(int inverterId, String inverterName, String previousInverterName, String plantName, int numberOfModules, Activity activity) {
        return SQLiteConnectionLocal.getInstance(activity).updateInverterName(inverterId, inverterName, previousInverterName, plantName, numberOfModules);
    }

    /**
     * The second argument is the new plant name; the returned flag reflects only the local update,
     * not the plant store update.
     */
    public boolean changePlantName(String previousPlantName, String inverterPreviewTitle, Activity activity) {
        boolean modified;
        modified = SQLiteConnectionLocal.getInstance(activity).updatePlantName(previousPlantName, inverterPreviewTitle);
        if (modified) {
            // The devices' Plant rows follow, so that the renamed plant still exports them.
            new SQLPlantManager(activity.getApplicationContext()).updatePlantName(previousPlantName, inverterPreviewTitle);
        }
        return modified;
    }
}
