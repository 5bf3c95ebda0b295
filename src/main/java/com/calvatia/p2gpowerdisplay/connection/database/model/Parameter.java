/*
 * Holds one parameter record as an int address plus two strings for a display variable's type and
 * mode, read and written only through plain getters and setters; nothing is validated, so unset
 * fields stay 0 and null.
 */
package com.calvatia.p2gpowerdisplay.connection.database.model;

public class Parameter {
    private int modbus_address;
    private String display_variable_type;
    private String display_variable_mode;

    public int getModbus_address() {
        return modbus_address;
    }

    public void setModbus_address(int modbus_address) {
        this.modbus_address = modbus_address;
    }

    public String getDisplay_variable_type() {
        return display_variable_type;
    }

    public void setDisplay_variable_type(String display_variable_type) {
        this.display_variable_type = display_variable_type;
    }

    public String getDisplay_variable_mode() {
        return display_variable_mode;
    }

    public void setDisplay_variable_mode(String display_variable_mode) {
        this.display_variable_mode = display_variable_mode;
    }
}
