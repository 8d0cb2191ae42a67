/*
 * Writes debug-level messages to the Android log, under the app's fixed tag or a tag the caller
 * gives.
 */
package jp.co.galrotra.DriveMateFuelLite.util;

import android.util.Log;

public class DebugLog {

	private static final String TAG = "DriveMateFuelLite";

	public static void log(String message) {
		Log.d(TAG, message);
	}

	public static void logWithTag(String tag, String message) {
		Log.d(tag, message);
	}
}
