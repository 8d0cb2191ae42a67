/*
 * Process-wide map from file path to decoded bitmap. ImageLoader adds entries through the
 * package-private put, and no entry is ever removed.
 */
package jp.co.galrotra.DriveMateFuelLite.util;

import android.graphics.Bitmap;

import java.util.HashMap;

/** Bitmaps decoded by ImageLoader, by file path. */
public class BitmapCache {

	private static final HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();

	public static Bitmap getCachedBitmap(String path) {
		return cache.get(path);
	}

	static void put(String path, Bitmap bitmap) {
		cache.put(path, bitmap);
	}
}
