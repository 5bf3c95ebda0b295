/*
 * Holds one alarm as four strings: fault number, description, date and time. All four are fixed by
 * the constructor, since there are no setters. Values are returned exactly as passed, with no
 * parsing, so null or empty input comes back unchanged.
 */
package com.calvatia.p2gpowerdisplay.adapter.model;

public class AlarmsModel {

    private String faultNumber;
    private String description;
    private String date;
    private String time;

    public AlarmsModel(String faultNumber, String description, String date, String time) {
        this.faultNumber = faultNumber;
        this.description = description;
        this.date = date;
        this.time = time;
    }

    public String getFaultNumber() {
        return faultNumber;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }
}
