/*
 * Holds a plant name and its inverter count, both set by the constructor. The name can be changed
 * later through setPlantName, but the count has no setter and stays as constructed.
 */
package com.calvatia.p2gpowerdisplay.adapter.model;

import java.io.Serializable;

public class PlantModel implements Serializable {

    private String plantName;
    private int numberOfInverters;

    public PlantModel(String plantName, int numberOfInverters) {
        this.plantName = plantName;
        this.numberOfInverters = numberOfInverters;
    }

    public int getNumberOfInverters() {
        return numberOfInverters;
    }

    public String getPlantName() {
        return plantName;
    }

    public void setPlantName(String plantName) {
        this.plantName = plantName;
    }
}
