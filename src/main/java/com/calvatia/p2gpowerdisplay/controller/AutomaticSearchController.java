/*
 * Probes a list of candidate device addresses over Modbus and marks them in place. Each address
 * not recognised as a preview title is connected on port 502 and its holding register 999 is read
 * as a device type code. Supported codes set seven modules on the model. A second pass then sets
 * every entry's saved flag from the local database.
 */
package com.calvatia.p2gpowerdisplay.controller;

import android.app.Activity;

import com.calvatia.p2gpowerdisplay.adapter.model.IpModel;
import com.calvatia.p2gpowerdisplay.connection.database.SQLiteConnectionLocal;
import com.calvatia.p2gpowerdisplay.connection.database.mcf.MCFDefinitions;
import com.calvatia.p2gpowerdisplay.connection.modbus.ModbusCom;
import com.calvatia.p2gpowerdisplay.util.Util;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

public class AutomaticSearchController {

    public AutomaticSearchController() {
    }

    /**
     * Connection and read exceptions propagate, leaving the remaining entries and the database
     * pass unprocessed.
     */
    public void checkIps(ArrayList<IpModel> ips, Activity activity) throws ConnectException, SocketTimeoutException {
        for (int i = 0; i < ips.size(); i++) {
            if (!Util.isInverterPreviewTitle(ips.get(i).getIp())) {
                if (!ModbusCom.getInstance().connectServer(ips.get(i).getIp(), 502)) {
                    // The retry's result is not checked; the register read below runs either way.
                    ModbusCom.getInstance().connectServer(ips.get(i).getIp(), 502);
                }

                int hrVal = ModbusCom.getInstance().readModbusVal((char) 999, 1);
                // supported device type codes
                if ((hrVal == MCFDefinitions.PRODUCT_INVERTER)
                        || (hrVal == MCFDefinitions.PRODUCT_SD750)
                        || (hrVal == MCFDefinitions.PRODUCT_XMV)
                        || (hrVal == MCFDefinitions.PRODUCT_XMV_REG)
                        || (hrVal == MCFDefinitions.PRODUCT_INVERTER_HEM)
                        || (hrVal == MCFDefinitions.PRODUCT_INVERTER_HEMK)
                        ) {
                    ips.get(i).setNumberOfModules(7);
                    ips.get(i).setSavedInBBDD(false);
                }
            }
        }

        // Covers every entry, including those skipped above, and replaces the false set by the
        // first loop with the database answer.
        for (IpModel im : ips) {
            boolean savedInBBDD = SQLiteConnectionLocal.getInstance(activity).checkInverterIpInDB(im.getIp());
            im.setSavedInBBDD(savedInBBDD);
        }
    }
}
