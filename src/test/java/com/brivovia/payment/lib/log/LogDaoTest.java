/*
 * Walks LogDao through the life of business and crash log rows in the shared log database.
 * Business rows go from pending to handed out when loaded, and back to pending on reset. Flagging
 * marks them uploaded, after which the delete removes them. Crash rows stay pending through any
 * number of loads until flagged.
 */
package com.brivovia.payment.lib.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;

import com.brivovia.payment.lib.db.DbManager;
import com.brivovia.payment.lib.global.GlobalVars;
import com.brivovia.payment.lib.model.BizAndSysLog;
import com.brivovia.payment.lib.model.CrashLog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LogDaoTest {

	private Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		GlobalVars.appContext = context;
	}

	@Test
	public void bizLogsAreHandedOutOnceResetFlaggedAndDeleted() {
		LogDao.insertBizLog(context, "a", "1");
		LogDao.insertBizLog(context, "b", "2");

		// Limit 1 returns the oldest row, "a"; a limit of 0 then returned the remaining "b" and,
		// later, both rows.
		ArrayList<BizAndSysLog> first = LogDao.loadUnuploadedBizLogs(context, 1);
		assertEquals(1, first.size());
		assertEquals("a", first.get(0).content);
		assertEquals("2", LogDao.loadUnuploadedBizLogs(context, 0).get(0).logType);
		// Rows already handed out aren't returned again until resetUploadingLogs.
		assertTrue(LogDao.loadUnuploadedBizLogs(context, 0).isEmpty());

		LogDao.resetUploadingLogs(context);
		ArrayList<BizAndSysLog> again = LogDao.loadUnuploadedBizLogs(context, 0);
		assertEquals(2, again.size());
		LogDao.updateLogUploadFlag(context, again, 1);
		LogDao.deleteUploadedBizLogs();
		// A reset after the delete brings nothing back, since the flagged rows are gone.
		LogDao.resetUploadingLogs(context);
		assertTrue(LogDao.loadUnuploadedBizLogs(context, 0).isEmpty());
		assertEquals(0, DatabaseUtils.queryNumEntries(DbManager.getInstance().getDatabase(0), "t_BizAndSysLog"));
	}

	@Test
	public void crashLogsStayPendingUntilFlaggedThenAreDeleted() throws Exception {
		LogDao.insertCrashLog(context, "c1");
		ArrayList<CrashLog> crashes = LogDao.loadUnuploadedCrashLogs(context);
		assertEquals(1, crashes.size());
		assertEquals("c1", crashes.get(0).content);
		// Loading crash logs doesn't mark them, so a second load returns the same row.
		assertEquals(1, LogDao.loadUnuploadedCrashLogs(context).size());

		LogDao.updateCrashLogUploadFlag(context, crashes);
		assertTrue(LogDao.loadUnuploadedCrashLogs(context).isEmpty());
		LogDao.deleteUploadedCrashLogs();
		assertEquals(0, DatabaseUtils.queryNumEntries(DbManager.getInstance().getDatabase(0), "t_CrashLog"));
	}
}
