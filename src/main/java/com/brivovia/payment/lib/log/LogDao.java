/*
 * Stores business/system logs and crash logs in t_BizAndSysLog and t_CrashLog. It uses one
 * SQLiteDatabase that DbManager supplies lazily and that is shared by every static method.
 * Business logs move through isUpload states: 0 pending, 2 handed out by loadUnuploadedBizLogs,
 * and then the value given to updateLogUploadFlag; rows at 1 are removed by deleteUploadedBizLogs,
 * and resetUploadingLogs returns rows at 2 to 0. Crash logs are read at 0 without marking, set to
 * 1 by updateCrashLogUploadFlag and then deleted. The public methods are static synchronized, so
 * they and the lazy init in getDatabase run one at a time.
 */
package com.brivovia.payment.lib.log;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivovia.payment.lib.db.DBBaseDao;
import com.brivovia.payment.lib.db.DbManager;
import com.brivovia.payment.lib.model.BizAndSysLog;
import com.brivovia.payment.lib.model.CrashLog;
import com.brivovia.payment.lib.global.GlobalVars;
import com.brivovia.payment.lib.permission.PermissionManager;
import com.brivovia.payment.lib.logger.Logger;
import com.brivovia.payment.sdk.NativeApi;

import java.net.URLDecoder;
import java.util.ArrayList;

public class LogDao {

	private static String TAG = "LogDao";
	/**
	 * 4 × 1024 × 1024 = 4,194,304 bytes.
	 */
	public final static int LOG_MAX_BYTES = 4 * 1024 * 1024;

	/**
	 * Holds STORAGE_SDCARD until getDatabase first runs, then matches the database actually chosen.
	 */
	private static int storageLocation = DBBaseDao.STORAGE_SDCARD;

	/**
	 * Reports STORAGE_SDCARD until the first database access, even if the internal database ends
	 * up chosen.
	 */
	public static int getStorageLocation() {
		return storageLocation;
	}

	public static synchronized ArrayList<BizAndSysLog> loadUnuploadedBizLogs(Context context, int iLimit) {
		ArrayList<BizAndSysLog> list = new ArrayList<BizAndSysLog>();

		// With no database, an empty list is returned and nothing is marked.
		if (getDatabase() != null) {
			// 读取没有上传并且标记状态是0的日志记录
			String sqlLoadUnupload = "";

			// A limit of zero or less reads every pending row.
			if (iLimit > 0) {
				sqlLoadUnupload = "select * from t_BizAndSysLog where isUpload = 0 "
						+ " limit " + iLimit + ";";

			}else{
				sqlLoadUnupload = "select * from t_BizAndSysLog where isUpload = 0 ";

			}

			// 获取游标
			Cursor cursor = getDatabase().rawQuery(sqlLoadUnupload, null);
			String sLogIds = "";

			// 游标循环遍历
			while (cursor.moveToNext()) {
				int bsLgId, isLgUploaded;
				int bsLogIdWidx, isLgUploadedWidx;
				bsLogIdWidx = cursor.getColumnIndex("bsLogId");
				bsLgId = cursor.getInt(bsLogIdWidx);

				isLgUploadedWidx = cursor.getColumnIndex("isUpload");
				isLgUploaded = cursor.getInt(isLgUploadedWidx);

				String logdetail = cursor.getString(cursor.getColumnIndex("logDetail"));
				String logtype = cursor.getString(cursor.getColumnIndex("logType"));
				String externinfo = cursor.getString(cursor.getColumnIndex("externInfo"));

				// 求日志文本
				list.add(new BizAndSysLog(bsLgId, isLgUploaded, logdetail, logtype, externinfo));
				// 纪录日志主健
				sLogIds += bsLgId + ",";
			}
			// 关闭游标
			cursor.close();

			// 将ID置为Uploading

			if (sLogIds.endsWith(",")) {
				// Strips the trailing comma, e.g. "4,7,9," becomes "4,7,9" for the IN list.
				sLogIds = sLogIds.substring(0, sLogIds.length() - 1);
			}

			// Empty only when no rows were read, so no UPDATE runs.
			if (!"".equalsIgnoreCase(sLogIds)) {
				// State 2 keeps the next call from handing out the same rows until
				// updateLogUploadFlag or resetUploadingLogs changes them.
				String sqlSetLgsUploading = "update t_BizAndSysLog set isUpload = 2 "
						+ "where bsLogId in (" + sLogIds + ");";
				try {
					// A failure here is dropped, leaving the rows at 0 so a later call may return
					// them again.
					getDatabase().execSQL(sqlSetLgsUploading);
				} catch (Exception e) {
				}
			}
		}

		return list;
	}

	public static synchronized void resetUploadingLogs(Context context) {
		try {
			SQLiteDatabase db = getDatabase();
			if (db != null) {
				// Returns rows left at 2, e.g. by an interrupted upload, to the pending state.
				db.execSQL("update t_BizAndSysLog set isUpload"
						+ " = 0 where isUpload = 2");
			}
		} catch (Exception e) {
			Logger.monitor(TAG, "resetUploadingLog fail:" + e.getMessage());
		}
	}

	// 将系统异常插入数据库
	public static synchronized void insertCrashLog(Context context, String logDetail) throws Exception {
		try {
			String insertCrashLogSql = "insert into t_CrashLog (logDetail) values (?)";
			SQLiteDatabase db = getDatabase();
			if (db != null) {
				// logDetail is bound as an argument, not spliced into the SQL text.
				db.execSQL(insertCrashLogSql, new Object[] { logDetail });
			}
		} catch (Exception e) {
			Logger.monitor(TAG, "insertCrashLog fail:" + e.getMessage());
		}
	}

	// 插入系统和业务日志
	public static synchronized void insertBizLog(Context context, String logDetail, String logType) {
		try {

			String insertBizLogSql = "insert into t_BizAndSysLog (logDetail,"
					+ "logType) values (?,?)";
			SQLiteDatabase db = getDatabase();
			if (db != null) {
				db.execSQL(insertBizLogSql, new Object[] { logDetail, logType });
			}

		} catch (Exception e) {
			try {
				String dbPath = "";
				if (getDatabase() != null) {
					dbPath = ",DBPath=" + getDatabase().getPath();
				}
				// Reports the database path and the lost entry, URL-decoded as UTF-8 and passed
				// through NativeApi.m9decode; any error while reporting is dropped.
				String missingLog = dbPath + ",Missng log:" + NativeApi.m9decode(URLDecoder.decode(logDetail, "UTF-8").getBytes("UTF-8"));
				Logger.monitor(TAG, "Insert log fail:" + e.getMessage() + missingLog);
			} catch (Exception e1) {
			}
		}

	}

	// 更新系统异常记录
	public static synchronized void updateCrashLogUploadFlag(Context context, ArrayList<CrashLog> list) {
		try {
			// An empty list issues no SQL.
			if (list.size() > 0) {
				String sqlUpdateCrashLog = "";
				String crashLogIds = "";

				for (int i = 0; i < list.size(); i++) {
					crashLogIds += list.get(i).id + ",";

				}

				if (crashLogIds.endsWith(",")) {
					crashLogIds = crashLogIds.substring(0, crashLogIds.length() - 1);
				}

				// e.g. ids 3 and 8 give "update t_CrashLog set isUpload = 1 where crashLogId in
				// (3,8);".
				sqlUpdateCrashLog = "update t_CrashLog set isUpload = 1 " + "where "
						+ "crashLogId in (" + crashLogIds + ");";

				SQLiteDatabase db = getDatabase();
				if (db != null) {
					db.execSQL(sqlUpdateCrashLog);
				}

			}

		} catch (Exception e) {
			Logger.monitor(TAG, "updateCrashLogUploadFlag fail:" + e.getMessage());
		}

	}

	// 更新系统异常和统计的列表记录
	public static synchronized void updateLogUploadFlag(Context context, ArrayList<BizAndSysLog> list, int isUploadFlag) {
		try {

			if (list.size() > 0) {
				String sqlUpdateBusinessLog = "";
				String bsLogIds = "";

				for (int i = 0; i < list.size(); i++) {
					bsLogIds += list.get(i).id + ",";
				}

				if (bsLogIds.endsWith(",")) {
					bsLogIds = bsLogIds.substring(0, bsLogIds.length() - 1);
				}

				// The flag is written as given: 1 makes rows eligible for deleteUploadedBizLogs,
				// while 0 returns them to the pending set.
				sqlUpdateBusinessLog = "update t_BizAndSysLog set isUpload = " + isUploadFlag
						+ " where bsLogId in (" + bsLogIds + ");";

				SQLiteDatabase db = getDatabase();
				if (db != null) {
					db.execSQL(sqlUpdateBusinessLog);
				}
			}

		} catch (Exception e) {
			Logger.monitor(TAG, "updateLogUploadFlag fail:" + e.getMessage());
		}

	}

	// 读取未上传的崩溃日志记录
	public static synchronized ArrayList<CrashLog> loadUnuploadedCrashLogs(Context context) {

		ArrayList<CrashLog> list = new ArrayList<CrashLog>();
		SQLiteDatabase db = getDatabase();
		if (db != null) {
			// Rows are not marked here, so repeated calls return the same crash logs until
			// updateCrashLogUploadFlag sets them to 1.
			String sqlLoadUnUploadedCrashLog = "select * from t_CrashLog where isUpload = 0 ";
			Cursor cursor = db.rawQuery(sqlLoadUnUploadedCrashLog, null);
			int crashLogIdWidx, isUploadWidx;
			int crashLgId, isLgUploaded;

			while (cursor.moveToNext()) {
				crashLogIdWidx = cursor.getColumnIndex("crashLogId");
				crashLgId = cursor.getInt(crashLogIdWidx);
				isUploadWidx = cursor.getColumnIndex("isUpload");
				isLgUploaded = cursor.getInt(isUploadWidx);
				String logdetail = cursor.getString(cursor.getColumnIndex("logDetail"));
				String extra = cursor.getString(cursor.getColumnIndex("externInfo"));

				// 求得上传记录的主健以及上传标志
				list.add(new CrashLog(crashLgId, isLgUploaded, logdetail, extra));
			}

			cursor.close();
		}

		return list;
	}

	// 删除系统异常和统计列表记录
	public static synchronized void deleteUploadedBizLogs() {
		try {
			SQLiteDatabase db = getDatabase();
			if (db != null) {
				// Only rows confirmed at 1 are removed; rows at 0 or 2 are kept.
				String sqlDeleteBizLog = "delete from t_BizAndSysLog where isUpload = 1;";
				db.execSQL(sqlDeleteBizLog);
			}
		} catch (Exception e) {
			Logger.monitor(TAG, "deleteUpLoadedBizAndSysLog fail:" + e.getMessage());
		}

	}

	// 删除系统崩溃列表记录
	public static synchronized void deleteUploadedCrashLogs() {

		try {
			SQLiteDatabase db = getDatabase();
			if (db != null) {
				String sqlDeleteCrashLog = "delete from t_CrashLog where isUpload = 1;";
				db.execSQL(sqlDeleteCrashLog);
			}
		} catch (Exception e) {
			Logger.monitor(TAG, "deleteUpLoadedCrashLog fail:" + e.getMessage());
		}

	}

	/**
	 * Once non-null it is reused for the rest of the process, so a later permission change does
	 * not move logs to the other store.
	 */
	private static SQLiteDatabase database = null;

	// 有存储权限时使用SD卡数据库，否则使用内部数据库
	private static SQLiteDatabase getDatabase() {
		if (database == null) {

			// Both read and write permissions are needed for the external database.
			if (PermissionManager.checkPermissions(GlobalVars.appContext, "android.permission.READ_EXTERNAL_STORAGE",
					"android.permission.WRITE_EXTERNAL_STORAGE")) {
				database = DbManager.getInstance().getDatabase(DBBaseDao.STORAGE_SDCARD);
				// storageLocation is recorded even if DbManager returns null; in that case
				// getDatabase retries on the next call.
				storageLocation = DBBaseDao.STORAGE_SDCARD;
				Logger.debug(TAG, "LogSDCard");
			} else {
				database = DbManager.getInstance().getDatabase(DBBaseDao.STORAGE_INTERNAL);
				storageLocation = DBBaseDao.STORAGE_INTERNAL;
				Logger.debug(TAG, "LogInternal");
			}

		}

		return database;
	}
}
