/*
 * Runs a camera screen that passes each preview frame, as RGBA and gray Mats, to native methods
 * that rotate it and, while recognitionEnabled is set, search it for objects inside a region of
 * interest taken from the snap view. Results arrive through a fill cycle: clearRecognisedSigns
 * starts it, addRecognisedSign collects into a staging list, and recognitionFinished copies that
 * list into the one used for drawing and returning. A runnable posted after a fixed delay turns
 * recognition off and shows a rescan/overview dialog. Finishing returns the recognised names to
 * the caller in an Intent, and a test mode swaps camera frames for asset images cropped to the
 * camera size.
 */
package eu.quasara.scanner;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.CameraBridgeViewBase;
import org.opencv.android.JavaCameraView;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class Opencvpart extends Activity implements CameraBridgeViewBase.CvCameraViewListener2 {

    private static final String    TAG                 = "ScannerEntryPoint";
    /**
     * When true, recognitionFinished ends the activity as soon as one pass yields at least one
     * object while recognition is enabled.
     */
    static boolean REPORT_FIRST_RESULT = true;
    /**
     * When true, onCreate lists the asset test images, onCameraFrame copies currentDrawable
     * instead of reading the camera, and the rotation is forced to 0.
     */
    static boolean TEST_WITH_IMAGES = false;
    /**
     * When true, rectangles and names of the recognised objects are painted into the region of
     * interest of every returned frame.
     */
    static boolean DRAW_RESULTS = false;
    /**
     * Delay in milliseconds before the continue dialog appears, so 10000 means ten seconds of
     * scanning per round.
     */
    private static int TIME_TILL_DIALOG = 10000;

    /**
     * Created in onCameraViewStarted and released in onCameraViewStopped; in camera mode they are
     * reassigned to the frame's own Mats on every frame.
     */
    private Mat mRgba;
    private Mat                  mGray;

    private CameraBridgeViewBase mOpenCvCameraView;
    /**
     * Passed to the native code as searchObjects, so frames are still rotated but not searched
     * while it is false.
     */
    private boolean recognitionEnabled = false;
    /**
     * Read by drawing and by finishWithResult; it is replaced as a whole by a copy of the staging
     * list at the end of each pass, never filled directly.
     */
    private ArrayList<RecognisedObject> recognisedSigns = new ArrayList<RecognisedObject>();
    /**
     * Staging list that collects objects while a pass runs, so the drawn list never shows half a
     * pass.
     */
    private ArrayList<RecognisedObject> recognisedSignsFilling = new ArrayList<RecognisedObject>();
    private int cameraHeight;
    private int cameraWidth;
    /**
     * Set from getDisplayRotation and handed to the native code with every frame.
     */
    int cameraRotation;
    Mat currentDrawable = null;
    int currentFrameIndex;
    ArrayList<String> availableFrames = new ArrayList<String>();
    private Rect regionOfIntrestRotated;
    /**
     * Region of interest in camera frame pixels, used as the submat for drawing results.
     */
    private Rect regionOfIntrest;
    long startRecTime;
    /**
     * Built in initLayout; dialogShower shows it.
     */
    AlertDialog continueDialog = null;
    Handler dialogHandler = new Handler();
    /**
     * Posted by showContinueDialogDelayed; it disables recognition before showing the dialog, and
     * if the dialog is not yet built it schedules itself again instead of showing it.
     */
    Runnable dialogShower = new Runnable() {
        public void run() {
            recognitionEnabled = false;
            if (continueDialog != null)
                continueDialog.show();
            else
                showContinueDialogDelayed();
        }
    };
    /**
     * True between clearRecognisedSigns and recognitionFinished, so drawing skips a list that is
     * being rebuilt.
     */
    private boolean recFillingRunning;

    /**
     * SUCCESS needs no action here; any other status is handed to the base callback.
     */
    private BaseLoaderCallback mLoaderCallback = new BaseLoaderCallback(this) {
        @Override
        public void onManagerConnected(int status) {
            switch (status) {
                case LoaderCallbackInterface.SUCCESS:
                {
                } break;
                default:
                {
                    super.onManagerConnected(status);
                } break;
            }
        }
    };

	
	/*
	 * Finishes the camera activity and returns the recognised objects as its result
	 */
    private void finishWithResult() {
        // Plain finish with neither the history nor the overview flag.
        finishWithResult(false, false);
    }

    /**
     * Stops recognition and removes a pending dialog first, so no dialog pops up over a finishing
     * activity, then builds the result Intent and finishes.
     */
    private void finishWithResult(boolean callHistory, boolean loadOverview){
        //stop recognition
        recognitionEnabled = false;
        dialogHandler.removeCallbacks(dialogShower);

        if (mOpenCvCameraView!=null)
            mOpenCvCameraView.disableView();

        Intent data = new Intent();

        List<String> recognisedIds = new ArrayList<String>();
        for (RecognisedObject ro : recognisedSigns)
            recognisedIds.add(ro.objName);
        // "Recognised" is always sent, possibly as an empty array, while "results" is added only
        // when it is non-empty; for two signs both are set and the array holds two names.
        if (recognisedIds.size()>0)
            data.putExtra("results", true);
        if (callHistory)
            data.putExtra("loadHistory", true);
        if (loadOverview)
            data.putExtra("loadOverview", true);
        data.putExtra("Recognised", recognisedIds.toArray(new String[0]));
        Log.d("FinishedWithResult", recognisedIds.toString());
        // When this activity is embedded in a parent, the result is set on the parent instead.
        if(this.getParent() == null)
            setResult(Activity.RESULT_OK, data);
        else
            this.getParent().setResult(Activity.RESULT_OK, data);

        System.gc();
        finish();

    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "called onCreate");
        // Runs before the native init call and before super.onCreate, so the native code is ready
        // before any layout or camera setup.
        Utility.loadOpenCV(getApplicationContext());
        init();
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_opencvpart);
        // May already enable recognition and start the dialog timer when the warning is skipped.
        initLayout();
        if (TEST_WITH_IMAGES)
            initTestimages();



        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mOpenCvCameraView = findViewById(R.id.opencv_part_java_surface_view);

        mOpenCvCameraView.setCvCameraViewListener(this);

        // On API 23 and newer the camera permission is requested at runtime; the view stays hidden
        // and disabled until onRequestPermissionsResult sees the grant under the same request
        // code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            //request code of the camera permission request
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 348354);
            mOpenCvCameraView.setVisibility(View.INVISIBLE);
            //Explicitly call disable view while the camera is not permitted
            mOpenCvCameraView.disableView();
        }
        else {
            mOpenCvCameraView.setVisibility(View.VISIBLE);
            mOpenCvCameraView.setCameraPermissionGranted();
            mOpenCvCameraView.enableView();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 348354: {

                // An empty grant array, as after a cancelled request, counts as denial and ends
                // the activity with an empty result.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    mOpenCvCameraView.setVisibility(View.VISIBLE);
                    mOpenCvCameraView.setCameraPermissionGranted();
                    mOpenCvCameraView.enableView();
                }
                else{
                    finishWithResult();
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onPause()
    {
        super.onPause();
        if (mOpenCvCameraView != null)
            mOpenCvCameraView.disableView();
    }

    public void onResume()
    {
        super.onResume();
        // Re-enables the preview that onPause disabled.
        mOpenCvCameraView.enableView();
    }

    public void onDestroy() {
        super.onDestroy();
        // Removes a pending dialogShower so it cannot run after the activity is gone.
        dialogHandler.removeCallbacks(dialogShower);
        continueDialog.dismiss();
        if (mOpenCvCameraView != null)
            mOpenCvCameraView.disableView();
    }

    @Override
    public void onBackPressed(){
        // Back behaves like the navigation back arrow and still returns whatever was recognised so
        // far.
        finishWithResult();
    }

    public void onCameraViewStarted(int width, int height) {
        mRgba = new Mat();
        mGray = new Mat();
        cameraHeight = height;
        cameraWidth = width;
        cameraRotation=getDisplayRotation();

        // In test mode the first image is loaded here; currentFrameIndex starts at -1, so this
        // loads index 0.
        if (TEST_WITH_IMAGES) {
            cameraRotation = 0;
            loadNextTestImage();
        }

        //handle scaling of mat
        JavaCameraView parent = findViewById(R.id.opencv_part_java_surface_view);
        // The layout-to-frame factor comes from widths only and is applied to vertical coordinates
        // too; with a 1280 pixel frame in a 640 pixel view it is 2.
        float scaleFactor = (float)width / parent.getWidth();
        Log.d(TAG, "parent.getWidth: "+parent.getWidth());
        Log.d(TAG, "ScaleFactor: "+scaleFactor);


        ImageView snapper = findViewById(R.id.snap);
        // With factor 2, a snap view at left 100, top 50, size 200 by 150 gives a region (200,
        // 100, 400, 300) in frame pixels; only x, y and width go to the native side.
        regionOfIntrest = new Rect((int)(snapper.getLeft()*scaleFactor), (int)(snapper.getTop()*scaleFactor),
                (int)(snapper.getWidth()*scaleFactor), (int)(snapper.getHeight()*scaleFactor));
        setRegionOfIntrest(regionOfIntrest.x, regionOfIntrest.y, regionOfIntrest.width);
    }

    public void onCameraViewStopped() {
        mRgba.release();
        mGray.release();
    }

    public Mat onCameraFrame(CameraBridgeViewBase.CvCameraViewFrame inputFrame) {
        //Get a new frame
        if (TEST_WITH_IMAGES)
        {
            // Copied rather than assigned so the native call cannot alter the stored test image
            // that later frames reuse.
            currentDrawable.copyTo(mRgba);
            Log.d("ImageTesting", "Mat width: " + mRgba.cols() + " height: " + mRgba.rows());
            Log.d("ImageTesting", "Converted.");
        }
        else
        {
            mRgba = inputFrame.rgba();
            mGray = inputFrame.gray();
        }

        //rotate
        rotateAndRecognise(mRgba.getNativeObjAddr(), mGray.getNativeObjAddr(), cameraRotation, recognitionEnabled);

        // Draw identified stuff
        //Only draw when not about to clear object!
        if (DRAW_RESULTS && !recFillingRunning) {
            // The submat shares data with mRgba, so drawing lands in the displayed frame, and
            // object coordinates are taken relative to the region; release frees only the submat
            // header.
            Mat todraw = mRgba.submat(regionOfIntrest);
            for (RecognisedObject r : recognisedSigns) {
                //This is so we dont draw a cleared object
                if (recFillingRunning)
                    break;
                r.drawObject(todraw);
            }
            todraw.release();
        }

        System.gc();
        return mRgba;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Native entry points; init runs in onCreate, setRegionOfIntrest when the camera starts and
     * rotateAndRecognise on every frame.
     */
    public native int init();
    public native int convertNativeGray(long matAddrRgba, long matAddrGray);
    public native int rotateAndRecognise(long matAddrRgba, long matAddrGray, int rotation, boolean searchObjects);
    public native int setRegionOfIntrest(int x, int y, int width);

    /**
     * Starts a fill cycle by clearing only the staging list; the drawn list stays intact, but the
     * flag stops drawing until the pass finishes.
     */
    public void clearRecognisedSigns(){
        recFillingRunning = true;
        recognisedSignsFilling.clear();
    }

    public void recognitionStarted(){
        startRecTime = System.currentTimeMillis();
    }

    /**
     * Logs the pass duration measured from recognitionStarted.
     */
    public void recognitionFinished(){
        long endRecTime = System.currentTimeMillis();
        Log.d(TAG, "Execution took "+(endRecTime-startRecTime)+" ms");
        // Clone makes a new list, so the next pass's clear and adds leave the published results
        // alone; the objects themselves are shared.
        recognisedSigns = (ArrayList<RecognisedObject>)recognisedSignsFilling.clone();
        recFillingRunning = false;

        // Auto-finish needs all three conditions, so results arriving while the dialog is shown do
        // not close the activity.
        if (REPORT_FIRST_RESULT && recognitionEnabled && recognisedSigns.size() > 0) {
            finishWithResult();
        }

        System.gc();
    }

    /**
     * Coordinates are stored as given and later drawn inside the region of interest submat.
     */
    public void addRecognisedSign(String text, int x, int y, int width, int height){
        Log.d("Recogniser", "Got some String! "+text);
        Rect r = new Rect(x, y, width, height);
        RecognisedObject robj = new RecognisedObject(r, text);
        recognisedSignsFilling.add(robj);
    }

    /**
     * One recognised object: its rectangle and the name that is returned to the caller.
     */
    public class RecognisedObject{
        public Rect area;
        public String objName;

        public RecognisedObject(Rect r, String text) {
            area = r;
            objName = text;
        }

        public void drawObject(Mat canvas){
            // Draws a green box on the RGBA frame.
            Imgproc.rectangle(canvas, area.tl(), area.br(), new Scalar(0, 255, 0));
            if (objName!=null)
            {
                org.opencv.core.Point textPosition = area.tl();
                // tl() returns a new point, so the area is untouched; for y 10 and height 30 the
                // label baseline is at y 60, 20 pixels below the box.
                textPosition.y = textPosition.y+area.height+20;
                Imgproc.putText(canvas, objName, textPosition, Imgproc.FONT_HERSHEY_PLAIN, 2, new Scalar(255, 0, 0), 4);
            }
        }
    }

    private void showContinueDialogDelayed(){
        // Each call starts one countdown; the rescan choice and the cancel listener call it again
        // to begin a new round.
        dialogHandler.postDelayed(dialogShower, TIME_TILL_DIALOG);
    }

    @SuppressLint("NewApi")
    private void initLayout(){
        Log.d(TAG, "Init Layout");

        //get navbar title and navbar layout
        TextView navtitle = findViewById(R.id.nav_title);
        RelativeLayout navbar = findViewById(R.id.navbar);
        //Set navbar height to 5% of the screen height
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            display.getRealSize(size);
        }
        else
            display.getSize(size);
        // Integer division comes first, so a 1920 pixel high screen gives 19 * 5 = 95 pixels
        // rather than 96.
        navbar.getLayoutParams().height=size.y/100*5;
        navbar.requestLayout();
        navtitle.requestLayout();

        RelativeLayout camLayout = findViewById(R.id.scanner_camera_rellayout);
        // The camera area takes the full real screen height, including system bars on API 17 and
        // newer.
        camLayout.getLayoutParams().height=size.y;
        camLayout.requestLayout();


        Typeface tf = Typeface.createFromAsset(getAssets(),"font/cbp.otf");
        navtitle.setTypeface(tf);
        ImageView backAction = findViewById(R.id.nav_action_back);
        backAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });

        Intent intent = getIntent();
        //create dialog
        String dialogText = intent.getStringExtra("dialogText");
        String dialogRescan = intent.getStringExtra("dialogRescan");
        String dialogOverview = intent.getStringExtra("dialogOverview");
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // Item 0 is rescan, which re-enables recognition and restarts the timer; item 1 finishes
        // with the loadOverview flag.
        String[] buttons = {dialogRescan, dialogOverview};
        alertDialogBuilder.setItems(buttons, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                switch (which){
                    case 0: recognitionEnabled = true;
                        showContinueDialogDelayed();
                        break;
                    case 1: finishWithResult(false, true);
                        break;
                }
            }
        });
        TextView title = new TextView(this);
        title.setText(dialogText);
        title.setBackgroundColor(Color.DKGRAY);
        title.setPadding(20, 20, 20, 20);
        title.setTextColor(Color.WHITE);
        title.setTextSize(20);
        alertDialogBuilder.setCustomTitle(title);
        // Back and outside touches cannot dismiss the dialog, so the cancel listener runs only on
        // a cancel made in code.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                recognitionEnabled = true;
                showContinueDialogDelayed();
            }
        });
        continueDialog = alertDialogBuilder.create();


        //show the warning unless recognition already runs or the warning was disabled via the intent
        if (!recognitionEnabled && (intent.getStringExtra("showWarning") == null || !intent.getStringExtra("showWarning").equals("false"))){

            Button hideButton = findViewById(R.id.hideLayout);
            hideButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinearLayout msg = findViewById(R.id.opencv_part_warning);
                    msg.setVisibility(View.INVISIBLE);
                    // Recognition and the dialog timer start only once the user hides the warning.
                    recognitionEnabled = true;
                    showContinueDialogDelayed();
                }
            });

            TextView warning_title = findViewById(R.id.warning_title);
            warning_title.setTypeface(tf);
            hideButton.setTypeface(tf);

            TextView warning_text = findViewById(R.id.warning_text);
            tf = Typeface.createFromAsset(getAssets(),"font/cp.otf");
            warning_text.setTypeface(tf);

            //Set warning information
            try{
                navtitle.setText(intent.getStringExtra("nav_title"));
                hideButton.setText(intent.getStringExtra("button"));
                warning_title.setText(intent.getStringExtra("title"));
                warning_text.setText(intent.getStringExtra("text"));

                // A missing rtl extra throws here and is logged by the catch; the texts set above
                // it are already applied by then.
                if(intent.getStringExtra("rtl").equals("true")){
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        hideButton.setTextDirection(View.TEXT_DIRECTION_RTL);
                        warning_title.setTextDirection(View.TEXT_DIRECTION_RTL);
                        warning_text.setTextDirection(View.TEXT_DIRECTION_RTL);
                    }
                }
            }catch(Exception e){
                Log.w(TAG, e.toString());
            }


            Log.d(TAG, "Init Layout done");
        }
        else{
            // Without the warning, scanning starts at once and the first dialog comes after the
            // delay.
            LinearLayout msg = findViewById(R.id.opencv_part_warning);
            msg.setVisibility(View.INVISIBLE);
            recognitionEnabled = true;
            showContinueDialogDelayed();
            Log.d(TAG, "Init Layout done");

        }

    }

    private void initTestimages(){
        //On click listener for camera to change test image
        RelativeLayout camLayout = findViewById(R.id.scanner_camera_rellayout);
        AssetManager assets = getApplicationContext().getAssets();
        try {
            // Each file under the testimages asset folder becomes one frame path; an I/O failure
            // leaves the list empty.
            String files[] = assets.list("testimages");
            for (int i = 0; i < files.length; i++)
                availableFrames.add("testimages/"+files[i]);

        } catch (IOException e) {
            e.printStackTrace();
        }
        currentFrameIndex = -1;
        camLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadNextTestImage();
            }
        });
    }

    /**
     * Steps to the next test image, wrapping to 0 past the end, scales it so it covers the camera
     * size and crops the centre.
     */
    private void loadNextTestImage(){
        int width = cameraWidth;
        int height = cameraHeight;
        currentFrameIndex++;
        if (currentFrameIndex >= availableFrames.size())
            currentFrameIndex = 0;
        try {
            InputStream image = getAssets().open(availableFrames.get(currentFrameIndex));
            Bitmap bmp = BitmapFactory.decodeStream(image);
            image.close();
            Log.d("TESTIMAGES", "loading "+availableFrames.get(currentFrameIndex));
            if (currentDrawable!=null) currentDrawable.release();
            currentDrawable = new Mat(bmp.getWidth(), bmp.getHeight(), CvType.CV_8UC3);
            Utils.bitmapToMat(bmp, currentDrawable);
            Log.d("TESTIMAGES", "cropping "+availableFrames.get(currentFrameIndex));

            //crop image to actual size
            double scale_factor = (float) currentDrawable.rows() / height;
            boolean crop_height = false;
            // Scaling to the height would make a narrow image narrower than the camera, so it is
            // scaled to the width and cropped vertically; a 1000 by 2000 image becomes 1280 by
            // 2560.
            if (currentDrawable.cols() / scale_factor < width) {
                scale_factor = (float) currentDrawable.cols() / width;
                crop_height = true;
            }

            Imgproc.resize(currentDrawable, currentDrawable, new Size(), 1 / scale_factor, 1 / scale_factor, Imgproc.INTER_LINEAR);
            Log.d("TESTIMAGES", "new Mat w>h h:"+currentDrawable.rows()+", w:"+ currentDrawable.cols());

            Rect roi = new Rect();
            roi.height = height;
            roi.width = width;
            if (crop_height) {
                roi.x = 0;
                // For the 1280 by 2560 case the crop starts at y = (2560 - 720) / 2 = 920.
                roi.y = (currentDrawable.rows() - height) / 2;
            } else {
                roi.y = 0;
                // For the 1440 by 720 case the crop starts at x = (1440 - 1280) / 2 = 80.
                roi.x = (currentDrawable.cols() - width) / 2;
            }
            // The cropped submat shares memory with the resized image.
            currentDrawable = currentDrawable.submat(roi);
            Log.d("TESTIMAGES", "loading "+availableFrames.get(currentFrameIndex));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the sensor orientation in degrees of the first back-facing camera.
     */
    private int getDisplayRotation() {

        WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRotation();

        Camera.CameraInfo camInfo = new Camera.CameraInfo();
        int cameraId = 0;
        // If no back camera exists, camInfo keeps the last camera's data; with no cameras at all
        // it keeps the default orientation of 0.
        for (; cameraId < Camera.getNumberOfCameras(); cameraId++) {
            Camera.getCameraInfo(cameraId, camInfo);
            if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                break;
            }
        }

        return camInfo.orientation;
    }

    /**
     * For 90 degrees x with y and width with height are swapped; for 270 the new x is also
     * mirrored in the parent height, so a rect (100, 50, 200, 80) with parent height 720 becomes
     * (590, 100, 80, 200); other angles return the rect unchanged.
     */
    private Rect rotateRectangle(Rect r, int rotation, int parentHeight){
        if (rotation==90){
            r = new Rect(r.y, r.x, r.height, r.width);
        }
        else if(rotation==270){
            r = new Rect(parentHeight-r.height-r.y, r.x, r.height, r.width);
        }
        return r;
    }
}
