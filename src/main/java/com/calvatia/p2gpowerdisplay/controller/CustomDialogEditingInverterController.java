package com.calvatia.p2gpowerdisplay.controller;

import android.app.Activity;

import com.calvatia.p2gpowerdisplay.connection.database.SQLiteConnectionLocal;

/**
 * Thin wrappers; each returns the result of SQLiteConnectionLocal unchanged.
 */
public class CustomDialogEditingInverterController {


    public CustomDialogEditingInverterController(){}

    public boolean changeInverterName(int inverterId, String inverterName, String previousInverterName, String plantName, int numberOfModules, Activity activity) {
        boolean modified;
        modified = SQLiteConnectionLocal.getInstance(activity).updateInverterName(inverterId, inverterName, previousInverterName, plantName, numberOfModules);
        return modified;
    }

    /**
     * inverterPreviewTitle is passed as the new plant name.
     */
    public boolean changePlantName(String previousPlantName, String inverterPreviewTitle, Activity activity) {
        boolean modified;
        modified = SQLiteConnectionLocal.getInstance(activity).updatePlantName(previousPlantName, inverterPreviewTitle);
        return modified;
    }
}
