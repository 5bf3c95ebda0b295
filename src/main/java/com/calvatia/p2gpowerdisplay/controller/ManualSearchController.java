/*
 * Backs the manual device entry screen. It reads datalogger records, checks inverter names and
 * address/port pairs against the local database, and saves new inverters. It also probes an
 * address over Modbus, reading holding register 999 as a device type code to decide whether the
 * device is supported.
 */
package com.calvatia.p2gpowerdisplay.controller;

import android.app.Activity;
import android.database.Cursor;

import com.calvatia.p2gpowerdisplay.adapter.model.DatalogguerModel;
import com.calvatia.p2gpowerdisplay.connection.database.SQLiteConnectionLocal;
import com.calvatia.p2gpowerdisplay.connection.database.mcf.MCFDefinitions;
import com.calvatia.p2gpowerdisplay.connection.modbus.ModbusCom;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

public class ManualSearchController {

    public ManualSearchController() {

    }

    /**
     * Uses only the first matching row. With no rows, or a null cursor, it returns the
     * default-constructed model.
     */
    public DatalogguerModel getDatalogguerData(String datalogguerName, Activity activity){
        DatalogguerModel dModel = new DatalogguerModel();
        SQLiteConnectionLocal sqLiteConnectionLocal = SQLiteConnectionLocal.getInstance(activity);
        Cursor data = sqLiteConnectionLocal.getAllDatalogguerData(datalogguerName);
        if ((data != null) && data.getCount() > 0) {
            data.moveToFirst();
            String dName = data.getString(data.getColumnIndex("datalogguer_name"));
            String dIp = data.getString(data.getColumnIndex("datalogguer_ip"));
            int dPort = data.getInt(data.getColumnIndex("datalogguer_port"));
            dModel = new DatalogguerModel(dName, dIp, dPort);
        }
        if (data != null)
            data.close();
        return dModel;
    }

    /**
     * Names repeat across rows, so they are deduplicated in first-seen order; the result is empty
     * when there are no rows.
     */
    public ArrayList<String> getDatalogguersNames(Activity activity) {
        ArrayList<String> datalogguersList = new ArrayList<>();
        Cursor datalogguers = SQLiteConnectionLocal.getInstance(activity).getAllDatalogguerList();
        if ((datalogguers != null) && datalogguers.getCount() > 0) {
            datalogguers.moveToFirst();
            do {
                String datalogguerName = datalogguers.getString(datalogguers.getColumnIndex("datalogguer_name"));
                if (!datalogguersList.contains(datalogguerName)) {
                    datalogguersList.add(datalogguerName);
                }
            } while (datalogguers.moveToNext());
        }
        if (datalogguers != null)
            datalogguers.close();

        return  datalogguersList;
    }

    /**
     * A duplicate is an inverter with the same IP and port in the same plant; in that case nothing
     * is written and false is returned. Otherwise it returns true without looking at
     * addNewInverter's result.
     */
    public boolean saveInverterInDB(String inverterName, String plantName, int numberOfModules, String ip, int port, int haveDatalogguer, String datalogguerName, String datalogguerIp, int datalogguerPort, Activity activity) {

        boolean saved = false;
        SQLiteConnectionLocal local = SQLiteConnectionLocal.getInstance(activity);
        boolean exist = local.checkInverterIpAndPortInDB(ip, port, plantName);
        if (!exist) {
            local.addNewInverter(inverterName, numberOfModules, ip, plantName, port, haveDatalogguer, datalogguerName, datalogguerIp, datalogguerPort);
            saved = true;
        }

        return saved;
    }

    public boolean checkInverterNameInDB(String inverterName, String plantName, Activity activity) {
        return SQLiteConnectionLocal.getInstance(activity).checkInverterNameInDB(inverterName, plantName);
    }

    /**
     * Returns {savedInBBDD, numberOfModules, deviceCode} as a Boolean and two Integers. An
     * unsupported code gives {false, 0, 0}. If both connection attempts fail, no register is read
     * and the result is {saved flag, 7, 0}. Modbus exceptions propagate to the caller.
     */
    public Object[] checkIps(String ip, int port, Activity activity) throws ConnectException, SocketTimeoutException {
        boolean connectedSuccessfully;
        int numberOfModules = 7;
        int hrVal = 0;
        connectedSuccessfully = ModbusCom.getInstance().connectServer(ip, port);
        if (!connectedSuccessfully) {
            connectedSuccessfully = ModbusCom.getInstance().connectServer(ip, port);
        }

        // Unlike the automatic search, this supported-code list also includes the station product
        // code.
        if (connectedSuccessfully) {
            hrVal = ModbusCom.getInstance().readModbusVal((char) 999, 1);
            // supported device type codes
            if (!((hrVal == MCFDefinitions.PRODUCT_INVERTER)
                    || (hrVal == MCFDefinitions.PRODUCT_SD750)
                    || (hrVal == MCFDefinitions.PRODUCT_XMV)
                    || (hrVal == MCFDefinitions.PRODUCT_XMV_REG)
                    || (hrVal == MCFDefinitions.PRODUCT_INVERTER_HEM)
                    || (hrVal == MCFDefinitions.PRODUCT_INVERTER_HEMK)
                    || (hrVal == MCFDefinitions.PRODUCT_NUBESTATION)
                    )) {
                return new Object[] {false, 0, 0};
            }
        }
        // Reached for a supported device or a failed connection; the saved flag matches on IP
        // only, regardless of port.
        SQLiteConnectionLocal local = SQLiteConnectionLocal.getInstance(activity);
        boolean savedInBBDD = local.checkInverterIpInDB(ip);
        return new Object[] {savedInBBDD, numberOfModules, hrVal};
    }
}
