/*
 * Covers the two screens that the main screen's drawer opens besides plant management: the
 * information screen with its terms and log mail, and the settings screen with its language
 * choice. Screens are reached by running a drawer item's action and then building the activity
 * from the intent the previous screen started, so extras pass along just as they would in the app.
 * The device is started before every test and stopped after, but only the language test loads it,
 * because only that test needs menu texts from the device. The log test registers a mail handler
 * with the package manager so the app's intent can resolve.
 */
package com.calvatia.p2gpowerdisplay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calvatia.p2gpowerdisplay.util.LoggerWriter;
import com.calvatia.p2gpowerdisplay.util.PreferenceName;
import com.calvatia.p2gpowerdisplay.util.PreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;

import stubs.inverter.InverterStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InfoSettingsTest {

    /**
     * Started before each test; the language test loads it so the main menu is read from the
     * device.
     */
    private InverterStandIn device;

    @Before
    public void setUp() throws Exception {
        device = TestDevice.start();
    }

    @After
    public void tearDown() {
        device.stop();
    }

    /** The screen `from` started, which must be of the given type, created; `from` has finished. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Building from the started intent, rather than a fresh one, hands the new screen the same
        // extras the app would give it.
        return Robolectric.buildActivity(type, TestDevice.next(from, type)).setup().get();
    }

    private static <T extends Activity> T fromDrawer(DisplayActivity display, int item, Class<T> type) {
        ((NavigationView) display.findViewById(R.id.navview)).getMenu().performIdentifierAction(item, 0);
        return next(display, type);
    }

    private static void waitForMenuTitle(Activity display, String title) throws Exception {
        TextView shown = (TextView) display.findViewById(R.id.activityDisplay_menu_title);
        // contentEquals compares against the CharSequence directly; until repeats the check while
        // the menu read finishes.
        TestDevice.until(() -> title.contentEquals(shown.getText()));
    }

    @Test
    public void informationShowsTheTermsAndUpReturnsToDisplay() {
        // No device is loaded here; the screen only needs to open its drawer.
        DisplayActivity display = Robolectric.buildActivity(DisplayActivity.class).setup().get();
        InfoActivity info = fromDrawer(display, R.id.buttonInfoApp_menuItem, InfoActivity.class);

        String terms = ((TextView) info.findViewById(R.id.legalInformationHTMLTEXT)).getText().toString();
        // The terms come from HTML, so the text must begin with the visible heading and keep no
        // raw tags.
        assertTrue(terms, terms.startsWith("Terms of use"));
        assertFalse(terms, terms.contains("<"));

        Toolbar toolbar = (Toolbar) info.findViewById(R.id.toolbar);
        // The up button has no id of its own, so every ImageButton in the toolbar is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // Fails unless the info screen started DisplayActivity and finished.
        next(info, DisplayActivity.class);
    }

    @Test
    public void sendLogOffersTheWrittenLogToAMailApp() throws Exception {
        // A mail app takes a message with attachments (SEND) and a message to an address (SENDTO mailto:).
        ComponentName mailApp = new ComponentName("org.example.mail", "org.example.mail.Compose");
        // Without a registered handler the mail intent would resolve to nothing and the query
        // below would return zero.
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(mailApp);
        // SEND with any MIME type, so a message carrying an attachment matches.
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND, "*/*");
        send.addCategory(Intent.CATEGORY_DEFAULT);
        IntentFilter sendTo = new IntentFilter(Intent.ACTION_SENDTO);
        sendTo.addDataScheme("mailto");
        sendTo.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(mailApp, send);
        packages.addIntentFilterForActivity(mailApp, sendTo);

        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        // The splash gives the log writer its context; from then on errors go to the log file.
        LoggerWriter.getInstance(info).addRecordToLog(new Exception("connection lost"));
        // The written log now holds the exception added above, so sending attaches something that
        // can be checked.
        info.findViewById(R.id.info_send_log).performClick();

        // The app wraps the mail intent in a chooser; the actual mail is the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Exactly one match means the mail intent fits the filters registered above.
        assertEquals(1, info.getPackageManager().queryIntentActivities(mail, 0).size());
        assertArrayEquals(new String[]{"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Power Display Logs", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The stream URI's path is a file on disk; reading it shows the logged exception text made
        // it into the attachment.
        File log = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("connection lost"));
    }

    @Test
    public void spanishChosenInSettingsShowsTheAppAndTheDeviceMenusInSpanish() throws Exception {
        TestDevice.load(device, "Plant");
        DisplayActivity display = Robolectric.buildActivity(DisplayActivity.class).setup().get();
        waitForMenuTitle(display, "Main menu");

        SettingsActivity settings = fromDrawer(display, R.id.buttonSettings_menuItem, SettingsActivity.class);
        // English is the default before any choice.
        assertTrue(((RadioButton) settings.findViewById(R.id.settings_english)).isChecked());
        settings.findViewById(R.id.settings_spanish).performClick();
        // The choice is stored as index 1, and the locale changes at once, before the screen is
        // left.
        assertEquals(1, PreferencesUtil.getPreferenceInt(settings, PreferenceName.Actual_Language));
        assertEquals("es", settings.getResources().getConfiguration().locale.getLanguage());

        settings.onBackPressed();
        // Back from settings starts a fresh main screen, so it is built with the Spanish locale
        // already set.
        DisplayActivity spanish = next(settings, DisplayActivity.class);
        // The title now read from the device is in Spanish as well, not just the app's own
        // strings.
        waitForMenuTitle(spanish, "Menu principal");
        // The app's own texts follow: buttons, the drawer, the charts row and the next screens.
        assertEquals("Arrancar", DisplayTestBase.text(spanish, R.id.activityDisplay_startbutton));
        assertEquals("Parar", DisplayTestBase.text(spanish, R.id.activityDisplay_stopbutton));
        assertEquals("Ajustes", ((NavigationView) spanish.findViewById(R.id.navview)).getMenu()
                .findItem(R.id.buttonSettings_menuItem).getTitle().toString());
        // The charts row is added by the app and arrives with the menu read, so it is waited for.
        TestDevice.until(() -> DisplayTestBase.rows(spanish).contains("Gráficas en tiempo real"));
        SettingsActivity again = fromDrawer(spanish, R.id.buttonSettings_menuItem, SettingsActivity.class);
        assertEquals("Ajustes", again.getTitle().toString());
        // Reopened settings keeps Spanish checked, so the choice persists.
        assertTrue(((RadioButton) again.findViewById(R.id.settings_spanish)).isChecked());
    }
}
