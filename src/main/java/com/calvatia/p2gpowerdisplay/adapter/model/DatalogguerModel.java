/*
 * Holds a datalogguer's name, IP string and port, set once through the three-argument constructor,
 * with no setters. The no-argument constructor leaves both strings null and the port 0. It
 * implements Serializable, and all three fields are serializable types.
 */
package com.calvatia.p2gpowerdisplay.adapter.model;

import java.io.Serializable;

public class DatalogguerModel implements Serializable {

    private String datalogguerName;
    private String datalogguerIp;
    private int datalogguerPort;

    public DatalogguerModel() {
    }

    public DatalogguerModel(String datalogguerName, String datalogguerIp, int datalogguerPort) {
        this.datalogguerName = datalogguerName;
        this.datalogguerIp = datalogguerIp;
        this.datalogguerPort = datalogguerPort;

    }

    public String getDatalogguerName() {
        return datalogguerName;
    }

    public String getDatalogguerIp() {
        return datalogguerIp;
    }

    public int getDatalogguerPort() {
        return datalogguerPort;
    }
}
