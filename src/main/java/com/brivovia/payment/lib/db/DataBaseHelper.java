/*
 * Keeps one multi-table database in up to two copies: an internal copy under a DB folder beside
 * the app's files directory, and a preferred copy under an external-storage subdirectory when
 * allowed and writable. initDb runs from the constructor and again from any accessor whose file is
 * missing. For each copy it creates missing tables, adds missing columns listed in each
 * TableSchema, and then raises the stored version. Unlike DBBaseDao, upgrades never drop data. The
 * accessors are synchronized and open a fresh handle through SqliteOpener on each call;
 * preferredDbPath equals internalDbPath when external storage is not used.
 */
package com.brivovia.payment.lib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.brivovia.payment.lib.global.GlobalVars;
import com.brivovia.payment.lib.validate.TableNameValidator;
import com.brivovia.payment.lib.util.DbUtils;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;

public class DataBaseHelper {

	private ArrayList<TableSchema> tables;
	private Context context;
	private int version;
	private String dbName;
	private String sdSubDir;
	private String preferredDbPath;
	private String internalDbPath;
	public static final String TAG = "DataBaseHelper";
	private boolean allowSdCard = true;

	public DataBaseHelper(ArrayList<TableSchema> tables, int version, String dbName, String sdSubDir) {
		this(tables, version, dbName, sdSubDir, true);
	}

	public DataBaseHelper(ArrayList<TableSchema> tables, int version, String dbName, String sdSubDir, boolean saveToSDcard) {
		this.context = GlobalVars.appContext;
		this.version = version;
		this.dbName = dbName;
		this.sdSubDir = sdSubDir;
		this.tables = tables;
		this.allowSdCard = saveToSDcard;
		this.initDb();
	}

	private void createMissingTables(SQLiteDatabase sdDb) throws SQLException {

		for (int i = 0; i < tables.size(); i++) {
			// 表不存在时创建该表
			String tableName = tables.get(i).getTableName();
			// A table whose name fails TableNameValidator is skipped without a log, so it is never
			// created.
			if (TableNameValidator.isValid(tableName)) {
				// The existence check makes this safe to repeat on every initDb run.
				if (!DbUtils.tableExists(tableName, sdDb)) {
					sdDb.execSQL(tables.get(i).getCreateSql());
				}
			}
		}

	}

	private void addColumnIfMissing(String tableName, String addColumnSql, String columnName, SQLiteDatabase sdDb) throws SQLException {
		// Checking the column first lets the same ALTER list run on every init without a
		// duplicate-column error.
		if (!DbUtils.columnExists(tableName, columnName, sdDb)) {

			sdDb.execSQL(addColumnSql);
		}
	}

	private void applyUpdateSql(SQLiteDatabase sdDb) throws SQLException {

		for (int i = 0; i < tables.size(); i++) {
			TableSchema ts = tables.get(i);
			String tableName = ts.getTableName();
			String[] updateSqlArray = ts.getUpdateSqls();
			String[] updateColArray = ts.getUpdateColumns();

			if (updateSqlArray != null && updateColArray != null) { // 该表有需要添加新增字段的情況

				// Statements and column names are paired by index: updateSqlArray[j] must add
				// column updateColArray[j]. A length mismatch skips the whole table.
				if (updateSqlArray.length == updateColArray.length) {
					for (int j = 0; j < updateSqlArray.length; j++) {

						addColumnIfMissing(tableName, updateSqlArray[j], updateColArray[j], sdDb);
					}
				} else {
					Log.e("onUpdateDB", "更新语句与更新字段数目不匹配，updateSqlArray 为" + updateSqlArray.toString() + " ; updateColArray 为 "
							+ updateColArray.toString());
				}
			} else {
				Log.d("onUpdateDB", tableName + " table no need Update");
			}

		}

	}

	/**
	 * Returns true when the stored version is already at or above the target (no downgrade).
	 * Otherwise it returns whether the stored value now equals it. e.g. stored 3, target 5: set to
	 * 5, returns true; stored 7, target 5: unchanged, true.
	 */
	private boolean setDbVersion(SQLiteDatabase sddb) {
		if (sddb.getVersion() < version) {
			try {
				sddb.setVersion(version);
			} catch (Exception ex) {
				if (sddb.getVersion() == version) {
					return true;
				} else {
					return false;
				}
			}

			if (sddb.getVersion() == version) {
				return true;
			} else {
				return false;
			}
		}

		return true;
	}

	private void initDb() {
		boolean isCardExist = false;
		// Parent of the app's files directory plus "/DB/"; created if absent so the internal
		// database can always be opened.
		String internalDbPathParent = context.getFilesDir().getParent() + "/DB/";

		// App内DB目录
		File parent = new File(internalDbPathParent);
		if (!parent.exists()) {
			parent.mkdirs();
		}

		preferredDbPath = internalDbPathParent + dbName;
		// internalDbPath always stays internal; preferredDbPath is overwritten below only if the
		// external directory is usable.
		internalDbPath = preferredDbPath;

		// Sdcard下DB目录
		File storage = Environment.getExternalStorageDirectory();
		String sdcardDbPathParent = storage.getAbsolutePath() + sdSubDir;
		if (allowSdCard && storage != null && storage.canWrite()) {

			File dir = new File(sdcardDbPathParent);
			if (dir.exists() || dir.mkdirs()) {

				isCardExist = true;

				// Avoids a doubled separator: "/pay" and "/pay/" both give ".../pay/" + dbName.
				if (sdcardDbPathParent.endsWith(File.separator)) {
					preferredDbPath = sdcardDbPathParent + dbName;
				} else {
					preferredDbPath = sdcardDbPathParent + File.separator + dbName;
				}
			}
		}

		SQLiteDatabase sdDb = null;

		// SD卡内数据库创建或更新
		if (isCardExist) {
			// The external copy is migrated first and closed; the internal copy below is always
			// migrated too, so both stay on the same schema.
			sdDb = SqliteOpener.openWritable(preferredDbPath);
			if (sdDb != null) {
				try {
					this.createMissingTables(sdDb);
					this.applyUpdateSql(sdDb);
					boolean setVersionState = setDbVersion(sdDb);
					if (!setVersionState) {
						Log.e("initDB", "设置应用程序内部数据库版本号失败");
					}
				} catch (Exception e) {
					Log.e("initDB", "应用程序内部数据库创建或更新失败");
				}
				// Closed because the accessors open their own handles on every call.
				sdDb.close();
			}
		}

		// App内数据库创建或更新
		sdDb = SqliteOpener.openWritable(internalDbPath);
		if (sdDb != null) {
			try {
				this.createMissingTables(sdDb);
				this.applyUpdateSql(sdDb);
				boolean setVersionState = setDbVersion(sdDb);
				if (!setVersionState) {
					if (isCardExist) {
						Log.e("initDB", "设置SD Card内数据库版本号失败");
					} else {
						Log.e("initDB", "设置应用程序内数据库版本号失败");
					}
				}
			} catch (Exception e) {
				if (isCardExist) {
					Log.e("initDB", "SD Card内数据库创建或更新失败");
				} else {
					Log.e("initDB", "应用程序内部数据库创建或更新失败");
				}
			}
			sdDb.close();
		}

	}

	public synchronized SQLiteDatabase getPreferredWritableDb() {
		// A deleted file triggers a full initDb, which recomputes preferredDbPath; it can switch
		// to the internal path if external storage is no longer writable.
		if (!new File(preferredDbPath).exists()) {
			this.initDb();
		}

		return SqliteOpener.openWritable(preferredDbPath);
	}

	public synchronized SQLiteDatabase getPreferredReadableDb() {
		if (!new File(preferredDbPath).exists()) {
			this.initDb();
		}
		return SqliteOpener.openReadable(preferredDbPath);
	}

	public synchronized SQLiteDatabase getInternalWritableDb() {
		// Checks only the internal file, but initDb also re-migrates the external copy when it is
		// available.
		if (!new File(internalDbPath).exists()) {
			this.initDb();
		}

		return SqliteOpener.openWritable(internalDbPath);
	}

	public synchronized SQLiteDatabase getInternalReadableDb() {
		if (!new File(internalDbPath).exists()) {
			this.initDb();
		}

		return SqliteOpener.openReadable(internalDbPath);
	}
}
