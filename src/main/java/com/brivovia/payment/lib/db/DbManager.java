/*
 * Holds the one DataBaseHelper for the SDK's log database, which describes the two log tables, and
 * hands out writable databases by storage location. The instance is built lazily under the class
 * lock, so every caller shares the same helper and file.
 */
package com.brivovia.payment.lib.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * The local log store's database: t_BizAndSysLog and t_CrashLog, kept by DataBaseHelper.
 */
public class DbManager {

	private static final int DB_VERSION = 1;
	private static final String DB_NAME = "payment_log.db";
	private static final String SD_SUB_DIR = "/brivovia/payment";

	private static DbManager instance = null;

	private final DataBaseHelper helper;

	private DbManager() {
		ArrayList<TableSchema> tables = new ArrayList<TableSchema>();
		// isUpload defaults to 0, so a freshly inserted row counts as pending. LogDaoTest shows
		// the upload states a row passes through.
		tables.add(new TableSchema("t_BizAndSysLog", "create table t_BizAndSysLog (bsLogId integer primary key autoincrement,"
				+ " isUpload integer default 0, logDetail text, logType text, externInfo text)", null, null));
		tables.add(new TableSchema("t_CrashLog", "create table t_CrashLog (crashLogId integer primary key autoincrement,"
				+ " isUpload integer default 0, logDetail text, externInfo text)", null, null));
		helper = new DataBaseHelper(tables, DB_VERSION, DB_NAME, SD_SUB_DIR);
	}

	public static synchronized DbManager getInstance() {
		if (instance == null) {
			instance = new DbManager();
		}
		return instance;
	}

	/**
	 * @param location DBBaseDao.STORAGE_SDCARD for the preferred (SD card) database,
	 *                 DBBaseDao.STORAGE_INTERNAL for the internal one
	 */
	public SQLiteDatabase getDatabase(int location) {
		// Any value other than STORAGE_SDCARD gets the internal database.
		if (location == DBBaseDao.STORAGE_SDCARD) {
			return helper.getPreferredWritableDb();
		}
		return helper.getInternalWritableDb();
	}
}
