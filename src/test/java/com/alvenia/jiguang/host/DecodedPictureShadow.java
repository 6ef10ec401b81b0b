/*
 * Replaces MediaStore.Images.Media.getBitmap so that it decodes the bytes the resolver opens for
 * the uri.
 */
package com.alvenia.jiguang.host;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import java.io.IOException;
import java.io.InputStream;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Host part: getBitmap decodes the picked picture's stream, as a phone does (Robolectric answers a blank bitmap). */
@Implements(MediaStore.Images.Media.class)
public class DecodedPictureShadow {
	@Implementation
	protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
		// The stream is closed after decoding; decodeStream answers null for bytes that are not a
		// picture.
		try (InputStream in = resolver.openInputStream(uri)) {
			return BitmapFactory.decodeStream(in);
		}
	}
}
