package com.calvatia.p2gpowerdisplay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.calvatia.p2gpowerdisplay.util.PreferenceName;
import com.calvatia.p2gpowerdisplay.util.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.inverter.InverterStandIn;

import static com.calvatia.p2gpowerdisplay.TestDevice.snackbar;
import static com.calvatia.p2gpowerdisplay.TestDevice.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DisplayBrowseTest extends DisplayTestBase {

    /**
     * Preferences are written through the application context before a screen is opened, so the
     * screen reads them at startup.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void browsesTheMenusWithLiveValuesAndStatus() throws Exception {
        final DisplayActivity screen = open();
        final View list = screen.findViewById(R.id.activityDisplay_recyclerView);
        // Waits for the first live value and status bars before comparing the whole root menu.
        poll(() -> rows(screen).contains("230.5V") && bars(screen).length() > 5);
        assertEquals("Main menu", text(screen, R.id.activityDisplay_menu_title));
        // Rows read as name=value, each followed by ';'; menu rows without a value end in '='.
        String root = "Settings=;Grid voltage=230.5V;G13 Last fault=Grid overvoltage(1);Warning history=High temperature(4);Real-time charts=;";
        assertEquals(root, rows(screen));
        assertEquals("F0|No warning|Stopped|Stopped|0|", bars(screen));
        View led = screen.findViewById(R.id.activityDisplayled);
        // While stopped with no fault the LED is a plain white color.
        assertEquals(0xFFFFFFFF, ((ColorDrawable) led.getBackground()).getColor());

        // The device changes its voltage and goes into fault.
        for (int[] change : new int[][]{{1001, 2400}, {1004, 9}, {1005, 1}, {1006, 1}, {1007, 1}, {1008, 7}, {1009, 0x8000}}) {
            // Writing 2400 to register 1001 shows up as Grid voltage 240.0V, one tenth of the
            // register.
            device.setRegister(change[0], change[1]);
        }
        poll(() -> rows(screen).contains("Grid voltage=240.0V") && bars(screen).equals("F9|High temperature|Running|Running|7|"));
        assertEquals(root.replace("230.5", "240.0"), rows(screen));
        // After the change the LED comes from the off drawable instead of a color.
        assertEquals(R.drawable.background_circle_in_shape_off, shadowOf(led.getBackground()).getCreatedFromResId());

        tap(list, "Settings");
        poll(() -> rows(screen).equals("Power limit=100.0%;Mode=On;"));
        assertEquals("Settings", text(screen, R.id.activityDisplay_menu_title));
        // The toolbar's up button leaves Settings; the back key does the same below.
        tap(screen.findViewById(R.id.toolbar), screen.getString(R.string.abc_action_bar_up_description));
        until(() -> rows(screen).startsWith("Settings=;"));
        tap(list, "Settings");
        until(() -> rows(screen).startsWith("Power limit"));
        screen.onBackPressed();
        until(() -> rows(screen).startsWith("Settings=;") && "Main menu".equals(text(screen, R.id.activityDisplay_menu_title)));

        // Back at the root menu asks before leaving, and the negative button keeps the screen
        // open.
        screen.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.want_exit_question), shadowOf(exit).getMessage().toString());
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(screen.isFinishing());
        tap(list, "Real-time charts");
        // The charts row opens a new screen instead of a submenu.
        assertEquals(RealtimeChartsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tellsWhenNoDeviceIsSavedOrTheDeviceDoesNotAnswer() throws Exception {
        // An empty saved IP stands for no loaded device.
        PreferencesUtil.putPreferenceString(app, PreferenceName.Loaded_DeviceIp, "");
        final DisplayActivity empty = Robolectric.buildActivity(DisplayActivity.class).setup().get();
        final View emptyWindow = empty.getWindow().getDecorView();
        until(() -> empty.getString(R.string.error_ip_notsaved_or_loaded).equals(snackbar(emptyWindow)));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.load_device_text).getVisibility());
        // The snackbar's load_device action leads to the manual search.
        tap(emptyWindow, empty.getString(R.string.load_device));
        assertEquals(ManualSearchActivity.class.getName(), shadowOf(empty).getNextStartedActivity().getComponent().getClassName());

        // Nothing listens on this port, so connecting fails and the connection error shows.
        int port = TestDevice.closedPort();
        PreferencesUtil.putPreferenceString(app, PreferenceName.Loaded_DeviceIp, TestDevice.IP);
        PreferencesUtil.putPreferenceInt(app, PreferenceName.Loaded_DevicePort, port);
        final DisplayActivity screen = open();
        final View window = screen.getWindow().getDecorView();
        poll(() -> screen.getString(R.string.error_connection).equals(snackbar(window)));
        // The device answers again: refresh restarts the polling.
        InverterStandIn answering = InverterStandIn.start(port, false);
        try {
            tap(window, screen.getString(R.string.refresh));
            poll(() -> bars(screen).equals("F0|No warning|Stopped|Stopped|0|"));
        } finally {
            answering.stop();
        }
    }

    @Test
    public void aNewMcfVersionOnTheDeviceLoadsTheMcfAgain() throws Exception {
        PreferencesUtil.putPreferenceString(app, PreferenceName.Loaded_DeviceMCFVersion, "1.2.2-0/27");
        PreferencesUtil.putPreferenceBoolean(app, PreferenceName.DONWLOAD_VERSION, true);
        final DisplayActivity screen = open();
        // The display closes itself to hand over to the configuration preview.
        poll(screen::isFinishing);
        Intent next = TestDevice.next(screen, InverterConfigurationPreviewActivity.class);
        assertEquals("true|Plant", next.getStringExtra("FORCE_MCF") + "|" + next.getStringExtra("PLANT_NAME"));

        Robolectric.buildActivity(InverterConfigurationPreviewActivity.class, next).setup();
        // LOADING_MCF goes false when the load ends, and only then is the saved version checked.
        until(() -> !PreferencesUtil.getPreferenceBoolean(app, PreferenceName.LOADING_MCF));
        assertEquals("1.2.3-4/27", PreferencesUtil.getPreferenceString(app, PreferenceName.Loaded_DeviceMCFVersion));
    }
}
