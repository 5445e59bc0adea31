/*
 * Checks DBBaseDao through a small subclass: the table exists on first use, a second DAO with the
 * same version sees the same rows, and a higher version starts from an empty table. Both internal
 * and SD-card files are covered.
 */
package com.brivovia.payment.lib.db;

import static org.junit.Assert.assertEquals;

import android.database.DatabaseUtils;

import com.brivovia.payment.lib.global.GlobalVars;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBBaseDaoTest {

	private static class NoteDao extends DBBaseDao {
		NoteDao(int version, boolean sdCard) {
			// The two storage cases use different file names so their rows never mix.
			super("NoteDao", "/brivovia/test", sdCard ? "sd_notes.db" : "notes.db", version, "t_note",
					"create table t_note (id integer primary key, text text)", sdCard, null);
		}

		void add(String text) {
			getDbForWrite().execSQL("insert into t_note (text) values (?)", new Object[] {text});
		}

		long count() {
			return DatabaseUtils.queryNumEntries(getDbForRead(), tableName);
		}
	}

	@Test
	public void tableIsCreatedOnFirstUseAndRecreatedByAHigherVersion() {
		GlobalVars.appContext = RuntimeEnvironment.getApplication();
		for (boolean sdCard : new boolean[] {false, true}) {
			NoteDao dao = new NoteDao(1, sdCard);
			dao.add("hello");
			assertEquals(1, dao.count());
			assertEquals(1, new NoteDao(1, sdCard).count());
			// Version 2 against a file at version 1 leaves zero rows, so the upgrade recreated the
			// table.
			assertEquals(0, new NoteDao(2, sdCard).count());
		}
	}
}
