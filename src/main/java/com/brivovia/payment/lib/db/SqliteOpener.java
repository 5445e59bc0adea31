/*
 * Opens SQLite files, turning a bare name into a path under the app's database directory through
 * GlobalVars.appContext, which must be set first. Failures of any kind are logged and become null,
 * so callers must check the result.
 */
package com.brivovia.payment.lib.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.brivovia.payment.lib.global.GlobalVars;

import java.io.File;

/**
 * Opens a database file by path, or gives null when it can't be opened. A bare file name is a
 * database name, kept where the app keeps its databases.
 */
public class SqliteOpener {

	private static final String TAG = "SqliteOpener";

	public static SQLiteDatabase openWritable(String path) {
		try {
			File file = resolve(path);
			// Creates missing directories so a new file under a fresh subdirectory can be made.
			file.getParentFile().mkdirs();
			return SQLiteDatabase.openOrCreateDatabase(file, null);
		} catch (Exception e) {
			Log.e(TAG, "open writable fail: " + path, e);
			return null;
		}
	}

	public static SQLiteDatabase openReadable(String path) {
		try {
			// Read-only mode creates nothing, so a missing file gives null here.
			return SQLiteDatabase.openDatabase(resolve(path).getPath(), null, SQLiteDatabase.OPEN_READONLY);
		} catch (Exception e) {
			Log.e(TAG, "open readable fail: " + path, e);
			return null;
		}
	}

	private static File resolve(String path) {
		File file = new File(path);
		return file.isAbsolute() ? file : GlobalVars.appContext.getDatabasePath(path);
	}
}
