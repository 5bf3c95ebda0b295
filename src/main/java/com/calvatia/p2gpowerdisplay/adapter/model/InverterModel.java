/*
 * Holds the connection and grouping data for one inverter: a numeric id, its IP string and port, a
 * module count, its name and plant name, and a datalogguer with its own name, IP and port. Every
 * field comes from the single ten-argument constructor. Setters exist for id, IP, module count,
 * both names, port and datalogguer name. haveDatalogguer and the datalogguer IP and port cannot be
 * changed after construction. It implements Serializable, and all fields are ints, strings or a
 * boolean.
 */
package com.calvatia.p2gpowerdisplay.adapter.model;

import java.io.Serializable;

public class InverterModel implements Serializable {

    private int id;
    private String inverterIp;
    private int numberOfModules;
    private String inverterName;
    private String plantName;
    private int port;
    /**
     * haveDatalogguer is stored apart from the three datalogguer fields, and nothing here ties
     * them together. Those fields hold whatever was passed, even when the flag is false.
     */
    private boolean haveDatalogguer;
    private String datalogguerName;
    private String datalogguerIp;
    private int datalogguerPort;

    public InverterModel(int id, String inverterIp, int numberOfModules, String inverterName, String plantName, int port, boolean haveDatalogguer, String datalogguerName, String datalogguerIp, int datalogguerPort) {
        this.id = id;
        this.inverterIp = inverterIp;
        this.numberOfModules = numberOfModules;
        this.inverterName = inverterName;
        this.plantName = plantName;
        this.port = port;
        this.haveDatalogguer = haveDatalogguer;
        this.datalogguerName = datalogguerName;
        this.datalogguerIp = datalogguerIp;
        this.datalogguerPort = datalogguerPort;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getInverterIp() {
        return inverterIp;
    }

    public void setInverterIp(String inverterIp) {
        this.inverterIp = inverterIp;
    }

    public int getNumberOfModules() {
        return numberOfModules;
    }

    public void setNumberOfModules(int numberOfModules) {
        this.numberOfModules = numberOfModules;
    }

    public String getInverterName() {
        return inverterName;
    }

    public void setInverterName(String inverterName) {
        this.inverterName = inverterName;
    }

    public String getPlantName() {
        return plantName;
    }

    public void setPlantName(String plantName) {
        this.plantName = plantName;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public boolean isHaveDatalogguer() {
        return haveDatalogguer;
    }

    public String getDatalogguerName() {
        return datalogguerName;
    }

    public void setDatalogguerName(String datalogguerName) {
        this.datalogguerName = datalogguerName;
    }

    public String getDatalogguerIp() {
        return datalogguerIp;
    }

    public int getDatalogguerPort() {
        return datalogguerPort;
    }
}
