/*
 * Opens a single-table SQLite database, preferring a file in a subdirectory of external storage
 * when sdCardAllowed is set and the storage is writable, and otherwise using the bare file name as
 * the path. The constructor takes its Context from GlobalVars.appContext and runs initDb. initDb
 * picks the path, opens it directly and creates the table, or drops and recreates it when the
 * stored version is below the requested one. It also obtains a SQLiteOpenHelper from a static
 * cache shared by every instance. The getDbFor* methods open the external file directly on each
 * call, and otherwise return the helper's database.
 */
package com.brivovia.payment.lib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.brivovia.payment.lib.global.GlobalVars;

import java.io.File;
import java.util.HashMap;

public class DBBaseDao {

	private static final String TAG = "DBBaseDao";
	protected String tag;
	private boolean sdCardAllowed;
	protected SQLiteOpenHelper openHelper;
	protected Context context;
	private String subDir, dbPath, createSql, fileName;
	protected String tableName;

	private OpenHelper helper;
	private int version;
	/**
	 * Keyed by path or file name across all instances: a later DAO with the same key reuses the
	 * first helper, whose onCreate/onUpgrade use the first DAO's createSql, tableName and version.
	 */
	private static final HashMap<String, OpenHelper> helperCache = new HashMap<String, OpenHelper>(2);

	private boolean usingSdCard;

	private SQLiteDatabase sdDatabase;

	public final static int STORAGE_INTERNAL = 0;
	public final static int STORAGE_SDCARD = 1;

	public DBBaseDao(String tag, String subDir, String dbFileName, int dbVersion, String tableName, String createSql, boolean sdCardAllowed, String reserved) {
		this.tag = tag;
		this.subDir = subDir;

		fileName = dbFileName;
		this.version = dbVersion;
		this.tableName = tableName;
		this.createSql = createSql;
		this.context = GlobalVars.appContext;
		this.sdCardAllowed = sdCardAllowed;

		this.initDb();
	}

	private void createTable() {
		sdDatabase.execSQL(createSql);
		// The version is stored only after the CREATE succeeds, so a failed create leaves version
		// 0 and is retried on the next construction.
		sdDatabase.setVersion(version);
	}

	private void reCreateTable() {
		// Drops every row of the table; only this one table is rebuilt.
		String dropSql = "DROP TABLE IF EXISTS " + tableName;
		sdDatabase.execSQL(dropSql);
		createTable();
	}

	private void initDb() {
		String path = fileName;
		boolean isCardExist = false;
		File storage = Environment.getExternalStorageDirectory();
		// All three must hold: storage exists, it is writable, and this DAO allows external
		// storage.
		if (storage != null && storage.canWrite() && sdCardAllowed) {
			isCardExist = true;
		} else {
			isCardExist = false;
		}

		File dir = null;

		if (isCardExist) {
			// subDir is appended without a separator, so it must carry its own leading one.
			dir = new File(storage.getAbsolutePath() + subDir);
			// If the directory neither exists nor can be made, the path falls back to the bare
			// file name, which the check below treats as internal.
			if (dir.exists() || dir.mkdirs()) {
				// e.g. storage "/storage/emulated/0", subDir "/pay", fileName "log.db" gives
				// "/storage/emulated/0/pay/log.db".
				path = storage.getAbsolutePath() + subDir + "/" + fileName;

			} else {
				path = fileName;
			}
		} else {
			path = fileName;
		}
		this.dbPath = path;

		Log.d("checkSDCfg", "DB Path:" + dbPath);

		// The path equals the file name only when the external directory was not used.
		// usingSdCard is true only for an external path.
		if (dbPath.equalsIgnoreCase(fileName.toLowerCase())) {
			usingSdCard = false;
			sdDatabase = SqliteOpener.openWritable(this.dbPath);
			helper = this.getHelper(context, this.dbPath);
			if (sdDatabase != null) {
				try {
					// Version 0 means the file has never been stamped, so the table is created; a
					// stored version above the requested one is left untouched.
					if (sdDatabase.getVersion() == 0) {

						this.createTable();

					} else if (sdDatabase.getVersion() < version) {

						this.reCreateTable();
					}
				} catch (Exception ex) {
					// Failures are only logged; the constructor still completes with whatever
					// state the file is in.
					Log.e("checkSDCfg", "数据库创建或更新失败@" + dbPath);
				}
			}
		} else {

			// 优先创建和访问sd卡中的数据库
			usingSdCard = true;
			sdDatabase = SqliteOpener.openWritable(this.dbPath);
			// The helper is keyed and opened by the bare fileName, not dbPath, so it manages a
			// different file from sdDatabase.
			helper = this.getHelper(context, fileName);
			if (sdDatabase != null) {
				try {
					if (sdDatabase.getVersion() == 0) {
						this.createTable();
					} else if (sdDatabase.getVersion() < version) {
						this.reCreateTable();
					}
				} catch (Exception ex) {
					Log.e("checkSDCfg", "数据库创建或更新失败@" + dbPath);
				}
			}
		}
	}

	public OpenHelper getHelper(Context context, String dbPath) {
		OpenHelper obj = null;

		if (helperCache.containsKey(dbPath)) {
			obj = helperCache.get(dbPath);
		} else {
			obj = new OpenHelper(context, dbPath);
			helperCache.put(dbPath, obj);
		}

		return obj;
	}

	// check sd card 是否已就绪 并可写
	public boolean isSdCardAvailable() {
		// Also checks the mount state, which initDb does not, and ignores sdCardAllowed.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && Environment.getExternalStorageDirectory().canWrite();
	}

	// database helper
	private class OpenHelper extends SQLiteOpenHelper {

		OpenHelper(Context context, String filename) {
			// Reads the outer instance's version, so the helper upgrades to the version of the DAO
			// that created it.
			super(context, filename, null, version);
		}

		// db when create
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(createSql);
		}

		// db need upgrade
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(tag, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");

			// Same destructive upgrade as reCreateTable: all old rows are lost.
			db.execSQL("DROP TABLE IF EXISTS " + tableName);
			onCreate(db);
		}
	}

	protected SQLiteDatabase getDbForWrite() {
		// usingSdCard is only set when sdCardAllowed was true, so this takes the external file
		// whenever initDb chose it; each call opens a new handle through SqliteOpener.
		if (usingSdCard && sdCardAllowed) {
			return SqliteOpener.openWritable(this.dbPath);
		} else {
			return helper.getWritableDatabase();
		}
	}

	// db.getwritable
	protected SQLiteDatabase getHelperWritable() {
		// Always the helper's database, even when the DAO chose the external file.
		return helper.getWritableDatabase();
	}

	protected SQLiteDatabase getDbForRead() {
		if (usingSdCard && sdCardAllowed) {
			return SqliteOpener.openReadable(this.dbPath);
		} else {
			return helper.getReadableDatabase();
		}
	}

	// db.getReadable
	protected SQLiteDatabase getHelperReadable() {
		return helper.getReadableDatabase();
	}

	public boolean isSdCardAllowed() {
		return sdCardAllowed;
	}

}
