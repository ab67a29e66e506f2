/*
 * Initializes OpenCV and loads the scanner's native libraries, then reads text model files from
 * several asset directories on a background thread and passes each to native code with a numeric
 * slot. The thread sets the shared assetManager before any asset is read, which
 * addCascadesInDirectory and loadAssetTextAsString depend on.
 */
package eu.quasara.scanner;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.opencv.android.OpenCVLoader;

public class Utility {
	public static String TAG = "UTILITY";
	public static boolean isLoaded = false;
	/**
	 * loads library into app
	 */
	public static void loadOpenCV(final Context ctx) {

		if (!isLoaded) {

			if (!OpenCVLoader.initDebug()) {
				Log.e(TAG, "OPENCV-loading crashed");
				return;
			}

			try {
				System.loadLibrary("gnustl_shared");
				System.loadLibrary("opencv_java3");
				System.loadLibrary("nativegray");
			} catch (RuntimeException | UnsatisfiedLinkError rex) {
				Log.e(TAG, "RuntimeException", rex);
				Log.e(TAG, "Loading library for scanner failed");
                return;
			}

			// The call returns before targets are added, so isLoaded is already true while loading
			// may still be running.
			Thread loadTargets = new Thread(new Runnable() {

				@Override
				public void run() {
					assetManager = ctx.getAssets();
					resetTargets();
					// Every file in a directory is registered with that directory's position, for
					// example 6 for each file in mixedTargets.
					addCascadesInDirectory("mixedTargets", 6);
					addCascadesInDirectory("red_circle", 2);
					addCascadesInDirectory("blue_circle", 3);
					addCascadesInDirectory("red_triangle", 4);
					addCascadesInDirectory("blue_rect", 5);
					Log.i(TAG, "Targets adding done");
				}
			});
			loadTargets.start();
		}
		// Not reached when loading fails and returns early above; once set, any later call skips
		// loading entirely.
		isLoaded = true;
	}

	public native static int loadTarget(String model, String name, int pos);

	public native static int resetTargets();

	private static void addCascadesInDirectory(String directory, int position) {
		try {
			String[] assets = assetManager.list(directory);
			// An empty listing covers both a missing path and an empty directory.
			if (assets.length == 0) {
				Log.e(TAG, directory + " not a directory");
			} else {
				for (int i = 0; i < assets.length; i++) {
					String cascadeAsString = loadAssetTextAsString
							(directory + "/" + assets[i]);
					if (cascadeAsString == null) {
						Log.e(TAG, assets[i] + " could not be loaded");
						continue;
					}

					// The name is the file name up to its first dot: "stop.v2.xml" gives "stop". A
					// name with no dot makes indexOf return -1, and substring then throws an
					// unchecked exception that the IOException handler does not catch.
					addTarget(cascadeAsString,
							assets[i].substring(0, assets[i].indexOf(".")), position);
				}
			}
		} catch (IOException ex) {
			Log.e(TAG, "I/O Exception", ex);
			Log.e(TAG, directory + " could not beloaded from assets");
			return;
		}
	}

	private static boolean addTarget(String model, String name, int pos) {
		// True only when the native result is nonzero; addCascadesInDirectory discards this value.
		if (loadTarget(model, name, pos) != 0) {
			return true;
		}

		return false;
	}

	private static String loadAssetTextAsString(String name) {
		BufferedReader in = null;

		try {
			StringBuilder buf = new StringBuilder();
			InputStream is = assetManager.open(name);
			in = new BufferedReader(new InputStreamReader(is));
			String str;
			// Newlines go only between lines, so "a\nb\n" yields "a\nb".
			boolean isFirst = true;
			while ((str = in.readLine()) != null) {
				if (isFirst)
					isFirst = false;
				else
					buf.append('\n');
				buf.append(str);
			}
			return buf.toString();
		} catch (IOException e) {
			Log.e(TAG, "Error opening asset " + name);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Log.e(TAG, "Error closing asset " + name);
				}
			}
		}

		// Reached only after an IOException; the caller then skips that file.
		return null;
	}
	/**
	 * Null until the loader thread assigns it.
	 */
	public static AssetManager assetManager;
}
