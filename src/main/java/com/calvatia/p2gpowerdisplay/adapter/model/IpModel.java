/*
 * Holds one inverter IP entry: the IP string, an inverter name, a module count, a saved-in-BBDD
 * flag, and two flags for whether its text field and delete button are activated. The constructor
 * takes only the IP, so the name stays null until setInverterName runs. It implements
 * Serializable.
 */
package com.calvatia.p2gpowerdisplay.adapter.model;

import java.io.Serializable;

public class IpModel implements Serializable {

    private String inverterName;

    private String ip;
    private int numberOfModules;
    private boolean isSavedInBBDD;
    private boolean isEditTextActivated;
    private boolean isDeleteButtonActivated;

    /**
     * A new entry starts unsaved, with both edit and delete activated. setSavedInBBDD and the two
     * activation setters change these flags independently, and nothing here keeps them consistent
     * with each other.
     */
    public IpModel(String ip) {
        this.ip = ip;
        this.numberOfModules = 0;
        this.isSavedInBBDD = false;
        this.isEditTextActivated = true;
        this.isDeleteButtonActivated = true;
    }

    public String getInverterName() {
        return inverterName;
    }

    public void setInverterName(String inverterName) {
        this.inverterName = inverterName;
    }

    public boolean isSavedInBBDD() {
        return isSavedInBBDD;
    }

    public void setSavedInBBDD(boolean savedInBBDD) {
        isSavedInBBDD = savedInBBDD;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    // Always reports a fixed module count, regardless of the stored value
    public int getNumberOfModules() {
        return 7;
    }

    public void setNumberOfModules(int numberOfModules) {
        this.numberOfModules = numberOfModules;
    }

    public boolean isEditTextActivated() {
        return isEditTextActivated;
    }

    public void setEditTextActivated(boolean editTextActivated) {
        isEditTextActivated = editTextActivated;
    }

    public boolean isDeleteButtonActivated() {
        return isDeleteButtonActivated;
    }

    public void setDeleteButtonActivated(boolean deleteButtonActivated) {
        isDeleteButtonActivated = deleteButtonActivated;
    }
}
