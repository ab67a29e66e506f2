package eu.quasara.scanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.opencv.android.JavaCameraView;
import org.opencv.core.Rect;
import org.robolectric.shadows.ShadowSurfaceView;

/** Plays the host for the scanner: its surface, Robolectric's camera, the frames and the permission. */
public final class CameraHost {
    static final int WIDTH = 320, HEIGHT = 240;
    /** A sign inside the aiming square, in the frame's coordinates. */
    public static final Rect SIGN = new Rect(130, 90, 60, 60);

    private CameraHost() {
    }

    /** Creates and sizes the camera view's surface, which starts the camera; returns it. */
    public static Camera startCamera(Activity screen) throws ReflectiveOperationException {
        SurfaceView view = screen.findViewById(R.id.opencv_part_java_surface_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks()))
            callback.surfaceCreated(holder);
        holder.emitSurfaceChanged(PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
        Field camera = JavaCameraView.class.getDeclaredField("mCamera");
        camera.setAccessible(true);
        return (Camera) camera.get(view);
    }

    /** A dark NV21 frame with a light square where the sign is, if there is one. */
    public static byte[] frame(Rect sign) {
        byte[] nv21 = new byte[WIDTH * HEIGHT * 3 / 2];
        Arrays.fill(nv21, WIDTH * HEIGHT, nv21.length, (byte) 128);
        for (int y = 0; sign != null && y < sign.height; y++)
            Arrays.fill(nv21, (sign.y + y) * WIDTH + sign.x, (sign.y + y) * WIDTH + sign.x + sign.width, (byte) 255);
        return nv21;
    }

    /** Delivers the frame again and again until the screen finishes or the time is up. */
    public static boolean feedUntilFinished(Activity screen, Camera camera, byte[] frame, long millis)
            throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            if (screen.isFinishing())
                return true;
            shadowOf(camera).invokePreviewCallback(frame);
        }
        return screen.isFinishing();
    }

    /** Answers the activity's CAMERA request as the system's permission dialog does. */
    public static void answerCameraPermission(Activity activity, int result) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] {Manifest.permission.CAMERA})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {result}));
    }
}
