/*
 * Reads a device's firmware release from Modbus holding registers 3203 and 3204 and formats it as
 * a version string. It returns "-1" when either read gives -1.
 */
package com.calvatia.p2gpowerdisplay.controller;

import com.calvatia.p2gpowerdisplay.connection.modbus.ModbusCom;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

public class GeneralController {
    public GeneralController(){

    }

    /**
     * The connect result is ignored; a failed connection shows up only through the reads. Each
     * register's high and low byte become one field. Example: 3203 = 0x0102 and 3204 = 0x0304 give
     * "1.2.3-4". Bytes are signed, so a byte of 0x80 or more prints as negative.
     */
    public String getVersionValueFromIPNotLoaded(String ip, int port) throws ConnectException, SocketTimeoutException {
        String finalValue = "-1";
        ModbusCom.getInstance().connectServer(ip, port);
        int fwReleaseLSB = ModbusCom.getInstance().readModbusVal((char) 3204, 1);
        int fwReleaseMSB = ModbusCom.getInstance().readModbusVal((char) 3203, 1);


        if(fwReleaseMSB!=-1 && fwReleaseLSB!=-1) {
            byte versionByte1 = (byte)((fwReleaseMSB & 0xFF00) >> 8);
            byte versionByte2 = (byte)(fwReleaseMSB  & 0x00FF);
            byte versionByte3 = (byte)((fwReleaseLSB & 0xFF00) >> 8);
            byte versionByte4 = (byte)(fwReleaseLSB  & 0x00FF);
            byte[] bytes = {versionByte1, versionByte2, versionByte3, versionByte4};


            String M1 = String.valueOf(bytes[0]);
            String M2 = String.valueOf(bytes[1]);
            String M3 = String.valueOf(bytes[2]);
            String M4 = String.valueOf(bytes[3]);
            finalValue = M1 + "." + M2 + "." + M3 + "-" + M4;
        }
        return finalValue;
    }
}
