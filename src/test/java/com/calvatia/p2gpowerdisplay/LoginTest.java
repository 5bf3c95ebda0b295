/*
 * Tests the login screen against a local sign-in server started from a users file; each test
 * writes that server's URL into preferences so the app contacts it. The saved user name, password
 * hash and last-entry date decide whether the main screen opens without asking and whether it
 * later sends the user back to log in. server.requests() counts the requests that reached the
 * server, so a count that does not change shows the app did not call it.
 */
package com.calvatia.p2gpowerdisplay;

import android.support.design.widget.NavigationView;
import android.widget.EditText;

import com.calvatia.p2gpowerdisplay.util.PreferenceName;
import com.calvatia.p2gpowerdisplay.util.PreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import stubs.signin.SignInStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** SHA-1 of "demo1234", the password of demo@example.com in stubs/signin/users.txt. */
    private static final String HASH = "6ea7ccdcf642953a24672d10b0d32cef576e0329";

    private SignInStandIn server;

    @Before
    public void startServer() throws Exception {
        // Port 0 is passed, and the real address is taken from server.url() on the next line.
        server = SignInStandIn.start(0, Paths.get("stubs/signin/users.txt"));
        // Must be written before any activity starts so the login request goes to this server.
        put(PreferenceName.SIGNIN_SERVER_URL, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * put and get use the application context, the same preferences the activities read and write.
     */
    private static void put(String name, String value) {
        PreferencesUtil.putPreferenceString(RuntimeEnvironment.getApplication(), name, value);
    }

    private static String get(String name) {
        return PreferencesUtil.getPreferenceString(RuntimeEnvironment.getApplication(), name);
    }

    /**
     * Fills both fields and clicks without waiting; each caller waits for its own outcome.
     */
    private static LoginPowerActivity logIn(String email, String password) {
        LoginPowerActivity login = Robolectric.buildActivity(LoginPowerActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.activityLogin_email)).setText(email);
        ((EditText) login.findViewById(R.id.activityLogin_password)).setText(password);
        login.findViewById(R.id.activityLogin_button).performClick();
        return login;
    }

    @Test
    public void rightLoginOpensDisplayAndIsRememberedNextTime() throws Exception {
        LoginPowerActivity login = logIn("demo@example.com", "demo1234");

        // The answer comes on OkHttp's thread.
        TestDevice.next(5, login, DisplayActivity.class);
        // The email, the password's hash rather than the password, and today's date are saved
        // after a successful login.
        assertEquals("demo@example.com", get(PreferenceName.UserName_Saved));
        assertEquals(HASH, get(PreferenceName.Password_Saved));
        assertEquals(TestDevice.today(), get(PreferenceName.Last_Enter_Date));

        // With a login saved today the screen moves straight to the main screen, and the request
        // count stays at 1, so no new request was sent.
        LoginPowerActivity again = Robolectric.buildActivity(LoginPowerActivity.class).setup().get();
        assertEquals(DisplayActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, server.requests());
    }

    @Test
    public void emptyFieldSendsNothingAndWrongPasswordStays() throws Exception {
        LoginPowerActivity empty = logIn("demo@example.com", "");
        // The empty-field toast is posted to the main looper, so it is run before the toast is
        // checked.
        ShadowLooper.idleMainLooper();
        assertEquals(empty.getString(R.string.error_empty), ShadowToast.getTextOfLatestToast());
        // Zero requests: an empty field is refused before any request is made.
        assertEquals(0, server.requests());

        LoginPowerActivity wrong = logIn("demo@example.com", "demo12345");
        // The error toast comes back from another thread, so the test waits for it before checking
        // it is the latest.
        TestDevice.until(5, () -> ShadowToast.showedToast(wrong.getString(R.string.login_error)));
        assertEquals(wrong.getString(R.string.login_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(wrong).getNextStartedActivity());
        assertFalse(wrong.isFinishing());
        // Nothing is saved after a refusal; the stored name reads as an empty string.
        assertEquals("", get(PreferenceName.UserName_Saved));
    }

    @Test
    public void recheckRefusedByTheServerBringsLoginBack() throws Exception {
        put(PreferenceName.UserName_Saved, "demo@example.com");
        // A hash the server will not accept, with today's date, so the main screen opens and only
        // the recheck can refuse it.
        put(PreferenceName.Password_Saved, "not-the-hash");
        put(PreferenceName.Last_Enter_Date, TestDevice.today());
        DisplayActivity display = Robolectric.buildActivity(DisplayActivity.class).setup().get();

        // Ten seconds of clock let the main screen's recheck run and its answer arrive.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        TestDevice.next(5, display, LoginPowerActivity.class);
    }

    @Test
    public void logOutClearsTheLoginAndOpensLogin() throws Exception {
        put(PreferenceName.UserName_Saved, "demo@example.com");
        put(PreferenceName.Password_Saved, HASH);
        put(PreferenceName.Last_Enter_Date, TestDevice.today());
        DisplayActivity display = Robolectric.buildActivity(DisplayActivity.class).setup().get();

        ((NavigationView) display.findViewById(R.id.navview)).getMenu().performIdentifierAction(R.id.logOut_menuItem, 0);
        TestDevice.next(display, LoginPowerActivity.class);
        // All three saved values come back empty, so their concatenation is the empty string.
        assertEquals("", get(PreferenceName.UserName_Saved) + get(PreferenceName.Password_Saved) + get(PreferenceName.Last_Enter_Date));
    }
}
