/*
 * Cordova plugin that links the web page to a native OpenCV scanner activity. The "init" action
 * loads OpenCV on a background thread. "cameraAvailable" reports through its callback whether
 * OpenCV is loaded, a camera exists, permission is held and the camera can be opened, and asks for
 * permission when it is missing. "run" passes page-supplied texts to the scanner activity and
 * starts it for a result. onActivityResult turns the returned extras into JavaScript calls on the
 * web view. cameraAvailable fails until init's background load has set the loaded flag.
 */
package eu.quasara.phonegap;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;

import eu.quasara.scanner.Opencvpart;
import eu.quasara.scanner.Utility;

import java.net.URLEncoder;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScannerPhoneGap extends CordovaPlugin {

	/**
	 * Matches the scanner's result in onActivityResult; results with any other request code are
	 * ignored.
	 */
	public final int REQUEST_CODE_RECOGNISE = 1000;
	public final String TAG="ScannerPGPlugin";
	CallbackContext cc;
	/**
	 * Static, so it is shared by all plugin instances: the warning flag is "true" only for the
	 * first run in a process, because run sets it to "false" afterwards.
	 */
	private static String showWarning = "true";
	/**
	 * Held while the permission request is pending, then answered in onRequestPermissionResult; a
	 * second request before the answer overwrites it.
	 */
	private CallbackContext cameraAvailabilityCallback;

	CordovaWebView mWebView;
	CordovaInterface mCordova;

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		mCordova = cordova;
		mWebView = webView;
	}

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

		if ("init".equals(action)){

			final Context appContext = cordova.getActivity().getApplicationContext();

			// Runs off the calling thread and never answers the callback, so the page cannot tell
			// when loading has finished.
			cordova.getThreadPool().execute(new Runnable(){
				@Override
				public void run() {
					Utility.loadOpenCV(appContext);
					Log.i(TAG, "Loading OpenCV done");
				}
			});
			Log.i(TAG, "Init OpenCV started in Background");
			return true;
		}
		if ("cameraAvailable".equals(action)){

			// Every failure path answers with the same error code 0, so the page cannot tell the
			// causes apart.
			if(!Utility.isLoaded) {
				// OpenCV is not loaded
				callbackContext.error(0);
				return true;
			}

			Context context = cordova.getActivity().getApplicationContext();

			if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
				//no Camera on this device
				callbackContext.error(0);
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
					   cordova.getActivity().getApplicationContext().checkSelfPermission(Manifest.permission.CAMERA) !=
								   PackageManager.PERMISSION_GRANTED) {

				cameraAvailabilityCallback = callbackContext;
				//Ask for permission
				mCordova.requestPermission(this, 1234, Manifest.permission.CAMERA);
			} else {
					// everything is fine, but is the camera used?
					if (!isCameraUsedByApp()) {
						callbackContext.success();
					} else {
						// camera could not be opened, e.g. it is used by some other app
						callbackContext.error(0);
					}
				}
			return true;
			}

		if ("run".equals(action)){

			// Yields null when the first argument is missing or is not an object; the empty
			// replacement makes every lookup below throw.
			JSONObject object = args.optJSONObject(0);
			Log.d(TAG,"object: " + args.toString());

			if(object == null)
				object = new JSONObject();

			//needed to call of activity result
			cordova.setActivityResultCallback(this);
			cc=callbackContext;

			Context context = cordova.getActivity().getApplicationContext();

			Intent i = new Intent(context, Opencvpart.class);

			i.putExtra("showWarning", showWarning);

			showWarning = "false";

			// Each getter throws on its first missing key, so later extras are skipped but the
			// activity still starts; e.g. if "title" is missing, only rtl and nav_title are set.
			try {

				Log.d(TAG,"object: " + object.getBoolean("rtl"));
				// A false value adds no extra at all, so the scanner sees rtl as absent.
				if(object.getBoolean("rtl"))
					i.putExtra("rtl", "true");

				Log.d(TAG,"object: " + object.getString("nav_title"));
				i.putExtra("nav_title", object.getString("nav_title"));

				Log.d(TAG,"object: " + object.getString("title"));
				i.putExtra("title", object.getString("title"));

				Log.d(TAG,"object: " + object.getString("text"));
				i.putExtra("text", object.getString("text"));

				Log.d(TAG,"object: " + object.getString("button"));
				i.putExtra("button", object.getString("button"));

				Log.d(TAG,"object: " + object.getString("dialogText"));
				i.putExtra("dialogText", object.getString("dialogText"));

				Log.d(TAG,"object: " + object.getString("dialogRescan"));
				i.putExtra("dialogRescan", object.getString("dialogRescan"));

				Log.d(TAG,"object: " + object.getString("dialogOverview"));
				i.putExtra("dialogOverview", object.getString("dialogOverview"));

			} catch (JSONException e) {
				Log.e(TAG,"Initialisation failed!");
				Log.e(TAG,e.toString());
			}

			cordova.getActivity().startActivityForResult(i, REQUEST_CODE_RECOGNISE);

			//activity started
			return true;
		}
		return super.execute(action, args, callbackContext);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Log.i(TAG, "runOnActivityResult");
		if (requestCode == REQUEST_CODE_RECOGNISE) {

			// Any result code other than OK triggers no JavaScript call.
			if (resultCode == Activity.RESULT_OK) {
					// Checked in order: recognised results win over loadHistory, which wins over
					// loadOverview.
					if(intent.getBooleanExtra("results",false)) {
						String[] results = intent.getStringArrayExtra("Recognised");
						JSONArray jsa = new JSONArray();
						for (String res : results)
							jsa.put(res);

						// Percent-encodes the JSON text before it is put into the javascript: URL,
						// e.g. ["A"] becomes %5B%22A%22%5D, and spaces become '+'.
						mWebView.loadUrl("javascript:app.scannerModel().scannerSuccess("
								+ URLEncoder.encode(jsa.toString()) + ");");
					}
				else if(intent.getBooleanExtra("loadHistory",false))
						mWebView.loadUrl("javascript:app.scannerModel().scannerLoadHistory();");
				else if(intent.getBooleanExtra("loadOverview",false))
						mWebView.loadUrl("javascript:app.scannerModel().loadSignOverview();");
				}
		}
	}

	/**
	 * Returns true on any failure to open, not only when the camera is in use; Camera.open returns
	 * null on a device without a back-facing camera, so such a device reports false.
	 */
	private boolean isCameraUsedByApp() {
		Camera camera = null;
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			return true;
		} finally {
			// Released in finally so the probe never keeps the camera held.
			if (camera != null) camera.release();
		}
		return false;
	}

	@Override
	public void onRequestPermissionResult(int requestCode, String[] permissions,
										  int[] grantResults) throws JSONException
	{
		// Only the first result counts.
		for(int r:grantResults)
		{
			// Only the first result decides, since both branches break; an empty array answers
			// nothing and leaves the callback pending.
			if(r == PackageManager.PERMISSION_DENIED) {
				cameraAvailabilityCallback.error(0);
				break;
			}
			else if (r == PackageManager.PERMISSION_GRANTED) {
				cameraAvailabilityCallback.success();
				break;
			}
		}
	}
}
