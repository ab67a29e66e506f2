/*
 * Checks the app's start path under Robolectric. The package's launch intent must resolve to
 * MainActivity. Once set up, that activity must have loaded the bundled index page into its
 * Cordova web view, with the scanner plugin registered under the name that page calls use.
 */
package at.kfv.stopandgo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import eu.quasara.phonegap.ScannerPhoneGap;

import org.apache.cordova.engine.SystemWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launch, as the launcher starts the app; the README's start command runs it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherStartsTheWebPageWithTheScannerPlugin() {
        // getLaunchIntentForPackage returns null when no launcher activity is declared, so the
        // next line would then fail with a NullPointerException rather than an assertion.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("at.kfv.stopandgo");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        // setup() takes the activity through create, start, resume and visible, so the page load
        // has already been issued when the URL is read.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        SystemWebView webView = activity.findViewById(100);
        String url = shadowOf(webView).getLastLoadedUrl();
        System.out.println("MainActivity loaded " + url);

        assertEquals("file:///android_asset/www/index.html", url);
        assertTrue(webView.getCordovaWebView().getPluginManager().getPlugin("ScannerPhoneGap")
                instanceof ScannerPhoneGap);
    }
}
