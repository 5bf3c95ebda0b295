/*
 * Builds the plant summary list from the local database. It collects distinct plant names in
 * cursor order, then queries each plant's inverters to record their count in a PlantModel.
 */
package com.calvatia.p2gpowerdisplay.controller;

import android.app.Activity;
import android.database.Cursor;

import com.calvatia.p2gpowerdisplay.adapter.model.PlantModel;
import com.calvatia.p2gpowerdisplay.connection.database.SQLiteConnectionLocal;

import java.util.ArrayList;

public class InverterConfigurationController {


    public InverterConfigurationController() {
    }

    /**
     * Returns an empty list when there are no plant rows. Both cursors are closed after use.
     */
    public ArrayList<PlantModel> getPlantData(Activity activity) {
        ArrayList<String> plantNames = new ArrayList<>();
        ArrayList<PlantModel> plantList = new ArrayList<>();
        Cursor plants = SQLiteConnectionLocal.getInstance(activity).getAllPlantsList();
        if (plants!=null && plants.getCount() > 0) {
            plants.moveToFirst();
            do {
                String plantName  = plants.getString(plants.getColumnIndex("plant_name"));
                // Several rows can share a plant name, so names are deduplicated and keep
                // first-seen order.
                if (!plantNames.contains(plantName)) {
                    plantNames.add(plantName);
                }
            } while (plants.moveToNext());
        }
        if (plants != null)
            plants.close();

        for (String pName: plantNames ) {
            Cursor inverters = SQLiteConnectionLocal.getInstance(activity).getAllInverterListFromPlant(pName);
            // A plant whose inverter query returns null is left out of the result; one with zero
            // rows is kept with a count of 0.
            if (inverters != null) {
                PlantModel pModel = new PlantModel(pName, inverters.getCount());
                plantList.add(pModel);
                inverters.close();
            }
        }

        return plantList;
    }
}
