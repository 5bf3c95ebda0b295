/*
 * Fills the manual add form field by field and checks both the snackbar each save shows and the
 * rows left in the inverter table, read with helpers shared from AutomaticSearchTest. The inverter
 * port typed is the test device's real port, so a saved inverter can then be loaded from it. The
 * first test walks through the save rules: a bad IP, confirming an inverter that has a datalogger,
 * and the same address or name refused within one plant. The second loads the saved inverter while
 * the screen is stopped, checks the preferences and Plant row that loading writes, and checks
 * where back goes depending on whether a plant name was passed in.
 */
package com.calvatia.p2gpowerdisplay;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.calvatia.p2gpowerdisplay.connection.database.PlantDB.SQLPlantManager;
import com.calvatia.p2gpowerdisplay.connection.database.SQLiteConnectionLocal;
import com.calvatia.p2gpowerdisplay.util.PreferenceName;
import com.calvatia.p2gpowerdisplay.util.PreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import stubs.inverter.InverterStandIn;

import static com.calvatia.p2gpowerdisplay.AutomaticSearchTest.assertDisplayShowsTheDevice;
import static com.calvatia.p2gpowerdisplay.AutomaticSearchTest.INVERTERS;
import static com.calvatia.p2gpowerdisplay.AutomaticSearchTest.PLANT_ROW;
import static com.calvatia.p2gpowerdisplay.AutomaticSearchTest.rows;
import static com.calvatia.p2gpowerdisplay.TestDevice.snackbarAction;
import static com.calvatia.p2gpowerdisplay.TestDevice.waitForSnackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Adding an inverter by hand, with or without a datalogger, and loading it. */
@RunWith(RobolectricTestRunner.class)
public class ManualSearchTest {

    private InverterStandIn device;
    /**
     * Kept as text because it is typed into the form and compared inside table rows.
     */
    private String port;

    @Before
    public void setUp() throws Exception {
        device = TestDevice.start();
        port = String.valueOf(device.getPort());
    }

    @After
    public void tearDown() {
        device.stop();
    }

    @Test
    public void addsInvertersByHandWithAndWithoutADatalogger() throws Exception {
        ManualSearchActivity form = Robolectric.setupActivity(ManualSearchActivity.class);
        type(form, R.id.activityManualConfiguration_editTextPlantName, "Plant");
        // An octet of 300 is out of range, so saving shows the incorrect-IP message and the table
        // stays empty.
        typeInverter(form, "Inverter 1", "127.0.0.300");
        save(form, form.getString(R.string.preview_manualip_is_incorrect));
        assertEquals("[]", rows(SQLiteConnectionLocal.getInstance(form), INVERTERS).toString());
        // Only the fourth octet is retyped, which turns the address into 127.0.0.1.
        type(form, R.id.activityManualConfiguration_editTextInverterIp4, "1");
        save(form, form.getString(R.string.preview_saved) + " Inverter 1 " + form.getString(R.string.preview_saved2));
        // Without a datalogger the row ends with 0, an empty name, null and 0 in the datalogger
        // columns.
        String first = "Inverter 1|Plant|127.0.0.1|" + port + "|7|0||null|0";
        assertEquals("[" + first + "]", rows(SQLiteConnectionLocal.getInstance(form), INVERTERS).toString());

        // The same address again, now with a datalogger: refused in the same plant, saved in another.
        form = Robolectric.setupActivity(ManualSearchActivity.class);
        type(form, R.id.activityManualConfiguration_editTextPlantName, "Plant");
        typeInverter(form, "Inverter 2", "127.0.0.1");
        ((Spinner) form.findViewById(R.id.activityManualConfiguration_sppinnerDatalogguer)).setSelection(1);
        ShadowLooper.idleMainLooper();
        type(form, R.id.activityManualConfiguration_editTextDataLogguerName, "Logger");
        // The id prefix "DataLogguerIp" picks the datalogger's four IP fields instead of the
        // inverter's.
        typeIp(form, "DataLogguerIp", "127.0.0.2");
        type(form, R.id.activityManualConfiguration_editTexDataLoggerPort, "8080");
        // A save with a datalogger first asks for confirmation; the snackbar action confirms, and
        // only then are the checks made.
        save(form, form.getString(R.string.error_datasaved));
        snackbarAction(form).performClick();
        // The same IP and port already exist in this plant, so the save is refused and the table
        // keeps one row.
        waitForSnackbar(form, form.getString(R.string.preview_sameipandport_error));
        assertEquals("[" + first + "]", rows(SQLiteConnectionLocal.getInstance(form), INVERTERS).toString());

        // The same address is accepted in another plant.
        type(form, R.id.activityManualConfiguration_editTextPlantName, "Plant 2");
        save(form, form.getString(R.string.error_datasaved));
        snackbarAction(form).performClick();
        waitForSnackbar(form, form.getString(R.string.preview_saved) + " Inverter 2 " + form.getString(R.string.preview_saved2));
        // The datalogger flag, name, IP and port are stored in the last four columns.
        assertEquals(Arrays.asList(first, "Inverter 2|Plant 2|127.0.0.1|" + port + "|7|1|Logger|127.0.0.2|8080"), rows(SQLiteConnectionLocal.getInstance(form), INVERTERS));

        // A name the plant already has, at another address: refused, and nothing is saved.
        form = Robolectric.setupActivity(ManualSearchActivity.class);
        type(form, R.id.activityManualConfiguration_editTextPlantName, "Plant");
        typeInverter(form, "Inverter 1", "127.0.0.2");
        // A name the plant already has is refused even at a new address; the count stays 2.
        save(form, form.getString(R.string.preview_isindatabase_error));
        assertEquals(2, rows(SQLiteConnectionLocal.getInstance(form), INVERTERS).size());
    }

    @Test
    public void loadingTheAddedInverterOpensTheDisplayAndBackReturnsWhereTheFormWasOpenedFrom() throws Exception {
        // Opened from a plant's screen: the plant name comes filled in.
        Intent fromPlant = new Intent().putExtra("PLANT_NAME", "Plant");
        // The controller is kept so the screen can be paused, stopped and restarted while the load
        // runs.
        ActivityController<ManualSearchActivity> screen = Robolectric.buildActivity(ManualSearchActivity.class, fromPlant).setup();
        ManualSearchActivity form = screen.get();
        typeInverter(form, "Inverter 1", "127.0.0.1");
        save(form, form.getString(R.string.preview_saved) + " Inverter 1 " + form.getString(R.string.preview_saved2));
        PreferencesUtil.putPreferenceString(form, PreferenceName.Last_Enter_Date, TestDevice.today());

        Button load = form.findViewById(R.id.activityManualConfiguration_load);
        load.performClick();
        // Left while loading: the load goes on, and its dialog closes when it ends.
        screen.pause().stop();
        // The device's version is appended to the loaded message.
        waitForSnackbar(form, form.getString(R.string.preview_now_is_loaded) + " Version: 1.2.3-4/27");
        // The loading dialog closed even though the screen was stopped while the load ran.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        screen.restart().start().resume();
        assertEquals("127.0.0.1", PreferencesUtil.getPreferenceString(form, PreferenceName.Loaded_DeviceIp));
        assertEquals(device.getPort(), PreferencesUtil.getPreferenceInt(form, PreferenceName.Loaded_DevicePort));
        assertEquals("Plant", PreferencesUtil.getPreferenceString(form, PreferenceName.Loaded_DevicePlant));
        // The load adds a Plant row with the device's IP, port and type.
        assertEquals("[127.0.0.1|" + port + "|27]", rows(new SQLPlantManager(form), PLANT_ROW, "Inverter 1", "Plant").toString());
        // After a load the same button is relabelled and opens the main screen instead.
        assertEquals(form.getString(R.string.go_main), load.getText().toString());
        load.performClick();
        assertDisplayShowsTheDevice(shadowOf(form).getNextStartedActivity(), "127.0.0.1");

        form = Robolectric.buildActivity(ManualSearchActivity.class, fromPlant).setup().get();
        form.onBackPressed();
        // Opened with a plant name, back returns to that plant's screen and passes the same name.
        Intent back = shadowOf(form).getNextStartedActivity();
        assertEquals(InverterConfigurationPreviewActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("Plant", back.getStringExtra("PLANT_NAME"));
        form = Robolectric.setupActivity(ManualSearchActivity.class);
        form.onBackPressed();
        // Opened without one, back goes to the main screen.
        assertEquals(DisplayActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Uses the port field, so every inverter typed points at the running device.
     */
    private void typeInverter(ManualSearchActivity form, String name, String ip) {
        type(form, R.id.activityManualConfiguration_editTextInverterName, name);
        typeIp(form, "InverterIp", ip);
        type(form, R.id.activityManualConfiguration_editTextPort, port);
    }

    private static void typeIp(ManualSearchActivity form, String fields, String ip) {
        // split takes a regex, hence the escaped dot; fewer than four parts fails with an index
        // error in the loop.
        String[] octets = ip.split("\\.");
        for (int i = 0; i < 4; i++) {
            // Field ids are looked up by name, e.g. fields "InverterIp" with i = 0 gives
            // activityManualConfiguration_editTextInverterIp1.
            type(form, form.getResources().getIdentifier("activityManualConfiguration_editText" + fields + (i + 1), "id", form.getPackageName()), octets[i]);
        }
    }

    private static void type(ManualSearchActivity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    private static void save(ManualSearchActivity form, String message) throws Exception {
        form.findViewById(R.id.activityManualConfiguration_save).performClick();
        // The wait only ends when the snackbar shows exactly this message, so a different result
        // makes the test fail.
        waitForSnackbar(form, message);
    }
}
