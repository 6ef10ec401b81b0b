/*
 * Stretches a bitmap onto a new canvas of a given size, and writes a bitmap to disk as a JPEG.
 */
package com.alvenia.jiguang.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageTools {

	/**
	 * A new bitmap of width x height holding bitmap scaled to fit; bitmap itself is left as it is.
	 */
	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// The null source rect takes the whole bitmap, which is stretched to fill the target, so
		// the aspect ratio changes unless width and height keep it; the filter flag smooths the
		// scaling.
		new Canvas(result).drawBitmap(bitmap, null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
		return result;
	}

	/**
	 * Writes photoBitmap as JPEG to path + photoName + ".jpg", the way the screens build their
	 * tempFile (ShareAddress.getLocalCachePath() + "temp.jpg").
	 */
	public static void savePhotoToSDCard(Bitmap photoBitmap, String path, String photoName) {
		try {
			// The pieces are joined exactly as given, so path must end with a separator.
			FileOutputStream out = new FileOutputStream(path + photoName + ".jpg");
			photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			// A failed write is only printed, and the caller is not told.
			e.printStackTrace();
		}
	}
}
