/*
 * Reads the bundled raw city list into one string, and walks a directory tree to total or delete
 * the files older than a cut-off time. Both walks use the same rule, so clearing with a given
 * cut-off leaves nothing for a size check with that cut-off to count.
 */
package com.alvenia.jiguang.util;

import android.content.Context;

import com.alvenia.jiguang.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

public class FileUtil {

	/**
	 * The text of the bundled city list (raw/china_city_name), "" when it can't be read.
	 */
	public static String readrawJson(Context context) {
		try {
			InputStream in = context.getResources().openRawResource(R.raw.china_city_name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			in.close();
			// The bytes are decoded only once all of them are gathered, so a multi-byte character
			// split across two 8192-byte reads stays whole.
			return out.toString("UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Bytes of the files under dir last modified before the time before (ms).
	 */
	public static long getCacheSize(File dir, long before) {
		long size = 0;
		// listFiles gives null when dir is not a listable directory, and that case yields 0.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					size += getCacheSize(file, before);
				} else if (file.lastModified() < before) {
					size += file.length();
				}
			}
		}
		return size;
	}

	/**
	 * Deletes the files under dir last modified before the time before (ms); folders stay.
	 */
	public static void clearCacheFolder(File dir, long before) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					clearCacheFolder(file, before);
				} else if (file.lastModified() < before) {
					// The result of delete is not checked, and subfolders are emptied but never
					// removed.
					file.delete();
				}
			}
		}
	}
}
