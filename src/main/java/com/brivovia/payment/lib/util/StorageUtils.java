/*
 * Reports the bytes available to the app on internal and on external storage, read through StatFs.
 * Under Robolectric, LogTestSupport.freeBlocks sets them, e.g. 256 blocks of 4 KiB give 1,048,576
 * bytes.
 */
package com.brivovia.payment.lib.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

/**
 * Free bytes on the app's internal storage and on external storage.
 */
public class StorageUtils {

	public static long getInternalAvailable(Context context) {
		return new StatFs(context.getFilesDir().getPath()).getAvailableBytes();
	}

	public static long getExternalAvailable(Context context) {
		return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes();
	}
}
