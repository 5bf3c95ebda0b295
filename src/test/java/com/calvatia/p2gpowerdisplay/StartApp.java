package com.calvatia.p2gpowerdisplay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.calvatia.p2gpowerdisplay.util.PreferenceName;
import com.calvatia.p2gpowerdisplay.util.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;

import javax.xml.parsers.DocumentBuilderFactory;

import stubs.signin.SignInStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not a test: surefire's default includes leave it out). Starts the sign-in
 * server's stand-in, points the app at it, starts the manifest's launcher activity, follows it to the screen
 * it opens and saves that screen as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class StartApp {

    /**
     * The namespace of the android: attributes; getAttributeNS needs it because the parser is
     * namespace aware.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    @Test
    public void start() throws Exception {
        SignInStandIn signIn = SignInStandIn.start(0, Paths.get("stubs/signin/users.txt"));
        try {
            PreferencesUtil.putPreferenceString(RuntimeEnvironment.getApplication(), PreferenceName.SIGNIN_SERVER_URL, signIn.url());

            Activity launcher = Robolectric.buildActivity(launcherClass(), new Intent(Intent.ACTION_MAIN)).setup().get();
            Intent next = null;
            // Polls at most 250 × 20 ms, about 5 s, running the main looper each time so work
            // posted from background threads can start the next screen.
            for (int i = 0; i < 250 && next == null; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
                next = shadowOf(launcher).peekNextStartedActivity();
            }
            if (next == null) {
                throw new AssertionError("the launcher opened nothing");
            }
            // visible() attaches the window, so the decor view has a measured size for the bitmap.
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().visible().get();
            ShadowLooper.idleMainLooper();

            View decor = screen.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File png = new File("target/start.png");
            try (OutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality argument is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Started " + next.getComponent().getShortClassName() + " (sign-in stand-in at " + signIn.url()
                    + "); screen saved as " + png.getAbsolutePath());
        } finally {
            signIn.stop();
        }
    }

    /** The activity whose intent filter holds MAIN and LAUNCHER in src/main/AndroidManifest.xml. */
    private static Class<? extends Activity> launcherClass() throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Without namespace awareness, getAttributeNS would find no android:name.
        factory.setNamespaceAware(true);
        Element manifest = factory.newDocumentBuilder().parse(new File("src/main/AndroidManifest.xml")).getDocumentElement();
        NodeList activities = manifest.getElementsByTagName("activity");
        for (int i = 0; i < activities.getLength(); i++) {
            Element activity = (Element) activities.item(i);
            // Activities are scanned in document order, so the first one with a matching filter
            // wins.
            NodeList filters = activity.getElementsByTagName("intent-filter");
            for (int j = 0; j < filters.getLength(); j++) {
                Element filter = (Element) filters.item(j);
                if (has(filter, "action", "android.intent.action.MAIN") && has(filter, "category", "android.intent.category.LAUNCHER")) {
                    String name = activity.getAttributeNS(ANDROID, "name");
                    // A name starting with a dot is relative to the manifest's package attribute:
                    // package p and name .X give class p.X.
                    return Class.forName(name.startsWith(".") ? manifest.getAttribute("package") + name : name).asSubclass(Activity.class);
                }
            }
        }
        throw new AssertionError("no launcher activity in the manifest");
    }

    private static boolean has(Element filter, String tag, String name) {
        NodeList items = filter.getElementsByTagName(tag);
        for (int i = 0; i < items.getLength(); i++) {
            // Matches on the android:name of any element of the given tag under the filter.
            if (name.equals(((Element) items.item(i)).getAttributeNS(ANDROID, "name"))) {
                return true;
            }
        }
        return false;
    }
}
