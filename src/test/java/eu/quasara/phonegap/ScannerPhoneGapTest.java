/*
 * Drives the ScannerPhoneGap plugin the way page JavaScript does. Each test opens MainActivity and
 * takes the native bridge object that the web view exposes as _cordovaNative. It then calls exec
 * on that object with the bridge secret fetched in setup. Results are read back from the message
 * strings the bridge returns, either at once from exec or later from retrieveJsMessages, and are
 * matched to the callback id of the latest call. The run tests then play back a result from the
 * started scanner screen and check which javascript: URL the plugin loads into the page.
 */
package eu.quasara.phonegap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import at.kfv.stopandgo.MainActivity;

import eu.quasara.scanner.CameraHost;
import eu.quasara.scanner.Opencvpart;
import eu.quasara.scanner.R;
import eu.quasara.scanner.Utility;

import java.lang.reflect.Field;

import org.apache.cordova.CordovaBridge;
import org.apache.cordova.ExposedJsApi;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The plugin's actions, called through the Cordova bridge as cordova.js calls them. */
@RunWith(RobolectricTestRunner.class)
public class ScannerPhoneGapTest {
    /**
     * These are the args that run takes: one JSON object whose keys must come out as string extras
     * on the started screen's intent. rtl is a JSON boolean here but is read back as the string
     * "true".
     */
    private static final String OPTIONS = "[{\"rtl\":true,\"nav_title\":\"Scanner\",\"title\":\"Caution\",\"text\":\"Watch\","
            + "\"button\":\"Start\",\"dialogText\":\"Nothing\",\"dialogRescan\":\"Rescan\",\"dialogOverview\":\"Overview\"}]";

    private MainActivity page;
    private SystemWebView webView;
    private ExposedJsApi jsApi;
    /**
     * exec and retrieveJsMessages both check this secret, so it must come from the same bridge
     * instance that the web view uses.
     */
    private int secret;
    /**
     * Each call gets a fresh callback id from this counter. later() relies on it still naming the
     * last call.
     */
    private int callbacks;

    @Before
    public void openPage() throws ReflectiveOperationException {
        // The camera feature and the permission are set before the activity is built.
        // cameraAvailable and run then see a usable camera unless a test changes them.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        page = Robolectric.buildActivity(MainActivity.class).setup().get();
        webView = page.findViewById(100);
        jsApi = (ExposedJsApi) shadowOf(webView).getJavascriptInterface("_cordovaNative");
        // The bridge is a private field of the engine and is read by reflection. Sending it the
        // gap_init prompt with the page's own URL makes it issue the secret as a decimal string,
        // which is then parsed.
        Field bridge = SystemWebViewEngine.class.getDeclaredField("bridge");
        bridge.setAccessible(true);
        secret = Integer.parseInt(((CordovaBridge) bridge.get(webView.getCordovaWebView().getEngine()))
                .promptOnJsPrompt("file:///android_asset/www/index.html", "", "gap_init:0"));
    }

    /** Calls the action; returns "OK" or "error" (any failure) as its callback got it now, or null for none yet. */
    private String exec(String action, String args) throws Exception {
        // Pre-increment makes the first id in a test ScannerPhoneGap1. Afterwards callbacks equals
        // the number in the id just used.
        String id = "ScannerPhoneGap" + ++callbacks;
        return answer(jsApi.exec(secret, "ScannerPhoneGap", action, id, args), id);
    }

    private String later() throws Exception {
        // Fetches queued messages without making a new call, for results that arrive after exec
        // has returned. The messages are matched against the id of the last exec.
        return answer(jsApi.retrieveJsMessages(secret, false), "ScannerPhoneGap" + callbacks);
    }

    private static String answer(String messages, String id) {
        if (messages == null)
            return null;
        // The surrounding spaces make the id match exactly, so ScannerPhoneGap1 does not match a
        // message for ScannerPhoneGap12. S01 marks a success that keeps no callback; F0 followed
        // by any digit is a failure. Anything else, such as a message for another id, yields null.
        return messages.contains(" S01 " + id + " ") ? "OK" : messages.matches("(?s).* F0\\d " + id + " .*") ? "error" : null;
    }

    @Test
    public void cameraAvailableIsAnErrorBeforeInitAndOkAfterIt() throws Exception {
        Utility.isLoaded = false; // as in a new process
        assertEquals("error", exec("cameraAvailable", "[]"));
        // init gives no result at once. The loop then polls cameraAvailable every 50 ms, at most
        // 100 times or about five seconds, until it stops failing.
        assertNull(exec("init", "[]"));
        String answer = "error";
        for (int tries = 0; answer.equals("error") && tries < 100; tries++, Thread.sleep(50))
            answer = exec("cameraAvailable", "[]");
        assertEquals("OK", answer);
    }

    @Test
    public void cameraAvailableIsAnErrorWithoutACameraAndAsksForThePermission() throws Exception {
        // Loading OpenCV first means the missing camera feature is the only thing left to cause
        // the first error.
        Utility.loadOpenCV(page);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        assertEquals("error", exec("cameraAvailable", "[]"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, true);

        // With the permission denied, cameraAvailable answers nothing at first and asks for it.
        // The loop answers that request once granted and once denied, and the delayed answer must
        // be OK and then error.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        for (int choice : new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}) {
            assertNull(exec("cameraAvailable", "[]"));
            CameraHost.answerCameraPermission(page, choice);
            assertEquals(choice == PackageManager.PERMISSION_GRANTED ? "OK" : "error", later());
        }
    }

    /** Calls run and returns the screen that it started. */
    private ShadowActivity.IntentForResult run() throws Exception {
        // run answers nothing at once; its result comes only when the started screen returns. Each
        // call takes one started screen off the activity's queue.
        assertNull(exec("run", OPTIONS));
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Opencvpart.class.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    private String loadedAfter(ShadowActivity.IntentForResult started, int resultCode, Intent result) {
        // receiveResult passes the result through the activity to the plugin, which answers by
        // loading a javascript: URL into the web view. That URL is what this returns.
        shadowOf(page).receiveResult(started.intent, resultCode, result);
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void runStartsTheScreenWithTheOptionsAndHandsItsResultToThePage() throws Exception {
        // showWarning is a private static field, hence the reflection and the null target when
        // setting it.
        Field showWarning = ScannerPhoneGap.class.getDeclaredField("showWarning");
        showWarning.setAccessible(true);
        showWarning.set(null, "true"); // as in a new process

        ShadowActivity.IntentForResult first = run();
        assertEquals("true", first.intent.getStringExtra("showWarning"));
        assertEquals("true", first.intent.getStringExtra("rtl"));
        for (String key : new String[] {"nav_title", "title", "text", "button", "dialogText", "dialogRescan", "dialogOverview"})
            assertTrue(key, first.intent.hasExtra(key));
        assertEquals("Overview", first.intent.getStringExtra("dialogOverview"));
        // The recognised names reach the page as a URL-encoded JSON array: ["no_entry","danger"]
        // becomes %5B%22no_entry%22%2C%22danger%22%5D.
        assertEquals("javascript:app.scannerModel().scannerSuccess(%5B%22no_entry%22%2C%22danger%22%5D);",
                loadedAfter(first, Activity.RESULT_OK, new Intent().putExtra("results", true)
                        .putExtra("Recognised", new String[] {"no_entry", "danger"})));

        ShadowActivity.IntentForResult second = run();
        // After the first run, showWarning is passed as "false", so the warning comes only with
        // the first run in a process.
        assertEquals("false", second.intent.getStringExtra("showWarning"));
        assertEquals("javascript:app.scannerModel().scannerLoadHistory();",
                loadedAfter(second, Activity.RESULT_OK, new Intent().putExtra("loadHistory", true)));
        assertEquals("javascript:app.scannerModel().loadSignOverview();",
                loadedAfter(run(), Activity.RESULT_OK, new Intent().putExtra("loadOverview", true)));
        // A cancelled result with no intent leads to the same overview call as loadOverview.
        assertEquals("javascript:app.scannerModel().loadSignOverview();",
                loadedAfter(run(), Activity.RESULT_CANCELED, null));
    }

    @Test
    public void aSignThatTheStartedScreenSeesReachesThePage() throws Exception {
        ShadowActivity.IntentForResult started = run();
        // The real scanner screen is built from the intent that run started, so the options reach
        // it just as they would on a device.
        Opencvpart screen = Robolectric.buildActivity(Opencvpart.class, started.intent).setup().get();
        screen.findViewById(R.id.hideLayout).performClick(); // the warning's button, if it shows
        Camera camera = CameraHost.startCamera(screen);
        // Feeds the sign frame for up to ten seconds. True means the screen finished by itself
        // after recognising.
        assertTrue(CameraHost.feedUntilFinished(screen, camera, CameraHost.frame(CameraHost.SIGN), 10000));

        // The screen's own result code and intent are handed back, so the page gets exactly what
        // the screen produced.
        assertEquals("javascript:app.scannerModel().scannerSuccess(%5B%22no_entry%22%5D);",
                loadedAfter(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent()));
    }
}
