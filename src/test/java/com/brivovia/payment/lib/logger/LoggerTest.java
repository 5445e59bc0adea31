/*
 * Checks how Logger and SdkLog route records by level and by free space. Warn and action records
 * are stored through LogDao as URL-encoded, m9encode'd JSON, while monitor records, logError and
 * warns on low space are posted straight to a local LogServer. Each test logs first and calls
 * drain before it reads the store or the server. decode undoes the storage encoding so the
 * backtick-separated key=value data can be checked.
 */
package com.brivovia.payment.lib.logger;

import static com.brivovia.payment.lib.LogTestSupport.drain;
import static com.brivovia.payment.lib.LogTestSupport.entries;
import static com.brivovia.payment.lib.LogTestSupport.freeBlocks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;

import com.brivovia.payment.lib.global.GlobalVars;
import com.brivovia.payment.lib.log.LogDao;
import com.brivovia.payment.lib.model.BizAndSysLog;
import com.brivovia.payment.sdk.NativeApi;
import com.brivovia.payment.stubs.LogServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

	private Context context;
	private LogServer server;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		GlobalVars.appContext = context;
		// Port 0 lets the system pick a free port, and url() reports the port it chose.
		server = new LogServer(0);
		GlobalVars.logServerUrl = server.url();
		freeBlocks(1 << 20);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Undoes the storage encoding in reverse order: it URL-decodes the content, m9decodes those
	 * bytes and then parses the JSON that holds type and data.
	 */
	private static JSONObject decode(BizAndSysLog log) throws Exception {
		byte[] json = NativeApi.m9decode(URLDecoder.decode(log.content, "UTF-8").getBytes("UTF-8"));
		return new JSONObject(new String(json, "UTF-8"));
	}

	@Test
	public void warnAndActionAreStoredEncodedWhileDebugAndInfoAreNot() throws Exception {
		// An initial load readies LogDao's store before any logging starts.
		LogDao.loadUnuploadedBizLogs(context, 0);
		Logger.debug("Pay", "d");
		Logger.info("Pay", "i");
		Logger.warn("Pay", "ok");
		Logger.action("Pay", "clicked");
		drain();

		ArrayList<BizAndSysLog> rows = LogDao.loadUnuploadedBizLogs(context, 0);
		// Only two rows come back: the warn with logType 1 and the action with logType 2. Debug
		// and info leave no row, and nothing reaches the server.
		assertEquals(2, rows.size());
		assertEquals("1", rows.get(0).logType);
		JSONObject warn = decode(rows.get(0));
		assertEquals("1", warn.getString("type"));
		assertTrue(warn.getString("data").startsWith("errcode=warning`"));
		assertTrue(warn.getString("data").endsWith("`class=Pay`msg=ok"));
		assertEquals("2", rows.get(1).logType);
		assertTrue(decode(rows.get(1)).getString("data").endsWith("`class=Pay`acts=clicked"));
		assertTrue(server.entries().isEmpty());
	}

	@Test
	public void warnIsPostedAtOnceWhenStorageIsLow() throws Exception {
		// freeBlocks(0) sets up the low-space case. In that case the warn is posted at once
		// instead of being stored.
		freeBlocks(0);
		Logger.warn("Pay", "low");
		drain();

		List<String> got = entries(server, 1);
		assertEquals(1, got.size());
		JSONObject entry = new JSONObject(got.get(0));
		assertTrue(entry.getString("data").startsWith("errcode=warning`"));
		// The posted record wraps the original one: its data ends with class=InternalLogger and a
		// msg field whose value is the whole `class=Pay`msg=low part.
		assertTrue(entry.getString("data").endsWith("`class=InternalLogger`msg=`class=Pay`msg=low"));
	}

	@Test
	public void onExternalStorageTheExternalSpaceDecides() throws Exception {
		// Clearing the static database field makes the next load set LogDao up again, this time
		// with the storage permissions granted, so getStorageLocation gives 1.
		ReflectionHelpers.setStaticField(LogDao.class, "database", null);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		LogDao.loadUnuploadedBizLogs(context, 0);
		assertEquals(1, LogDao.getStorageLocation());
		freeBlocks(0);
		// The app files directory is then given 1048577 blocks with 1048576 free, so low space can
		// come only from the external location. The warn is posted and not stored, which shows
		// that the external space decides.
		ShadowStatFs.registerStats(context.getFilesDir(), (1 << 20) + 1, 1 << 20, 1 << 20);
		Logger.warn("Pay", "full");
		drain();

		assertEquals(1, entries(server, 1).size());
		assertTrue(LogDao.loadUnuploadedBizLogs(context, 0).isEmpty());
	}

	@Test
	public void monitorAndLogErrorArePostedAtOnce() throws Exception {
		Logger.monitor("Pay", "now");
		SdkLog.logError(null, "direct");
		drain();

		List<String> got = entries(server, 2);
		assertEquals(2, got.size());
		// The posted entries are JSON text, so a closing quote right after msg=now or msg=direct
		// shows that msg is the last field. A null class leaves out the class field instead of
		// writing class=null.
		String all = got.toString();
		assertTrue(all.contains("errcode=error`"));
		assertTrue(all.contains("`class=Pay`msg=now\""));
		assertTrue(all.contains("`msg=direct\""));
		assertFalse(all.contains("class=null"));
	}

	@Test
	public void monitorHoldsAnErrorRecordUntilTheSameCodeCloses() throws Exception {
		SdkLog.monitor("error", "c1", "r", 5);
		// submit runs on a pool, so give the held record time to be queued before it is closed.
		Thread.sleep(1000);
		assertTrue(server.entries().isEmpty());
		// Closing the same code c1 with ok sends exactly one record, and that record carries the
		// held error (rs=error, reason=r) rather than the ok.
		SdkLog.monitor("ok", "c1", "r", 0);

		List<String> got = entries(server, 1);
		Thread.sleep(300);
		assertEquals(1, got.size());
		String data = new JSONObject(got.get(0)).getString("data");
		assertTrue(data.contains("`code=c1`rs=error`reason=r`"));
		assertTrue(data.endsWith("`logtype=clientMonitor"));
	}
}
