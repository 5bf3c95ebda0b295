package com.calvatia.p2gpowerdisplay;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Intent startSplash(Intent launch) throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        // The database check runs on the thread pool; its onPostExecute posts to the main looper.
        for (int i = 0; i < 200; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            Intent next = shadowOf(splash.get()).peekNextStartedActivity();
            if (next != null) {
                assertTrue(splash.get().isFinishing());
                return next;
            }
        }
        throw new AssertionError("the splash opened nothing");
    }

    @Test
    public void launcherOpensLoginAndFinishes() throws Exception {
        Intent next = startSplash(new Intent(Intent.ACTION_MAIN));
        assertEquals(LoginPowerActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void launchWithPlantFileOpensPlantListWithIt() throws Exception {
        Intent next = startSplash(new Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/Plant-1.pcv")));
        assertEquals(InverterConfigurationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("file:///sdcard/Plant-1.pcv", next.getStringExtra("DATA_FILE_PCV"));
    }
}
