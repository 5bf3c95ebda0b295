package com.calvatia.p2gpowerdisplay;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvatia.p2gpowerdisplay.connection.database.SQLiteConnectionAutoMCF;
import com.calvatia.p2gpowerdisplay.connection.database.SQLiteConnectionLocal;
import com.calvatia.p2gpowerdisplay.connection.database.mcf.MCFReader;
import com.calvatia.p2gpowerdisplay.connection.modbus.ModbusCom;
import com.calvatia.p2gpowerdisplay.controller.ManualSearchController;
import com.calvatia.p2gpowerdisplay.util.PreferenceName;
import com.calvatia.p2gpowerdisplay.util.PreferencesUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.inverter.InverterStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

    /** A port on this machine where nothing listens. */
    public static int closedPort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Lets the app's threads (AsyncTasks, the Modbus link) work and runs the main looper, its clock standing
     * still, until the condition holds: at most 10 s.
     */
    public static void until(Callable<Boolean> condition) throws Exception {
        until(10, condition);
    }

    /** until, for at most the given seconds. */
    public static void until(int seconds, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < seconds * 50 && !condition.call(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", condition.call());
    }

    /** The screen `from` started, which must be of the given type; `from` has finished. */
    public static Intent next(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertTrue(from.isFinishing());
        return intent;
    }

    /** next, for a screen started from another thread: waits at most the given seconds for the start. */
    public static Intent next(int seconds, Activity from, Class<? extends Activity> type) throws Exception {
        until(seconds, () -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, type);
    }

    /** The text of the first snackbar under root (a window's decor view), or null. */
    public static String snackbar(View root) {
        TextView bar = root.findViewById(R.id.snackbar_text);
        return bar == null ? null : bar.getText().toString();
    }

    /** The texts of all snackbars in the activity's window, depth first. */
    public static List<String> snackbars(Activity activity) {
        List<String> texts = new ArrayList<>();
        for (View bar : views(activity.getWindow().getDecorView(), R.id.snackbar_text)) {
            texts.add(((TextView) bar).getText().toString());
        }
        return texts;
    }

    /** Waits (at most 60 s) until the last snackbar in the activity's window shows this text. */
    public static void waitForSnackbar(Activity activity, String text) throws Exception {
        until(60, () -> {
            List<String> texts = snackbars(activity);
            return !texts.isEmpty() && text.equals(texts.get(texts.size() - 1));
        });
    }

    /** The action of the last snackbar in the activity's window. */
    public static View snackbarAction(Activity activity) {
        List<View> actions = views(activity.getWindow().getDecorView(), R.id.snackbar_action);
        return actions.get(actions.size() - 1);
    }

    /** The views under root, root included, that have this id, depth first. */
    private static List<View> views(View root, int id) {
        List<View> found = new ArrayList<>();
        if (root.getId() == id) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    private static void clear(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
