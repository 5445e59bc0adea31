package com.brivovia.payment.lib.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Reads SQLite's own catalogue.
 */
public class DbUtils {

	public static boolean tableExists(String tableName, SQLiteDatabase db) {
		return exists(db, "select 1 from sqlite_master where type = 'table' and name = ?", tableName);
	}

	public static boolean columnExists(String tableName, String columnName, SQLiteDatabase db) {
		return exists(db, "select 1 from pragma_table_info(?) where name = ?", tableName, columnName);
	}

	private static boolean exists(SQLiteDatabase db, String sql, String... args) {
		Cursor cursor = db.rawQuery(sql, args);
		try {
			// True when the query yields any row; the cursor is closed even if moving throws.
			return cursor.moveToFirst();
		} finally {
			cursor.close();
		}
	}
}
