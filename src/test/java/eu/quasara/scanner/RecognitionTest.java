/*
 * Tests the native recognition through Opencvpart's callbacks rather than through its camera.
 * RecordingScreen queues each callback as a string. pass() hands one synthetic frame to
 * rotateAndRecognise and collects callbacks until "finished". Creating the screen before each test
 * starts loading OpenCV and the targets, and whole() waits for those threads so no load spills
 * into another test. Tests that reload the targets from their own assets restore the shipped set
 * in finally, because Utility's loaded state outlives a test.
 */
package eu.quasara.scanner;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The init job and the rules of nativegray's recognition, seen through the screen's callbacks. */
@RunWith(RobolectricTestRunner.class)
public class RecognitionTest {

    /** The scanner screen, recording the callbacks that nativegray makes on it. */
    public static class RecordingScreen extends Opencvpart {
        /**
         * Callbacks arrive after rotateAndRecognise has returned, so pass() waits on this queue
         * with a timeout instead of reading a plain list.
         */
        final BlockingQueue<String> calls = new LinkedBlockingQueue<>();

        @Override public void recognitionStarted() { calls.add("started"); }
        @Override public void clearRecognisedSigns() { calls.add("cleared"); }
        @Override public void recognitionFinished() { calls.add("finished"); }

        @Override
        public void addRecognisedSign(String text, int x, int y, int width, int height) {
            calls.add(text);
            // The centre is computed from the box as reported: x 100 with width 60 gives 130.0.
            centres.add(new Point(x + width / 2.0, y + height / 2.0));
        }

        /**
         * Centres are appended in callback order, so centres.get(0) belongs to the first sign
         * reported in the test.
         */
        final List<Point> centres = new ArrayList<>();
    }

    /** A 320x240 frame of the ground's gray, with the sign's square in the centre's gray. */
    static Mat frame(Rect sign, int ground, int centre) {
        // Rows come first in this constructor, so 240, 320 is a frame 320 wide and 240 high. Alpha
        // is always 255.
        Mat rgba = new Mat(240, 320, CvType.CV_8UC4, new Scalar(ground, ground, ground, 255));
        if (sign != null)
            rgba.submat(sign).setTo(new Scalar(centre, centre, centre, 255));
        return rgba;
    }

    private RecordingScreen screen;

    /** Opens the screen, which loads OpenCV and the targets as the plugin's init does. */
    @Before
    public void openScreen() throws InterruptedException {
        whole(() -> screen = Robolectric.buildActivity(RecordingScreen.class).create().get());
        // The first two numbers place the square's corner in frame coordinates. The rotation test
        // shows this: centre 195, 95 minus 80, 40 gives 115, 55.
        screen.setRegionOfIntrest(80, 40, 160);
    }

    /**
     * Runs the step, then waits, for ten seconds at most, while a thread is in Utility, such as one
     * that registers the targets, or one that the step started has not begun yet, so that no
     * loading runs on into a test.
     */
    private static void whole(Runnable step) throws InterruptedException {
        // Threads alive before the step are remembered. That way a new thread with an empty stack,
        // started but not yet running, can be told apart from old idle threads.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        step.run();
        // Waits while any stack names Utility or any new thread has not begun. The limit of 1000
        // tries of 10 ms bounds the wait at about ten seconds, after which the test goes on
        // regardless.
        for (int tries = 0; tries < 1000 && Thread.getAllStackTraces().entrySet().stream().anyMatch(thread ->
                Arrays.toString(thread.getValue()).contains(Utility.class.getName())
                        || !before.contains(thread.getKey()) && thread.getValue().length == 0); tries++)
            Thread.sleep(10);
    }

    /**
     * Hands the frame over with searchObjects set, once the last pass is over, and returns the
     * callbacks of its pass.
     */
    private List<String> pass(Mat rgba, int rotation) throws InterruptedException {
        int started = 0;
        // A zero return means no pass began, so the call is retried every 10 ms for up to 100
        // tries. The assertion below then requires exactly 1.
        for (int tries = 0; started == 0 && tries < 100; tries++, Thread.sleep(10))
            started = screen.rotateAndRecognise(rgba.getNativeObjAddr(), new Mat().getNativeObjAddr(), rotation, true);
        assertEquals(1, started);
        List<String> calls = new ArrayList<>();
        do {
            // Each callback is awaited for at most ten seconds. A null means the pass stalled, and
            // the test fails with "pass ended".
            String call = screen.calls.poll(10, SECONDS);
            assertNotNull("pass ended", call);
            calls.add(call);
        } while (!calls.get(calls.size() - 1).equals("finished"));
        return calls;
    }

    @Test
    public void initLoadsOpenCvAndRegistersEveryShippedTarget() throws Exception {
        Utility.loadOpenCV(RuntimeEnvironment.getApplication());
        assertTrue(Utility.isLoaded);
        // A white square on black must give exactly no_entry. The inverse, black on white, only
        // has to include danger among its callbacks.
        assertEquals(Arrays.asList("started", "cleared", "no_entry", "finished"), pass(frame(CameraHost.SIGN, 0, 255), 0));
        assertTrue(pass(frame(CameraHost.SIGN, 255, 0), 0).contains("danger"));
    }

    @Test
    public void aMissingLibraryLeavesOpenCvUnloadedInsteadOfCrashing() throws InterruptedException {
        // The library is taken away by renaming its file inside java.library.path.
        // System.mapLibraryName gives the platform's file name for it.
        File library = new File(System.getProperty("java.library.path"), System.mapLibraryName("gnustl_shared"));
        File away = new File(library.getPath() + ".away");
        assertTrue(library.renameTo(away));
        try {
            Utility.isLoaded = false;
            Utility.loadOpenCV(RuntimeEnvironment.getApplication());
            // The load must fail quietly: isLoaded stays false and no exception reaches the test.
            assertFalse(Utility.isLoaded);
        } finally {
            // The file is renamed back and OpenCV is reloaded through whole(), even when the
            // assertion above failed, so later tests start with it loaded.
            assertTrue(away.renameTo(library));
            whole(() -> Utility.loadOpenCV(RuntimeEnvironment.getApplication()));
        }
    }

    private String cascade() throws IOException {
        try (InputStream in = screen.getAssets().open("red_circle/no_entry.xml")) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The shipped cascade with a stage that no window can pass. */
    private String neverFinds() throws IOException {
        return cascade().replace("<stageThreshold>0.</stageThreshold>", "<stageThreshold>2.</stageThreshold>");
    }

    @Test
    public void eachTargetDirectoryLoadsItsOwnFileWhenAnotherHasOneOfTheSameName() throws Exception {
        // A temporary zip laid out like an APK's assets holds two directories with a file of the
        // same name. The red_circle copy never matches and the red_triangle copy does. A single
        // hit named sign shows that the second file was loaded from its own directory.
        File apk = File.createTempFile("targets", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/red_circle/sign.xml"));
            zip.write(neverFinds().getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("assets/red_triangle/sign.xml"));
            zip.write(cascade().getBytes(StandardCharsets.UTF_8));
        }
        // This AssetManager reads only that zip. The ContextWrapper hands it to loadOpenCV in
        // place of the application's assets.
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        Utility.isLoaded = false;
        whole(() -> Utility.loadOpenCV(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override public AssetManager getAssets() { return assets; }
        }));
        try {
            // The reported name is the file name without .xml, just as no_entry.xml reports
            // no_entry.
            assertEquals(Arrays.asList("started", "cleared", "sign", "finished"), pass(frame(CameraHost.SIGN, 0, 255), 0));
        } finally {
            Utility.isLoaded = false;
            whole(() -> Utility.loadOpenCV(RuntimeEnvironment.getApplication()));
        }
    }

    @Test
    public void aCascadeLoadsAndOtherTextIsRefused() throws Exception {
        // Registered beside the shipped targets, where it finds nothing in the other tests.
        assertNotEquals(0, Utility.loadTarget(neverFinds(), "never", 6));
        // Plain text is refused with 0, and so is a well-formed OpenCV storage file that holds no
        // cascade.
        assertEquals(0, Utility.loadTarget("no cascade", "text", 6));
        assertEquals(0, Utility.loadTarget("<?xml version=\"1.0\"?><opencv_storage><a>1</a></opencv_storage>", "xml", 6));
    }

    @Test
    public void aSignInsideTheSquareComesBackWithItsNameAndBoxTurnedByTheRotation() throws Exception {
        // In the square's coordinates the sign's centre is at 115, 55; a quarter turn moves it.
        Rect topRight = new Rect(165, 65, 60, 60);
        // The same frame must find the sign at rotation 0 and at rotation 90. The turned centre
        // 105, 115 is 160 minus 55, then 115.
        List<String> found = Arrays.asList("started", "cleared", "no_entry", "finished");
        assertEquals(found, pass(frame(topRight, 0, 255), 0));
        assertEquals(found, pass(frame(topRight, 0, 255), 90));
        assertNear(new Point(115, 55), screen.centres.get(0));
        assertNear(new Point(105, 115), screen.centres.get(1));
    }

    private static void assertNear(Point expected, Point actual) {
        // Each coordinate may be off by less than 8 pixels, because the box comes from the
        // detector and not from the painted square.
        assertTrue(expected + " ~ " + actual, Math.abs(expected.x - actual.x) < 8 && Math.abs(expected.y - actual.y) < 8);
    }

    @Test
    public void anEmptyFrameOrASignOutsideTheSquareGivesNone() throws Exception {
        List<String> none = Arrays.asList("started", "cleared", "finished");
        // An all-black frame and a square at 250, 170, mostly beyond the region, both give a pass
        // with no names.
        assertEquals(none, pass(frame(null, 0, 0), 0));
        assertEquals(none, pass(frame(new Rect(250, 170, 60, 60), 0, 255), 0));
    }

    @Test
    public void noPassWithoutSearchObjectsButTheGrayFrameIsFilled() throws Exception {
        Mat gray = new Mat();
        // With searchObjects false the call returns 0 and starts no pass, but it still fills the
        // gray frame. Row 100, column 150 lies inside the painted square, so that pixel reads 255.
        assertEquals(0, screen.rotateAndRecognise(frame(CameraHost.SIGN, 0, 255).getNativeObjAddr(), gray.getNativeObjAddr(), 0, false));
        assertFalse(gray.empty());
        assertEquals(255, gray.get(100, 150)[0], 0);
        // The half second gives any stray pass time to call back before the queue is checked for
        // emptiness.
        Thread.sleep(500);
        assertTrue(screen.calls.isEmpty());
    }
}
