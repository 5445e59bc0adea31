/*
 * Checks DataBaseHelper against real files under Robolectric. It covers where the SD-card and
 * internal copies live and that each schema's table is created in both. It also checks that a
 * version increase runs update statements only for missing columns, and that without an SD card
 * the internal file serves both roles. GlobalVars.appContext is set before each test for the
 * library code that reads it.
 */
package com.brivovia.payment.lib.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.brivovia.payment.lib.global.GlobalVars;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest {

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		GlobalVars.appContext = context;
	}

	private static ArrayList<TableSchema> schemas(String[] updateSqls, String[] updateColumns) {
		// The third schema's name "t b" is no plain identifier, and the tests expect its
		// statement, which would make t_c, never to run.
		return new ArrayList<TableSchema>(Arrays.asList(
				new TableSchema("t_a", "create table t_a (id integer)", updateSqls, updateColumns),
				new TableSchema("t_b", "create table t_b (id integer)", null, null),
				new TableSchema("t b", "create table t_c (id integer)", null, null)));
	}

	private static boolean hasTable(SQLiteDatabase db, String name) {
		return DatabaseUtils.queryNumEntries(db, "sqlite_master", "type = 'table' and name = ?", new String[] {name}) == 1;
	}

	private static boolean hasColumn(SQLiteDatabase db, String column) {
		// A zero-row select still reports every column name, so this checks the schema without any
		// data.
		return Arrays.asList(db.rawQuery("select * from t_a limit 0", null).getColumnNames()).contains(column);
	}

	@Test
	public void createsTablesInBothDatabasesThenAddsAnUpdateColumnOnce() {
		DataBaseHelper helper = new DataBaseHelper(schemas(null, null), 1, "test.db", "/brivovia/test");
		SQLiteDatabase sd = helper.getPreferredWritableDb();
		SQLiteDatabase internal = helper.getInternalWritableDb();
		assertTrue(sd.getPath().startsWith(Environment.getExternalStorageDirectory().getPath() + "/brivovia/test/"));
		// The internal copy lives in a DB directory beside the app's files directory.
		assertTrue(internal.getPath().startsWith(new File(context.getFilesDir().getParent(), "DB").getPath()));
		for (SQLiteDatabase db : new SQLiteDatabase[] {sd, internal}) {
			assertTrue(hasTable(db, "t_a") && hasTable(db, "t_b"));
			assertFalse(hasTable(db, "t_c"));
			assertEquals(1, db.getVersion());
		}

		String[] addName = {"alter table t_a add column name text"};
		// Version 2 runs the ALTER and adds the name column to both copies.
		new DataBaseHelper(schemas(addName, new String[] {"name"}), 2, "test.db", "/brivovia/test");
		// A second ALTER would fail and leave the version at 2.
		helper = new DataBaseHelper(schemas(addName, new String[] {"name"}), 3, "test.db", "/brivovia/test");
		// After version 3 both copies keep the column and report the new version, so the repeated
		// update was skipped rather than failed.
		for (SQLiteDatabase db : new SQLiteDatabase[] {helper.getPreferredReadableDb(), helper.getInternalReadableDb()}) {
			assertTrue(hasColumn(db, "name"));
			assertEquals(3, db.getVersion());
		}
	}

	@Test
	public void internalIsPreferredWithoutSdCardAndADeletedFileIsMadeAgain() {
		DataBaseHelper helper = new DataBaseHelper(schemas(null, null), 1, "inner.db", "/brivovia/test", false);
		String path = helper.getPreferredWritableDb().getPath();
		assertEquals(helper.getInternalWritableDb().getPath(), path);

		assertTrue(new File(path).delete());
		// Reopening after the file is deleted builds it again with its tables.
		assertTrue(hasTable(helper.getPreferredReadableDb(), "t_a"));
	}
}
