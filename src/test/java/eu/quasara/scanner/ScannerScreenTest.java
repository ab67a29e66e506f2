/*
 * Exercises Opencvpart as a person would use it. CameraHost supplies the surface, the camera and
 * the frames, and answers the permission request. Each screen is built from options() with the
 * same string extras the plugin sends. Its outcome is read from the result intent, whose
 * Recognised array holds the names found. The tests cover the warning, back navigation and the
 * permission prompt. They also cover the continue dialog that shows after TIME_TILL_DIALOG of
 * main-looper time with its two choices, and the test-image mode.
 */
package eu.quasara.scanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The scanner screen as a person uses it, with the test as the host and its camera. */
@RunWith(RobolectricTestRunner.class)
public class ScannerScreenTest {
    @Before
    public void grantCamera() {
        // The grant lets screens start the camera without asking; the permission test denies it
        // again first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    private static Intent options(String showWarning) {
        // Every value is a string, "true" included, as the plugin passes them.
        return new Intent(RuntimeEnvironment.getApplication(), Opencvpart.class)
                .putExtra("showWarning", showWarning).putExtra("rtl", "true")
                .putExtra("nav_title", "Scanner").putExtra("title", "Caution")
                .putExtra("text", "Watch the road").putExtra("button", "Start")
                .putExtra("dialogText", "Nothing yet").putExtra("dialogRescan", "Rescan")
                .putExtra("dialogOverview", "Overview");
    }

    private static String[] recognised(Activity screen) {
        // Any screen checked here must end with RESULT_OK, even after back or a refusal. The names
        // found are in the Recognised string array.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent().getStringArrayExtra("Recognised");
    }

    @Test
    public void theWarningShowsTheTextsAndItsButtonStartsRecognitionThatEndsWithTheSign() throws Exception {
        Opencvpart screen = Robolectric.buildActivity(Opencvpart.class, options("true")).setup().get();
        TextView title = screen.findViewById(R.id.warning_title);
        Button button = screen.findViewById(R.id.hideLayout);
        assertEquals("Scanner", ((TextView) screen.findViewById(R.id.nav_title)).getText().toString());
        assertEquals("Caution", title.getText().toString());
        assertEquals("Watch the road", ((TextView) screen.findViewById(R.id.warning_text)).getText().toString());
        assertEquals("Start", button.getText().toString());
        // An rtl of "true" must turn the title's text direction to right to left.
        assertEquals(View.TEXT_DIRECTION_RTL, title.getTextDirection());

        Camera camera = CameraHost.startCamera(screen);
        // While the warning is up, 1.5 seconds of sign frames must not finish the screen.
        assertFalse("no recognition behind the warning",
                CameraHost.feedUntilFinished(screen, camera, CameraHost.frame(CameraHost.SIGN), 1500));

        button.performClick();
        // The button makes the warning invisible. After that, the same frames must finish the
        // screen within ten seconds.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.opencv_part_warning).getVisibility());
        assertTrue(CameraHost.feedUntilFinished(screen, camera, CameraHost.frame(CameraHost.SIGN), 10000));
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("results", false));
        assertArrayEquals(new String[] {"no_entry"}, recognised(screen));
    }

    @Test
    public void theBackKeyAndTheBackArrowEndTheScreenWithNothingFound() throws Exception {
        Opencvpart screen = Robolectric.buildActivity(Opencvpart.class, options("false")).setup().get();
        // A short run of empty frames lets the camera run before back is pressed. The result of
        // the feed is not checked.
        CameraHost.feedUntilFinished(screen, CameraHost.startCamera(screen), CameraHost.frame(null), 300);
        // A full key press, down then up, is dispatched.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
        // Backing out gives an empty array, not null, and no results extra.
        assertArrayEquals(new String[0], recognised(screen));
        assertFalse(shadowOf(screen).getResultIntent().hasExtra("results"));

        screen = Robolectric.buildActivity(Opencvpart.class, options("false")).setup().get();
        // The toolbar's back arrow ends a fresh screen the same way, without any frames being fed.
        screen.findViewById(R.id.nav_action_back).performClick();
        assertTrue(screen.isFinishing());
        assertArrayEquals(new String[0], recognised(screen));
    }

    @Test
    public void withoutThePermissionItAsksAndARefusalEndsItWhileAGrantStartsTheCamera() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        Opencvpart refused = Robolectric.buildActivity(Opencvpart.class, options("false")).setup().get();
        // The screen asks for the permission during setup, and CameraHost answers the queued
        // request. A refusal finishes the screen with an empty Recognised array.
        CameraHost.answerCameraPermission(refused, PackageManager.PERMISSION_DENIED);
        assertTrue(refused.isFinishing());
        assertArrayEquals(new String[0], recognised(refused));

        Opencvpart granted = Robolectric.buildActivity(Opencvpart.class, options("false")).setup().get();
        CameraHost.answerCameraPermission(granted, PackageManager.PERMISSION_GRANTED);
        assertFalse(granted.isFinishing());
        // A grant leaves the screen running, and its surface then yields a camera.
        assertNotNull(CameraHost.startCamera(granted));
    }

    private static final Duration TIME_TILL_DIALOG = Duration.ofSeconds(10);

    @Test
    public void theContinueDialogPausesRecognitionAndRescanResumesIt() throws Exception {
        Opencvpart screen = Robolectric.buildActivity(Opencvpart.class, options("false")).setup().get();
        Camera camera = CameraHost.startCamera(screen);
        // idleFor moves the main looper's clock forward and runs the delayed posts due within that
        // time. This brings up the dialog without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(TIME_TILL_DIALOG);
        assertTrue(screen.continueDialog.isShowing());
        // While the dialog shows, recognition is paused, and sign frames do not finish the screen.
        assertFalse(CameraHost.feedUntilFinished(screen, camera, CameraHost.frame(CameraHost.SIGN), 1500));

        // Item 0, Rescan, resumes recognition, and the sign then finishes the screen.
        shadowOf(screen.continueDialog).clickOnItem(0);
        assertTrue(CameraHost.feedUntilFinished(screen, camera, CameraHost.frame(CameraHost.SIGN), 10000));
        assertArrayEquals(new String[] {"no_entry"}, recognised(screen));
    }

    @Test
    public void theContinueDialogComesAgainAfterRescanAndOverviewEndsTheScreen() {
        Opencvpart screen = Robolectric.buildActivity(Opencvpart.class, options("false")).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(TIME_TILL_DIALOG);
        // After Rescan the dialog closes, and another TIME_TILL_DIALOG brings it back.
        shadowOf(screen.continueDialog).clickOnItem(0);
        assertFalse(screen.continueDialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(TIME_TILL_DIALOG);
        assertTrue(screen.continueDialog.isShowing());

        // Item 1, Overview, finishes the screen with loadOverview set to true.
        shadowOf(screen.continueDialog).clickOnItem(1);
        assertTrue(screen.isFinishing());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("loadOverview", false));
    }

    @Test
    public void aScreenDestroyedBeforeTheContinueDialogNeverShowsItAndOneDestroyedWithItClosesIt() {
        ActivityController<Opencvpart> early = Robolectric.buildActivity(Opencvpart.class, options("false")).setup();
        // A screen destroyed before the delay ends must not show the dialog when the delay passes.
        early.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(TIME_TILL_DIALOG);
        assertFalse(early.get().continueDialog.isShowing());

        ActivityController<Opencvpart> late = Robolectric.buildActivity(Opencvpart.class, options("false")).setup();
        shadowOf(Looper.getMainLooper()).idleFor(TIME_TILL_DIALOG);
        // A screen destroyed while the dialog is up must close it.
        late.pause().stop().destroy();
        assertFalse(late.get().continueDialog.isShowing());
    }

    @Test
    public void inTestImageModeATapMovesToTheNextImageRoundAndRoundAndTheSquareIsFound() throws Exception {
        // TEST_WITH_IMAGES is static, so it is reset in finally to keep the other tests on camera
        // frames.
        Opencvpart.TEST_WITH_IMAGES = true;
        try {
            Opencvpart screen = Robolectric.buildActivity(Opencvpart.class, options("false")).setup().get();
            // The camera's frames are dark: what is seen comes from the images.
            Camera camera = CameraHost.startCamera(screen);
            View cameraArea = screen.findViewById(R.id.scanner_camera_rellayout);
            // Camera frames are dark here. The first image and the one two taps later find nothing
            // within a second each. The third tap brings an image in which no_entry is found.
            assertFalse(CameraHost.feedUntilFinished(screen, camera, CameraHost.frame(null), 1000));
            cameraArea.performClick();
            cameraArea.performClick();
            assertFalse(CameraHost.feedUntilFinished(screen, camera, CameraHost.frame(null), 1000));
            cameraArea.performClick();
            assertTrue(CameraHost.feedUntilFinished(screen, camera, CameraHost.frame(null), 10000));
            assertArrayEquals(new String[] {"no_entry"}, recognised(screen));
        } finally {
            Opencvpart.TEST_WITH_IMAGES = false;
        }
    }
}
