/*
 * Reads and writes boolean and int values in one private SharedPreferences file. Each call opens
 * the file by name; writes use apply, so they are saved in the background, while reads right after
 * already see the new value.
 */
package jp.co.galrotra.DriveMateFuelLite.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's preferences, in the file the rest of the code also opens directly. */
public class PrefsStore {

	/**
	 * Code that opens the file directly must use this exact name, or it reads and writes a
	 * different file.
	 */
	public static final String PREFS_NAME = "DriveMateFuelLite";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static boolean getPrefBoolean(Context context, String key, boolean defaultValue) {
		return prefs(context).getBoolean(key, defaultValue);
	}

	public static void putPrefBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).apply();
	}

	public static int getPrefInt(Context context, String key, int defaultValue) {
		return prefs(context).getInt(key, defaultValue);
	}

	public static void putPrefInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).apply();
	}
}
