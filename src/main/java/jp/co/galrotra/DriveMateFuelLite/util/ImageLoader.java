package jp.co.galrotra.DriveMateFuelLite.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageLoader {

	/** Decodes an image file; null when it cannot be read. */
	public static Bitmap loadBitmap(Context context, String path) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap != null) {
			BitmapCache.put(path, bitmap);
		}
		return bitmap;
	}
}
