package com.calvatia.p2gpowerdisplay;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import stubs.inverter.InverterStandIn;

import static com.calvatia.p2gpowerdisplay.TestDevice.until;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the main-screen tests: the stand-in loaded as the device, and ways to drive the screen. */
abstract class DisplayTestBase {

    InverterStandIn device;

    @Before
    public void loadDevice() throws Exception {
        device = TestDevice.start();
        TestDevice.load(device, "Plant");
    }

    @After
    public void stopDevice() {
        device.stop();
    }

    /** Opens the screen and waits for its first menu read. */
    static DisplayActivity open() throws Exception {
        final DisplayActivity screen = Robolectric.buildActivity(DisplayActivity.class).setup().get();
        until(() -> text(screen, R.id.activityDisplay_menu_title).length() > 0);
        return screen;
    }

    /**
     * Moves the clock on in 100 ms steps, so the 500 ms poll runs, until the condition holds
     * (TestDevice.until runs the main looper with its clock standing still: no poll).
     */
    static void poll(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 80 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out", condition.call());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(DisplayActivity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The fault, warning, drive and two status bars. */
    static String bars(DisplayActivity screen) {
        String shown = "";
        for (int id : new int[]{R.id.activityDisplay_fault_bar, R.id.activityDisplay_warning_bar, R.id.activityDisplay_drive_bar,
                R.id.activityDisplay_status1_bar, R.id.activityDisplay_status2_bar}) {
            shown += text(screen, id) + "|";
        }
        return shown;
    }

    /** The menu as shown: "title=value;" per row. */
    static String rows(DisplayActivity screen) {
        ViewGroup list = screen.findViewById(R.id.activityDisplay_recyclerView);
        String shown = "";
        for (int i = 0; i < list.getChildCount(); i++) {
            shown += text(list.getChildAt(i), R.id.table_dinamic_arrow_title) + "=" + text(list.getChildAt(i), R.id.table_dinamic_arrow_value) + ";";
        }
        return shown;
    }

    /** Taps the first view under root showing this text or description (a row's title taps its row). */
    static void tap(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        (found.get(0).isClickable() ? found.get(0) : (View) found.get(0).getParent()).performClick();
    }
}
