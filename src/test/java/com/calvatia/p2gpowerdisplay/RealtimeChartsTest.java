package com.calvatia.p2gpowerdisplay;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.inverter.InverterStandIn;

import static com.calvatia.p2gpowerdisplay.TestDevice.next;
import static com.calvatia.p2gpowerdisplay.TestDevice.snackbars;
import static com.calvatia.p2gpowerdisplay.TestDevice.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// A screen tall enough to show all six variables of the stand-in at once.
@Config(qualifiers = "h800dp")
@RunWith(RobolectricTestRunner.class)
public class RealtimeChartsTest {

    private InverterStandIn device;
    /**
     * Set by open; every view helper reads through it, so open must run first.
     */
    private RealtimeChartsActivity activity;

    @Before
    public void setUp() throws Exception {
        device = TestDevice.start();
        TestDevice.load(device, "Plant");
    }

    @After
    public void tearDown() {
        device.stop();
    }

    @Test
    public void chartsTheSelectedVariablesLiveFromTheRootMenuRow() throws Exception {
        ActivityController<DisplayActivity> display = Robolectric.buildActivity(DisplayActivity.class).setup();
        final RecyclerView menu = display.get().findViewById(R.id.activityDisplay_recyclerView);
        final String chartsRow = display.get().getString(R.string.realtime_charts);
        // The menu fills in asynchronously, so the test waits for the row before clicking it.
        until(() -> titles(menu).contains(chartsRow));
        row(menu, chartsRow).performClick();
        Intent next = next(display.get(), RealtimeChartsActivity.class);
        display.pause().stop().destroy();

        open(next);
        // The device's read-only numeric variables with a text, by old Modbus address.
        assertEquals(Arrays.asList("Grid voltage", "G13 Last fault", "Warning history", "DC voltage", "DC current",
                "Grid frequency"), titles(list()));
        // The order of selection fixes the data set indices that series(0) and series(1) read.
        select("Grid voltage", "DC voltage");
        ((EditText) activity.findViewById(R.id.realTimeCharts_editTextDelay)).setText("500");
        click(R.id.realTimeCharts_button_configuration);
        assertEquals(View.VISIBLE, chart().getVisibility());
        assertEquals(View.GONE, list().getVisibility());
        click(R.id.realTimeCharts_button_start);
        tick(1);
        device.setRegister(1001, 2400);
        device.setRegister(1021, 5987);
        tick(2);
        // The test expects 2400 in register 1001 to chart as 240.0, and 5987 in register 1021 as
        // 598.7.
        assertEquals("Grid voltage=[230.5, 240.0]", series(0));
        assertEquals("DC voltage=[612.0, 598.7]", series(1));

        click(R.id.realTimeCharts_button_stop);
        // After stop, the looper clock runs on 2 s and any read still in flight gets time to land;
        // the series must still hold only its two points.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertEquals("Grid voltage=[230.5, 240.0]", series(0));
        click(R.id.realTimeCharts_button_clean);
        assertEquals(0, chart().getData().getDataSetCount());
        click(R.id.realTimeCharts_button_configuration);
        assertEquals(View.GONE, chart().getVisibility());
        assertEquals(View.VISIBLE, list().getVisibility());
    }

    @Test
    public void exportsTheStoppedChartToCsvAndOffersToShareIt() throws Exception {
        open(new Intent());
        select("Grid voltage", "DC current");
        click(R.id.realTimeCharts_button_configuration);
        click(R.id.realTimeCharts_button_start);
        tick(1);
        device.setRegister(1001, 2310);
        tick(2);
        click(R.id.realTimeCharts_button_stop);
        // Once stopped, the stop button turns into Export, so the second click on the same id
        // exports.
        assertEquals("Export", ((Button) activity.findViewById(R.id.realTimeCharts_button_stop)).getText().toString());
        click(R.id.realTimeCharts_button_stop);

        // The export goes out as a chooser wrapping an ACTION_SEND whose stream is the written
        // file.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File file = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), file.getParentFile());
        assertTrue(file.getName(), file.getName().matches("ExportRealTime\\d+\\.csv"));
        // The file is semicolon separated, with a Time column, one column per selected variable
        // and empty trailing fields. DC current stays 8.5 because only register 1001 changed.
        assertEquals(Arrays.asList("Time;Grid voltage;DC current;;;", "0.0;230.5;8.5;;;", "1.0;231.0;8.5;;;"),
                Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
    }

    @Test
    public void refusesASixthVariableAShortIntervalAndAStartWithNothingSelected() throws Exception {
        open(new Intent());
        ((EditText) activity.findViewById(R.id.realTimeCharts_editTextDelay)).setText("100");
        click(R.id.realTimeCharts_button_configuration);
        assertTrue(snackbars(activity).contains(activity.getString(R.string.error_ms_interval_less_200)));
        assertEquals(View.VISIBLE, list().getVisibility());

        ((EditText) activity.findViewById(R.id.realTimeCharts_editTextDelay)).setText("500");
        click(R.id.realTimeCharts_button_configuration);
        click(R.id.realTimeCharts_button_start);
        assertTrue(snackbars(activity).contains(activity.getString(R.string.error_select_variables)));

        click(R.id.realTimeCharts_button_configuration);
        // Clicking all six rows gets the sixth refused with the five-item error, so five data sets
        // are charted afterwards.
        select(titles(list()).toArray(new String[0]));
        assertTrue(snackbars(activity).contains(activity.getString(R.string.error_maximum_5_items_selected)));
        click(R.id.realTimeCharts_button_configuration);
        click(R.id.realTimeCharts_button_start);
        tick(1);
        assertEquals(5, chart().getData().getDataSetCount());
    }

    private void open(Intent intent) throws Exception {
        activity = Robolectric.buildActivity(RealtimeChartsActivity.class, intent).setup().get();
        // The list fills asynchronously, so open waits until it is shown with all six rows.
        until(() -> list().getVisibility() == View.VISIBLE && titles(list()).size() == 6);
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.realTimeCharts_RecyclerView);
    }

    private LineChart chart() {
        return activity.findViewById(R.id.realTimeCharts_LineChart);
    }

    private void click(int button) {
        activity.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void select(String... titles) {
        for (String title : titles) {
            row(list(), title).performClick();
            ShadowLooper.idleMainLooper();
        }
    }

    /** One poll period later, waits for the read to put the sample-th point on the chart. */
    private void tick(final int sample) throws Exception {
        // Moves the looper clock on by 500 ms; until then polls with the clock standing still.
        // Because it counts only data set 0, tick(2) returns once the first selected variable has
        // two points.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        until(() -> chart().getData().getDataSetByIndex(0) != null
                && chart().getData().getDataSetByIndex(0).getEntryCount() == sample);
    }

    private String series(int index) {
        ILineDataSet set = chart().getData().getDataSetByIndex(index);
        List<Float> values = new ArrayList<>();
        for (int i = 0; i < set.getEntryCount(); i++) {
            values.add(set.getEntryForIndex(i).getY());
        }
        // Label plus List.toString of the Y values, e.g. "DC voltage=[612.0, 598.7]".
        return set.getLabel() + "=" + values;
    }

    /** The texts of the rows shown by a list (the first text view of each). */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Only rows currently laid out are children, which is why the class asks for a screen tall
        // enough for all six.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(texts(list.getChildAt(i)).get(0));
        }
        return titles;
    }

    private static View row(RecyclerView list, String title) {
        // A title not shown gives index -1, for which getChildAt returns null.
        return list.getChildAt(titles(list).indexOf(title));
    }

    /** The texts of the text views under a view. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // The recursion is depth first in child order, so a row's first text view comes first.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
