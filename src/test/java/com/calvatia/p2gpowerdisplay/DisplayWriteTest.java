/*
 * Drives the main screen's edit dialogs and its start and stop buttons against the device that
 * DisplayTestBase loads, checking both what the screen shows and the raw register values the
 * device ends up holding. Each test opens the screen, moves through the menu with tap, and waits
 * with until, which runs queued main-thread work without moving the clock, or with poll, which
 * moves the clock so the periodic read repeats and the menu or status bars refresh. Register
 * checks compare scaled integers: a power limit shown as 50.0% is held as 500 in register 1002,
 * and 100.0% as 1000. edit() reads the screen field, so open() or editInSettings() has to assign
 * it first.
 */
package com.calvatia.p2gpowerdisplay;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.calvatia.p2gpowerdisplay.connection.database.SQLiteConnectionLocal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubs.inverter.InverterStandIn;

import static com.calvatia.p2gpowerdisplay.TestDevice.snackbar;
import static com.calvatia.p2gpowerdisplay.TestDevice.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DisplayWriteTest extends DisplayTestBase {

    /**
     * Assigned by open() or editInSettings(); edit() taps inside this screen's list, so it must be
     * set before any edit() call.
     */
    private DisplayActivity screen;

    /** Taps a row of the menu shown; returns the edit dialog once it has read the limits. */
    private View edit(String title) throws Exception {
        // The row title is usually not clickable itself, so tap() clicks its parent, which is the
        // row that opens the dialog.
        tap(screen.findViewById(R.id.activityDisplay_recyclerView), title);
        // The tap has just shown the dialog, so the latest dialog is this one and not one that an
        // earlier edit closed.
        final View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // OK becomes enabled only once the device's answer has been posted back to the main
        // thread, which until lets run without moving the clock.
        until(() -> dialog.findViewById(R.id.editingVariable_ok).isEnabled());
        return dialog;
    }

    private View editInSettings(String title) throws Exception {
        screen = open();
        // The Settings row opens a submenu whose rows come from a later device read, so poll moves
        // the clock until that read has filled them.
        tap(screen.findViewById(R.id.activityDisplay_recyclerView), "Settings");
        // An exact match checks both rows and their order, and also that Power limit is still
        // shown while Mode is On.
        poll(() -> rows(screen).equals("Power limit=100.0%;Mode=On;"));
        return edit(title);
    }

    @Test
    public void editsANumberInRangeAndAnEnumerationAndOnlyShowsReadOnlyRows() throws Exception {
        final View dialog = editInSettings("Power limit");
        // Min, max and default carry the unit, but the value field holds the bare number so it can
        // be edited.
        assertEquals("0.0%|100.0%|100.0%|100.0", text(dialog, R.id.editingVariable_min) + "|" + text(dialog, R.id.editingVariable_max)
                + "|" + text(dialog, R.id.editingVariable_default) + "|" + text(dialog, R.id.editingVariableNumerical_value));
        ((EditText) dialog.findViewById(R.id.editingVariableNumerical_value)).setText("100.5");
        // 100.5 is above the 100.0% maximum, so the write is refused, error_maxmin appears inside
        // the dialog, and register 1002 keeps 1000.
        dialog.findViewById(R.id.editingVariable_ok).performClick();
        until(() -> screen.getString(R.string.error_maxmin).equals(snackbar(dialog)));
        assertEquals(1000, device.register(1002));
        ((EditText) dialog.findViewById(R.id.editingVariableNumerical_value)).setText("50");
        dialog.findViewById(R.id.editingVariable_ok).performClick();
        // The dialog closes only after a write that succeeded; 50 is stored ×10, giving 500.
        until(() -> !dialog.isAttachedToWindow());
        assertEquals(500, device.register(1002));
        // The menu shows the new value only after the next periodic read, not as soon as the write
        // completes.
        poll(() -> rows(screen).equals("Power limit=50.0%;Mode=On;"));

        // While the device's block value locks it, the dialog only shows the value, and OK closes it.
        device.setRegister(1016, 3);
        View blocked = edit("Power limit");
        // While blocked, the value is shown with the blocked suffix in place of an editable
        // number.
        assertEquals("50.0% " + screen.getString(R.string.blocked), text(blocked, R.id.editingVariableNumerical_value));
        blocked.findViewById(R.id.editingVariable_ok).performClick();
        until(() -> !blocked.isAttachedToWindow());
        // The register still holds 500, so OK in a blocked dialog closes it without writing
        // anything.
        assertEquals(500, device.register(1002));
        // Clears the block so that the Mode edit that follows is not refused.
        device.setRegister(1016, 0);

        View modes = edit("Mode");
        Spinner choices = modes.findViewById(R.id.editingVariableEnumeration_value);
        // Two choices, Off at index 0, with the current value, On, already selected.
        assertEquals("2 Off On", choices.getCount() + " " + choices.getItemAtPosition(0) + " " + choices.getSelectedItem());
        // Picking index 0 writes 0 to register 1003, which is what the next wait checks for.
        choices.setSelection(0);
        modes.findViewById(R.id.editingVariable_ok).performClick();
        // The wait is on the device register, since the dialog closing alone does not prove the
        // write arrived.
        until(() -> device.register(1003) == 0);
        // With Mode off, its conditional hide takes Power limit off the menu.
        poll(() -> rows(screen).equals("Mode=Off;"));

        // Back returns to the parent menu; the poll waits until the device's grid voltage has been
        // read into it.
        screen.onBackPressed();
        poll(() -> rows(screen).contains("Grid voltage=230.5V"));
        View readOnly = edit("Grid voltage");
        // For a read-only row the button reads Close and the value field is disabled, so nothing
        // can be written.
        assertEquals("Close|230.5V|false", text(readOnly, R.id.editingVariable_ok) + "|"
                + text(readOnly, R.id.editingVariableNumerical_value) + "|" + readOnly.findViewById(R.id.editingVariableNumerical_value).isEnabled());
    }

    @Test
    public void anEditAfterTheInverterDroppedTheLinkIsWritten() throws Exception {
        final View dialog = editInSettings("Power limit");
        // The inverter restarts: the app's link to it is closed from the other end.
        int port = device.getPort();
        // Stopping and restarting on the same port closes the app's open connection from the
        // device side while the dialog is still showing.
        device.stop();
        device = InverterStandIn.start(port, false);
        ((EditText) dialog.findViewById(R.id.editingVariableNumerical_value)).setText("50");
        dialog.findViewById(R.id.editingVariable_ok).performClick();
        until(() -> !dialog.isAttachedToWindow());
        // The value reaches the new device instance, so the app had to reconnect before writing.
        assertEquals(500, device.register(1002));
    }

    @Test
    public void writesToEveryInverterOfThePlantAndListsTheOnesThatFail() throws Exception {
        InverterStandIn second = InverterStandIn.start(0, false);
        SQLiteConnectionLocal inverters = SQLiteConnectionLocal.getInstance(RuntimeEnvironment.getApplication());
        // All three inverters share one IP and the same plant; the one named "Off" sits on a
        // closed port, so it is the only write that fails.
        inverters.addNewInverter("Inverter 1", 7, TestDevice.IP, "Plant", device.getPort(), 0, "", "", 0);
        inverters.addNewInverter("Off", 7, TestDevice.IP, "Plant", TestDevice.closedPort(), 0, "", "", 0);
        inverters.addNewInverter("Inverter 3", 7, TestDevice.IP, "Plant", second.getPort(), 0, "", "", 0);
        try {
            final View dialog = editInSettings("Power limit");
            ((EditText) dialog.findViewById(R.id.editingVariableNumerical_value)).setText("50");
            // Writing to the whole plant first asks for confirmation; nothing is sent until the
            // positive button is clicked.
            dialog.findViewById(R.id.editingVariable_AllPlant).performClick();
            AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(screen.getString(R.string.are_your_sure_allplant), shadowOf(sure).getMessage().toString());
            sure.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            until(() -> !dialog.isAttachedToWindow());
            // The failure list holds one IP per line; with one failing inverter that is fail_in,
            // its IP and a single newline, shown on the screen because the dialog has closed.
            assertEquals(screen.getString(R.string.fail_in) + TestDevice.IP + "\n", snackbar(screen.getWindow().getDecorView()));
            // Both reachable inverters received 500, so the failing one did not stop the writes to
            // the others.
            assertEquals(500, device.register(1002));
            assertEquals(500, second.register(1002));
            // Back on the loaded device.
            poll(() -> rows(screen).equals("Power limit=50.0%;Mode=On;"));
        } finally {
            // In a finally block so the second device is stopped even when an assertion fails.
            second.stop();
        }
    }

    @Test
    public void startsOnlyWhenSlidToTheEndAndStopsOrResets() throws Exception {
        screen = open();
        // Start and stop act on the status of the last poll.
        poll(() -> bars(screen).equals("F0|No warning|Stopped|Stopped|0|"));
        // Start does not write straight away; it opens a dialog with a slider.
        screen.findViewById(R.id.activityDisplay_startbutton).performClick();
        AlertDialog slider = ShadowAlertDialog.getLatestAlertDialog();
        SeekBar bar = slider.findViewById(R.id.seekBar_accept);
        // setProgress does not count as lifting the finger, so the listener is taken here to call
        // onStopTrackingTouch by hand.
        SeekBar.OnSeekBarChangeListener finger = shadowOf(bar).getOnSeekBarChangeListener();
        bar.setProgress(60);
        finger.onStopTrackingTouch(bar);
        // A release at 60 makes the slider spring back; 1100 ms of clock lets that finish, and
        // register 1013 stays 0 because no start was sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("0 0", bar.getProgress() + " " + device.register(1013));
        // Reaching 100 is enough on its own, without a release, to close the dialog and send
        // start.
        bar.setProgress(100);
        assertFalse(slider.isShowing());
        until(() -> device.register(1013) == 1);
        // The stand-in runs: the next polls show the drive running and the run LED.
        poll(() -> bars(screen).contains("Running"));
        // The run LED's background is checked by the drawable resource it was made from.
        assertEquals(R.drawable.background_cicrle_in_shape,
                shadowOf(screen.findViewById(R.id.activityDisplayled).getBackground()).getCreatedFromResId());

        // With no fault shown, stop writes 1 to register 1014.
        screen.findViewById(R.id.activityDisplay_stopbutton).performClick();
        until(() -> device.register(1014) == 1);
        // 1014 is cleared so the later check can tell whether stop was written again; 1004 = 9
        // makes the fault bar read F9.
        device.setRegister(1014, 0);
        device.setRegister(1004, 9);
        device.setRegister(1009, 0x8000);
        poll(() -> bars(screen).startsWith("F9"));
        // With a fault showing, the same stop button writes reset to register 1015 and leaves 1014
        // at 0.
        screen.findViewById(R.id.activityDisplay_stopbutton).performClick();
        until(() -> device.register(1015) == 1);
        assertEquals(0, device.register(1014));
        // The stand-in clears the fault on reset.
        poll(() -> bars(screen).startsWith("F0"));
    }
}
