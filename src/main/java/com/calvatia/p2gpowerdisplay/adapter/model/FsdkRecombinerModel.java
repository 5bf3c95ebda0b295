/*
 * Holds one channel row as four strings: channel, current, voltage and status. Channel, current
 * and voltage are fixed at construction. Status alone has a setter, so it can be updated in place
 * on an existing row.
 */
package com.calvatia.p2gpowerdisplay.adapter.model;

public class FsdkRecombinerModel {

    private String channel;
    private String current;
    private String voltage;
    private String status;

    public FsdkRecombinerModel(String channel, String current, String voltage, String status) {
        this.channel = channel;
        this.current = current;
        this.voltage = voltage;
        this.status = status;
    }

    public String getChannel() {
        return channel;
    }

    public String getCurrent() {
        return current;
    }

    public String getVoltage() {
        return voltage;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
