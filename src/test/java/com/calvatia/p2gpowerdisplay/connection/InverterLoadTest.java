package com.calvatia.p2gpowerdisplay.connection;

import android.app.Activity;

import com.calvatia.p2gpowerdisplay.TestDevice;
import com.calvatia.p2gpowerdisplay.adapter.model.DisplayModel;
import com.calvatia.p2gpowerdisplay.connection.reader.Reader;
import com.calvatia.p2gpowerdisplay.controller.ManualSearchController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ConnectException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import stubs.inverter.InverterStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class InverterLoadTest {

    private InverterStandIn device;

    @Before
    public void setUp() throws Exception {
        device = TestDevice.start();
    }

    @After
    public void tearDown() {
        device.stop();
    }

    @Test
    public void loadsTheMcfAndReadsTheRootMenuWithLiveValues() throws Exception {
        assertEquals("1.2.3-4/27", TestDevice.load(device, "Plant"));

        // Reader and checkIps take an Android context, and a bare Robolectric activity with no
        // layout is enough for that.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        ArrayList<DisplayModel> rows = new ArrayList<>();
        // readMenu fills rows in place, and both loops below read them.
        assertEquals("Main menu", Reader.readMenu("1", activity, 0, rows));
        // The display then polls the variables' live values.
        ArrayList<String> ids = new ArrayList<>(), previous = new ArrayList<>();
        // Only variable rows are polled; ids and previous are filled side by side, so position i
        // of each belongs to the same row.
        for (DisplayModel row : rows) {
            if (row.isVariable()) {
                ids.add(row.getIdentifier());
                previous.add(row.getValue());
            }
        }
        String[] values = Reader.readArrayVariables(ids.toArray(new String[0]), activity, 0,
                previous.toArray(new String[0]), true, true, false);
        StringBuilder shown = new StringBuilder();
        for (DisplayModel row : rows) {
            // Non-variable rows get an empty value, for example "Settings=;". Because ids.indexOf
            // returns the first match, a variable listed twice shows the same value both times.
            shown.append(row.getTitle()).append('=').append(row.isVariable() ? values[ids.indexOf(row.getIdentifier())] : "").append(';');
        }
        // The whole joined text is the failure message, so a failure prints every row as it was
        // read.
        assertTrue(shown.toString(), shown.toString().contains("Grid voltage=230.5V"));
        assertTrue(shown.toString(), shown.toString().contains("Settings"));
    }

    @Test
    public void checkingADeviceThatNeverAnswersFails() throws Exception {
        final Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // The connection is taken (queued by the listening socket), but no request is ever answered.
        try (ServerSocket silent = new ServerSocket(0)) {
            // checkIps runs on another thread so that the bounded get stops the test if the call
            // hangs; a timeout throws TimeoutException and fails the test.
            Future<Object[]> check = Executors.newSingleThreadExecutor().submit(
                    () -> new ManualSearchController().checkIps(TestDevice.IP, silent.getLocalPort(), activity));
            // ManualSearchActivity runs the check in the background and shows error_ips_0modules for this.
            assertEquals(0, check.get(30, TimeUnit.SECONDS)[2]);
        }
    }

    @Test
    public void checkingAnAddressWhereNothingListensFails() throws Exception {
        int closedPort = TestDevice.closedPort();
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        try {
            // Only a ConnectException passes; any other exception, or no exception at all, fails
            // the test.
            new ManualSearchController().checkIps(TestDevice.IP, closedPort, activity);
            fail("connected to a closed port");
        } catch (ConnectException expected) {
            // ManualSearchActivity shows error_network / error_unknown for this.
        }
    }
}
