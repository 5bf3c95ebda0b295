package com.calvatia.p2gpowerdisplay;

import android.app.Activity;

import com.calvatia.p2gpowerdisplay.connection.database.SQLiteConnectionAutoMCF;
import com.calvatia.p2gpowerdisplay.connection.database.SQLiteConnectionLocal;
import com.calvatia.p2gpowerdisplay.connection.database.mcf.MCFReader;
import com.calvatia.p2gpowerdisplay.connection.modbus.ModbusCom;
import com.calvatia.p2gpowerdisplay.controller.ManualSearchController;
import com.calvatia.p2gpowerdisplay.util.PreferenceName;
import com.calvatia.p2gpowerdisplay.util.PreferencesUtil;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import stubs.inverter.InverterStandIn;

/**
 * Test support: the inverter stand-in on 127.0.0.1 and a free port, loaded as the app's device.
 * The app keeps its databases and Modbus link in static singletons, which outlive a Robolectric
 * test; start() drops them so each test begins with a fresh app.
 */
public final class TestDevice {

    public static final String IP = "127.0.0.1";

    private TestDevice() {
    }

    /** Starts a fresh stand-in and a fresh app state. */
    public static InverterStandIn start() throws Exception {
        resetApp();
        return InverterStandIn.start(0, false);
    }

    public static void resetApp() throws Exception {
        clear(SQLiteConnectionAutoMCF.class, "dbInstance");
        clear(SQLiteConnectionLocal.class, "dbInstance");
        ModbusCom.setMBcommInstance(null);
    }

    /**
     * Loads the stand-in as the app's device the way ManualSearchActivity's load does: the Loaded_*
     * settings, the device check, then the MCF download.
     */
    public static String load(InverterStandIn device, String plant) {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        PreferencesUtil.putPreferenceString(activity, PreferenceName.Loaded_DeviceIp, IP);
        PreferencesUtil.putPreferenceInt(activity, PreferenceName.Loaded_DevicePort, device.getPort());
        PreferencesUtil.putPreferenceString(activity, PreferenceName.Loaded_DeviceName, "Inverter 1");
        PreferencesUtil.putPreferenceString(activity, PreferenceName.Loaded_DevicePlant, plant);
        PreferencesUtil.putPreferenceString(activity, PreferenceName.Last_Enter_Date, today());
        try {
            new ManualSearchController().checkIps(IP, device.getPort(), activity);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return new MCFReader().readMCF(activity);
    }

    /** Today as the app stores Last_Enter_Date. */
    public static String today() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        return now.get(java.util.Calendar.DAY_OF_MONTH) + "/" + (now.get(java.util.Calendar.MONTH) + 1) + "/" + now.get(java.util.Calendar.YEAR);
    }

    private static void clear(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
