/*
 * Tests the plant list and a plant's inverter screen on data written straight into the database by
 * seed(), not typed into the app. A seeded inverter gets a Plant row only when a device type is
 * given, which matters for export and for the rename and delete checks. Helpers count inverters
 * and read Plant rows straight from the database, closing each cursor, while rows() waits until a
 * RecyclerView has its expected count and has finished laying out, because view holders can only
 * be read for positions that have been laid out. Only the load test starts a device; the others
 * work on the database and screens alone.
 */
package com.calvatia.p2gpowerdisplay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

import stubs.inverter.InverterStandIn;

import static com.calvatia.p2gpowerdisplay.TestDevice.next;
import static com.calvatia.p2gpowerdisplay.TestDevice.snackbars;
import static com.calvatia.p2gpowerdisplay.TestDevice.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The plant list (InverterConfigurationActivity) and a plant's inverters (InverterConfigurationPreviewActivity). */
@RunWith(RobolectricTestRunner.class)
public class PlantsTest {

    /**
     * Ids of the two lists, passed to rows() to pick which screen's list to wait on.
     */
    private static final int PLANTS = R.id.activityInverterConfiguration_recyclerView;
    private static final int INVERTERS = R.id.activityInverterConfigurationPreview_recyclerView;
    /**
     * One context serves database access, preferences and intents in every test.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Stays null unless a test starts a device, hence the check in tearDown.
     */
    private InverterStandIn device;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so seeded plants start afresh.
        TestDevice.resetApp();
    }

    @After
    public void tearDown() {
        if (device != null) {
            device.stop();
        }
    }

    /** An inverter saved in a plant; with a device type it also has the Plant row a load gives it. */
    private void seed(String plant, String name, String ip, int port, String type) {
        // Inverter rows with no datalogger, in the same argument order ManualSearchTest's rows
        // show.
        SQLiteConnectionLocal.getInstance(app).addNewInverter(name, 7, ip, plant, port, 0, "", "", 0);
        if (type != null) {
            // The Plant row always gets port "502" as text and a random id; only the type passed
            // in is checked later.
            new SQLPlantManager(app).addNewDevice(plant, name, ip, "502", UUID.randomUUID().toString(), type);
        }
    }

    private int inverters(String plant) {
        Cursor rows = SQLiteConnectionLocal.getInstance(app).getAllInverterListFromPlant(plant);
        // Counted from the cursor, which is then closed so no cursor stays open.
        int count = rows.getCount();
        rows.close();
        return count;
    }

    /** A column of the inverter's Plant row, or null without one. */
    private String plantRow(String name, String plant, String column) {
        Cursor row = new SQLPlantManager(app).retrieveDataForNameAndPlant(name, plant);
        // With no Plant row moveToFirst is false and null is returned; a column name that does not
        // exist would make getColumnIndex return -1 and getString fail.
        String value = row.moveToFirst() ? row.getString(row.getColumnIndex(column)) : null;
        row.close();
        return value;
    }

    /** Waits until the list holds count rows and is laid out. */
    private static RecyclerView rows(Activity activity, int listId, final int count) throws Exception {
        final RecyclerView list = activity.findViewById(listId);
        // Waiting on the count alone is not enough: until pending updates and the layout run,
        // findViewHolderForAdapterPosition can return null.
        until(() -> list.getAdapter().getItemCount() == count && !list.hasPendingAdapterUpdates() && !list.isLayoutRequested());
        return list;
    }

    private static String text(RecyclerView list, int position, int id) {
        // Only valid after rows() has settled, otherwise the view holder can be null.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private InverterConfigurationActivity openList(String pcv) {
        // A null extra means nothing is imported; a URI string makes the screen import that file
        // on opening.
        Intent intent = new Intent(app, InverterConfigurationActivity.class).putExtra("DATA_FILE_PCV", pcv);
        return Robolectric.buildActivity(InverterConfigurationActivity.class, intent).setup().get();
    }

    private InverterConfigurationPreviewActivity openPlant(String plant) {
        Intent intent = new Intent(app, InverterConfigurationPreviewActivity.class).putExtra("PLANT_NAME", plant);
        return Robolectric.buildActivity(InverterConfigurationPreviewActivity.class, intent).setup().get();
    }

    /** Taps an inverter and picks one of what_do_you_want's buttons. */
    private static void choose(RecyclerView rows, int position, int button) {
        // Tapping an inverter opens the choice dialog; in these tests positive loads, neutral
        // edits and negative deletes.
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        // Runs what the button posted, such as opening the bottom sheet or refreshing the list.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listsEachPlantWithItsInverterCountOrSaysNoneSaved() throws Exception {
        final InverterConfigurationActivity empty = openList(null);
        // The empty message arrives as a snackbar after the screen opens, so it is waited for.
        until(() -> !snackbars(empty).isEmpty());
        assertEquals(empty.getString(R.string.error_0plants_inverter_configuration), snackbars(empty).get(0));

        seed("Roof", "Inverter 1", "10.0.0.1", 502, "27");
        seed("Roof", "Inverter 2", "10.0.0.2", 502, "27");
        seed("Barn", "Inverter 3", "10.0.0.3", 502, "27");
        // A file that cannot be read is reported, and the saved plants are listed all the same.
        final InverterConfigurationActivity list = openList("file:///no/such/Plant-1.pcv");
        // Plants are listed in the order seeded here, Roof then Barn.
        RecyclerView rows = rows(list, PLANTS, 2);
        assertEquals("Roof", text(rows, 0, R.id.plantsTable_itemName));
        // The count text has no singular form; one inverter reads "1 inverters".
        assertEquals("2 inverters", text(rows, 0, R.id.plantsTable_itemDataInfo));
        assertEquals("Barn", text(rows, 1, R.id.plantsTable_itemName));
        assertEquals("1 inverters", text(rows, 1, R.id.plantsTable_itemDataInfo));
        until(() -> !snackbars(list).isEmpty());
        // The unreadable file is reported after the list is already filled.
        assertEquals(list.getString(R.string.error_import_pcv), snackbars(list).get(0));
    }

    @Test
    public void tappingAPlantOpensItsInvertersAndBackGoesToTheDisplay() throws Exception {
        seed("Roof", "Inverter 1", "10.0.0.1", 502, "27");
        InverterConfigurationActivity list = openList(null);
        // Tapping a plant opens its inverter screen with the plant name as an extra.
        rows(list, PLANTS, 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = next(list, InverterConfigurationPreviewActivity.class);
        assertEquals("Roof", opened.getStringExtra("PLANT_NAME"));

        InverterConfigurationActivity again = openList(null);
        // Back from the plant list goes to the main screen.
        again.onBackPressed();
        next(again, DisplayActivity.class);
    }

    @Test
    public void longPressRenamesThePlantAndRefusesAnEmptyName() throws Exception {
        seed("Roof", "Inverter 1", "10.0.0.1", 502, "27");
        seed("Roof", "Inverter 2", "10.0.0.2", 502, "27");
        InverterConfigurationActivity list = openList(null);
        RecyclerView rows = rows(list, PLANTS, 1);
        // A long press opens the rename dialog, filled with the current name.
        rows.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.editingPreview_editTextPlantName);
        assertEquals("Roof", name.getText().toString());
        name.setText("");
        dialog.findViewById(R.id.editingPreview_ok).performClick();
        // An empty name only shows a toast; the dialog stays open.
        assertEquals(list.getString(R.string.error_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        name.setText("Rooftop");
        dialog.findViewById(R.id.editingPreview_ok).performClick();
        // Lets the rename and the list refresh run before the checks.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals("Rooftop", text(rows, 0, R.id.plantsTable_itemName));
        // Every inverter moves to the new name, and the old name keeps none.
        assertEquals(2, inverters("Rooftop"));
        assertEquals(0, inverters("Roof"));
        // Its devices' Plant rows follow, which the export of the renamed plant reads.
        assertEquals("27", plantRow("Inverter 1", "Rooftop", "deviceType"));
    }

    @Test
    public void listsAPlantsInvertersAndLoadsOne() throws Exception {
        device = TestDevice.start();
        // The real IP and port are used, so loading reaches the running device.
        seed("Roof", "Inverter 1", TestDevice.IP, device.getPort(), "27");
        Intent intent = new Intent(app, InverterConfigurationPreviewActivity.class).putExtra("PLANT_NAME", "Roof");
        ActivityController<InverterConfigurationPreviewActivity> screen = Robolectric.buildActivity(InverterConfigurationPreviewActivity.class, intent).setup();
        final InverterConfigurationPreviewActivity plant = screen.get();
        RecyclerView rows = rows(plant, INVERTERS, 1);
        assertEquals("Inverter 1", text(rows, 0, R.id.invertersTable_itemName));
        assertEquals(TestDevice.IP + " : " + device.getPort(), text(rows, 0, R.id.invertersTable_itemIP));

        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Left once the load has begun: the load goes on, and its dialog closes when it ends.
        while (!(ShadowDialog.getLatestDialog() instanceof ProgressDialog)) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Stopping while loading shows the load carries on and closes its dialog without the
        // screen in the foreground.
        screen.pause().stop();
        until(() -> !snackbars(plant).isEmpty());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Restarted before the snackbar text is checked.
        screen.restart().start().resume();
        // Unlike the manual form, this message puts two newlines before the version.
        assertEquals(plant.getString(R.string.preview_now_is_loaded) + "\n\nVersion: 1.2.3-4/27", snackbars(plant).get(0));
        assertEquals("Inverter 1", PreferencesUtil.getPreferenceString(plant, PreferenceName.Loaded_DeviceName));
        // The snackbar's action opens the main screen for the loaded inverter.
        plant.getWindow().getDecorView().findViewById(R.id.snackbar_action).performClick();
        next(plant, DisplayActivity.class);
    }

    @Test
    public void editsAnInverterInTheBottomSheetAndRefusesAnEmptyField() throws Exception {
        seed("Roof", "Inverter 1", "10.0.0.1", 502, "27");
        InverterConfigurationPreviewActivity plant = openPlant("Roof");
        RecyclerView rows = rows(plant, INVERTERS, 1);
        // Neutral opens the bottom sheet filled with the inverter's fields.
        choose(rows, 0, DialogInterface.BUTTON_NEUTRAL);
        EditText name = plant.findViewById(R.id.bottom_sheet_editTextInverterName);
        assertEquals("Inverter 1", name.getText().toString());
        name.setText("");
        plant.findViewById(R.id.bottom_sheet_saveButton).performClick();
        ShadowLooper.idleMainLooper();
        // The empty name is refused with a toast and nothing is saved.
        assertEquals(plant.getString(R.string.error_empty), ShadowToast.getTextOfLatestToast());

        // The sheet is opened again; the same name field is reused for the second edit.
        choose(rows, 0, DialogInterface.BUTTON_NEUTRAL);
        name.setText("East");
        ((EditText) plant.findViewById(R.id.bottom_sheet_editTextIP4)).setText("9");
        plant.findViewById(R.id.bottom_sheet_saveButton).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("East", text(rows, 0, R.id.invertersTable_itemName));
        assertEquals("10.0.0.9 : 502", text(rows, 0, R.id.invertersTable_itemIP));
        assertTrue(SQLiteConnectionLocal.getInstance(app).checkInverterIpAndPortInDB("10.0.0.9", 502, "Roof"));
        assertTrue(SQLiteConnectionLocal.getInstance(app).checkInverterNameInDB("East", "Roof"));
        // The edit also updates the inverter's Plant row under its new name.
        assertEquals("10.0.0.9", plantRow("East", "Roof", "deviceIP"));
    }

    @Test
    public void deletesInvertersAndTheLastOneGoesBackToThePlantList() throws Exception {
        seed("Roof", "Inverter 1", "10.0.0.1", 502, "27");
        seed("Roof", "Inverter 2", "10.0.0.2", 502, "27");
        InverterConfigurationPreviewActivity plant = openPlant("Roof");
        // Negative deletes position 0, Inverter 1, leaving one row.
        choose(rows(plant, INVERTERS, 2), 0, DialogInterface.BUTTON_NEGATIVE);
        RecyclerView rows = rows(plant, INVERTERS, 1);
        assertEquals("Inverter 2", text(rows, 0, R.id.invertersTable_itemName));
        assertEquals(1, inverters("Roof"));
        // The deleted inverter's Plant row is gone too.
        assertNull(plantRow("Inverter 1", "Roof", "deviceIP"));
        // With inverters left, the screen stays where it is.
        assertNull(shadowOf(plant).getNextStartedActivity());

        // Deleting the last inverter leaves the plant empty, and the screen returns to the plant
        // list.
        choose(rows, 0, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, inverters("Roof"));
        next(plant, InverterConfigurationActivity.class);
    }

    @Test
    public void addOpensTheManualSearchForThisPlant() {
        InverterConfigurationPreviewActivity plant = openPlant("Roof");
        // Add opens the manual form with this plant's name, which that form fills in.
        plant.findViewById(R.id.activityInverterConfigurationPreview_addInverterButton).performClick();
        Intent opened = next(plant, ManualSearchActivity.class);
        assertEquals("Roof", opened.getStringExtra("PLANT_NAME"));
    }

    @Test
    public void exportsThePlantToAPcvFileThatImportsBack() throws Exception {
        seed("Roof", "Inverter 1", "10.0.0.1", 502, "27");
        // Inverter 2 has type 28 so the import can be shown to restore its own type.
        seed("Roof", "Inverter 2", "10.0.0.2", 502, "28");
        // Saved by hand but never loaded: no Plant row, so it is left out of the file.
        seed("Roof", "Inverter 3", "10.0.0.3", 502, null);
        InverterConfigurationPreviewActivity plant = openPlant("Roof");
        // Waits for all three rows before exporting.
        rows(plant, INVERTERS, 3);
        plant.findViewById(R.id.activityInverterConfigurationPreview_exportPCV).performClick();
        // Export hands the file to a chooser; the file's URI is in the wrapped intent's
        // EXTRA_STREAM.
        Intent chooser = shadowOf(plant).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri file = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        // The file name is the plant name, a dash, digits and .pcv.
        assertTrue(file.toString(), file.getLastPathSegment().matches("Roof-\\d+\\.pcv"));

        // Inverter 2 is lost; the file brings it back with its type, and does not add Inverter 1,
        // which the plant still has, a second time.
        SQLiteConnectionLocal.getInstance(app).deleteInverter("Inverter 2", "Roof");
        new SQLPlantManager(app).deleteDeviceFromPlant("Inverter 2", "Roof");
        // Importing through the plant list gives 3 again: Inverter 1 and 3 stayed, Inverter 2 is
        // added, and Inverter 1 is not doubled.
        RecyclerView plants = rows(openList(file.toString()), PLANTS, 1);
        assertEquals("Roof", text(plants, 0, R.id.plantsTable_itemName));
        assertEquals("3 inverters", text(plants, 0, R.id.plantsTable_itemDataInfo));
        // The restored Plant row carries the type from the file, 28.
        assertEquals("28", plantRow("Inverter 2", "Roof", "deviceType"));
    }
}
