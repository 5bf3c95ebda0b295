package com.calvatia.p2gpowerdisplay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Starts the splash; returns the screen it opens, which must be of the given type, once it has finished. */
    private Intent startSplash(Intent launch, Class<? extends Activity> opens) throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The database check runs on the thread pool; its onPostExecute posts to the main looper.
        return TestDevice.next(4, splash, opens);
    }

    @Test
    public void launcherOpensLoginAndFinishes() throws Exception {
        startSplash(new Intent(Intent.ACTION_MAIN), LoginPowerActivity.class);
    }

    @Test
    public void launchWithPlantFileOpensPlantListWithIt() throws Exception {
        Intent next = startSplash(new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/Plant-1.pcv")), InverterConfigurationActivity.class);
        assertEquals("file:///sdcard/Plant-1.pcv", next.getStringExtra("DATA_FILE_PCV"));
    }
}
