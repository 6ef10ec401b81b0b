/*
 * Keeps every file it is asked to scan in a list and gives each one a content uri under the
 * primary external volume. That uri's id is the file's place in the list plus one. openFile maps
 * such a uri back to its file, so whatever writes through the uri writes into the scanned file.
 * Other calls go to ContentProvider's default, and the remaining methods answer nothing.
 */
package com.alvenia.jiguang.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Host part: the device's media provider, as far as a camera's file:// output needs it. Before Android starts the
 * camera it has the provider scan the file (MediaStore.scanFile, the call "scan_file") and hands the camera the
 * content uri the scan answers; the camera writes its photo through that uri into the file. Robolectric's own media
 * provider knows no "scan_file"; Host.boot puts this one in its place.
 */
public class DeviceMediaProvider extends ContentProvider {
	/**
	 * Position i holds the file whose uri ends in id i + 1. Nothing is ever removed, so ids stay
	 * fixed, and scanning one path twice gives it a second id.
	 */
	private final List<File> scanned = new ArrayList<>();

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		if (!"scan_file".equals(method)) {
			return super.call(method, arg, extras);
		}
		scanned.add(new File(arg));
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(
				MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), scanned.size()));
		return out;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// Id 3 reads scanned.get(2); a mode string such as "w" becomes the flags the file is
		// opened with.
		return ParcelFileDescriptor.open(scanned.get((int) ContentUris.parseId(uri) - 1), ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
