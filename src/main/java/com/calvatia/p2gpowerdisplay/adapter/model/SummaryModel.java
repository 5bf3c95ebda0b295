/*
 * Holds a per-inverter summary: name, IP and port identify the inverter, and six strings carry
 * system power, global, today and yesterday energy, the last fault and its date. All nine fields
 * come from the constructor, and each has a setter. clear blanks only the six reading fields,
 * keeping name, IP and port, so the object still identifies its inverter afterwards. It implements
 * Serializable.
 */
package com.calvatia.p2gpowerdisplay.adapter.model;

import java.io.Serializable;

public class SummaryModel implements Serializable {

    private String inverterName;
    private String inverterIp;
    private int port;
    /**
     * Readings are stored as strings with no parsing, so their units and formatting are whatever
     * the caller passed.
     */
    private String systemPower;
    private String globalEnergy;
    private String todayEnergy;
    private String yesterdayEnergy;
    private String lastFault;
    private String dateLastFault;

    public SummaryModel(String inverterName, String inverterIp, int port, String systemPower, String globalEnergy, String todayEnergy, String yesterdayEnergy, String lastFault, String dateLastFault) {
        this.inverterName = inverterName;
        this.inverterIp = inverterIp;
        this.port = port;
        this.systemPower = systemPower;
        this.globalEnergy = globalEnergy;
        this.todayEnergy = todayEnergy;
        this.yesterdayEnergy = yesterdayEnergy;
        this.lastFault = lastFault;
        this.dateLastFault = dateLastFault;
    }

    public String getInverterIp() {
        return inverterIp;
    }

    public void setInverterIp(String inverterIp) {
        this.inverterIp = inverterIp;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getInverterName() {
        return inverterName;
    }

    public void setInverterName(String inverterName) {
        this.inverterName = inverterName;
    }

    public String getSystemPower() {
        return systemPower;
    }

    public void setSystemPower(String systemPower) {
        this.systemPower = systemPower;
    }

    public String getGlobalEnergy() {
        return globalEnergy;
    }

    public void setGlobalEnergy(String globalEnergy) {
        this.globalEnergy = globalEnergy;
    }

    public String getTodayEnergy() {
        return todayEnergy;
    }

    public void setTodayEnergy(String todayEnergy) {
        this.todayEnergy = todayEnergy;
    }

    public String getYesterdayEnergy() {
        return yesterdayEnergy;
    }

    public void setYesterdayEnergy(String yesterdayEnergy) {
        this.yesterdayEnergy = yesterdayEnergy;
    }

    public String getLastFault() {
        return lastFault;
    }

    public void setLastFault(String lastFault) {
        this.lastFault = lastFault;
    }

    public String getDateLastFault() {
        return dateLastFault;
    }

    public void setDateLastFault(String dateLastFault) {
        this.dateLastFault = dateLastFault;
    }

    /**
     * Sets each reading to the empty string rather than null, so the getters return "" after
     * clear. For example, a model built with system power "5" and port 502 reads "" for power and
     * still 502 for port.
     */
    public void clear() {
        systemPower = "";
        globalEnergy = "";
        todayEnergy = "";
        yesterdayEnergy = "";
        lastFault = "";
        dateLastFault = "";
    }
}
