package com.calvatia.p2gpowerdisplay;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calvatia.p2gpowerdisplay.adapter.model.IpModel;
import com.calvatia.p2gpowerdisplay.connection.database.PlantDB.SQLPlantManager;
import com.calvatia.p2gpowerdisplay.connection.database.SQLiteConnectionLocal;
import com.calvatia.p2gpowerdisplay.controller.AutomaticSearchController;
import com.calvatia.p2gpowerdisplay.util.PreferenceName;
import com.calvatia.p2gpowerdisplay.util.PreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.inverter.InverterStandIn;

import static com.calvatia.p2gpowerdisplay.TestDevice.snackbarAction;
import static com.calvatia.p2gpowerdisplay.TestDevice.until;
import static com.calvatia.p2gpowerdisplay.TestDevice.waitForSnackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The LAN search, saving what it found as a plant, and loading the found inverter. */
@RunWith(RobolectricTestRunner.class)
public class AutomaticSearchTest {

    /** The test JVM's network namespace: the search's reply comes from its veth address. */
    private static final String FOUND_IP = "10.77.0.1";
    /**
     * The column order fixes the order of fields in the expected "a|b|c" texts, and ORDER BY id
     * lists rows in the order they were saved.
     */
    static final String INVERTERS = "SELECT Inverter_Name, plant_name, inverter_ip, port, no_modules, have_datalogguer,"
            + " datalogguer_name, datalogguer_ip, datalogguer_port FROM Inverter_List ORDER BY id";
    /**
     * The two placeholders bind the inverter name first, then the plant name, matching the args
     * passed to rows.
     */
    static final String PLANT_ROW = "SELECT deviceIP, devicePort, deviceType FROM Plant WHERE deviceName=? AND plantName=?";

    private InverterStandIn device;

    @After
    public void tearDown() {
        if (device != null) {
            device.stop();
        }
    }

    @Test
    public void searchListsTheAnsweringInverterAndOpensThePreview() throws Exception {
        TestDevice.resetApp();
        AutomaticSearchActivity search = Robolectric.setupActivity(AutomaticSearchActivity.class);
        waitForSnackbar(search, search.getString(R.string.please_check_network));

        device = InverterStandIn.start(502, true);
        // pullDown starts a second search, now with the device answering.
        pullDown(search.findViewById(R.id.activityAutomaticSearch_swipeRefresh));
        // Pulled again while that search is receiving replies: the new search alone fills the list.
        Thread.sleep(500);
        pullDown(search.findViewById(R.id.activityAutomaticSearch_swipeRefresh));
        RecyclerView list = search.findViewById(R.id.activityAutomaticSearch_recyclerView);
        // A count of exactly 1 fails if replies from both searches land in the list.
        until(60, () -> list.getAdapter().getItemCount() == 1);
        // No click opens the preview: the search starts it on its own once it has results.
        until(60, () -> shadowOf(search).peekNextStartedActivity() != null);

        Intent preview = shadowOf(search).getNextStartedActivity();
        assertEquals(PreviewIpsActivity.class.getName(), preview.getComponent().getClassName());
        // The found addresses travel as a Serializable list under "dataReturned".
        @SuppressWarnings("unchecked")
        ArrayList<IpModel> found = (ArrayList<IpModel>) preview.getSerializableExtra("dataReturned");
        assertEquals(1, found.size());
        assertEquals(FOUND_IP, found.get(0).getIp());
    }

    @Test
    public void leavingDuringASearchLetsASwipeSearchAgainOnReturn() throws Exception {
        TestDevice.resetApp();
        ActivityController<AutomaticSearchActivity> search = Robolectric.buildActivity(AutomaticSearchActivity.class).setup();
        SwipeRefreshLayout swipe = search.get().findViewById(R.id.activityAutomaticSearch_swipeRefresh);
        // Setup alone starts a search, so the spinner is already on.
        assertTrue(swipe.isRefreshing());
        // A full leave-and-return cycle in the middle of the search must turn the spinner off, or
        // a swipe on return could not start a new search.
        search.pause().stop().restart().start().resume();
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void savingTheFoundInverterNeedsAPlantName() throws Exception {
        PreviewIpsActivity preview = openPreview();
        // An empty plant name only shows the error and writes no inverter row.
        save(preview, "", preview.getString(R.string.preview_plantnameempty_error));
        assertEquals("[]", rows(SQLiteConnectionLocal.getInstance(preview), INVERTERS).toString());

        save(preview, "Plant", preview.getString(R.string.preview_saved));
        // A NULL column would print as "null", so the empty fields are empty strings in the table.
        assertEquals("[Inverter 1|Plant|" + FOUND_IP + "|502|7|0|||0]", rows(SQLiteConnectionLocal.getInstance(preview), INVERTERS).toString());
        // After a successful save the screen offers loading in place of saving.
        assertEquals(View.GONE, preview.findViewById(R.id.activityPreviewIps_save).getVisibility());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.activityPreviewIps_load).getVisibility());
    }

    @Test
    public void loadingTheFoundInverterOpensTheDisplayOnIt() throws Exception {
        PreviewIpsActivity preview = openPreview();
        save(preview, "Plant", preview.getString(R.string.preview_saved));
        // With today's date stored, Time.daysBetween from it to today gives 0 days.
        PreferencesUtil.putPreferenceString(preview, PreferenceName.Last_Enter_Date, TestDevice.today());

        preview.findViewById(R.id.activityPreviewIps_load).performClick();
        waitForSnackbar(preview, preview.getString(R.string.preview_now_is_loaded) + "\n\nVersion: 1.2.3-4/27");
        assertEquals(FOUND_IP, PreferencesUtil.getPreferenceString(preview, PreferenceName.Loaded_DeviceIp));
        assertEquals(502, PreferencesUtil.getPreferenceInt(preview, PreferenceName.Loaded_DevicePort));
        assertEquals("[" + FOUND_IP + "|502|27]", rows(new SQLPlantManager(preview), PLANT_ROW, "Inverter 1", "Plant").toString());

        // The snackbar's action is what opens the display on the loaded device.
        snackbarAction(preview).performClick();
        assertDisplayShowsTheDevice(shadowOf(preview).getNextStartedActivity(), FOUND_IP);
    }

    /** The preview as the search opens it: the found address, checked by the search's controller. */
    private PreviewIpsActivity openPreview() throws Exception {
        TestDevice.resetApp();
        device = InverterStandIn.start(502, false);
        Activity activity = Robolectric.setupActivity(Activity.class);
        ArrayList<IpModel> found = new ArrayList<>(Collections.singletonList(new IpModel(FOUND_IP)));
        // The controller checks the list before the preview opens, as the search does.
        new AutomaticSearchController().checkIps(found, activity);
        Intent intent = new Intent(activity, PreviewIpsActivity.class).putExtra("dataReturned", found);
        PreviewIpsActivity preview = Robolectric.buildActivity(PreviewIpsActivity.class, intent).setup().get();
        // Runs work already posted to the main looper, so the preview's rows exist before save
        // reads them.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return preview;
    }

    /** Names the found inverter "Inverter 1", types the plant name and saves. */
    private static void save(PreviewIpsActivity preview, String plant, String message) throws Exception {
        RecyclerView rows = preview.findViewById(R.id.activityPreviewIps_recyclerView);
        ((EditText) rows.getChildAt(0).findViewById(R.id.ipPreviewTable_editTextInverterName)).setText("Inverter 1");
        ((EditText) preview.findViewById(R.id.activityPreviewIps_editTextPlantName)).setText(plant);
        preview.findViewById(R.id.activityPreviewIps_save).performClick();
        // Waiting for the snackbar makes each save finish before the test checks the tables.
        waitForSnackbar(preview, message);
    }

    /** Pulls down: the layout calls its listener when its spinner animation ends, which Robolectric never draws. */
    private static void pullDown(SwipeRefreshLayout swipe) throws Exception {
        // The listener field is private, so reflection is the only way to reach it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // setRefreshing(true) shows the spinner without calling the listener, so onRefresh is
        // called by hand right after.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    // ---- shared with ManualSearchTest ----

    /** Opens the display from the given intent and waits until it shows the device's root menu. */
    static void assertDisplayShowsTheDevice(Intent intent, String ip) throws Exception {
        assertEquals(DisplayActivity.class.getName(), intent.getComponent().getClassName());
        // The intent's extras reach the display, so it connects to the address they carry.
        DisplayActivity display = Robolectric.buildActivity(DisplayActivity.class, intent).setup().get();
        // The title reads "Main menu" only after the display has loaded the device's root menu.
        until(60, () -> "Main menu".equals(((TextView) display.findViewById(R.id.activityDisplay_menu_title)).getText().toString()));
        assertEquals(ip, ((TextView) display.findViewById(R.id.inverterDisplay_IP)).getText().toString());
    }

    /** The rows a query gives, as "column|column|..." texts. */
    static List<String> rows(SQLiteOpenHelper db, String sql, String... args) {
        List<String> rows = new ArrayList<>();
        // try-with-resources closes the cursor even when an assertion in the caller later fails.
        try (Cursor c = db.getReadableDatabase().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder(c.getString(0));
                for (int i = 1; i < c.getColumnCount(); i++) {
                    // StringBuilder.append turns a NULL column from getString into the text
                    // "null", so NULLs and empty strings give different row texts.
                    row.append('|').append(c.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }
}
