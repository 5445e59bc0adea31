/*
 * Checks that a crash caught by CrashReporter is kept in LogDao's crash store while the log server
 * is down. The stored crash is posted once a server listens again at the same URL. tearDown
 * removes the security manager and the default uncaught-exception handler so that later tests run
 * normally.
 */
package com.brivovia.payment.lib.util;

import static com.brivovia.payment.lib.LogTestSupport.entries;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;

import com.brivovia.payment.lib.global.GlobalVars;
import com.brivovia.payment.lib.log.LogDao;
import com.brivovia.payment.lib.model.CrashLog;
import com.brivovia.payment.sdk.NativeApi;
import com.brivovia.payment.stubs.LogServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.security.Permission;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {

	/** Turns the handler's System.exit into an exception, so the test JVM lives on. */
	private static class NoExit extends SecurityManager {
		/**
		 * This method is left empty so every other action stays allowed; only exit is refused.
		 */
		@Override
		public void checkPermission(Permission perm) {
		}

		@Override
		public void checkExit(int status) {
			throw new SecurityException("exit " + status);
		}
	}

	@After
	public void tearDown() {
		System.setSecurityManager(null);
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	@Test
	public void aCrashIsStoredAndSentOnceTheLogServerIsBack() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Granting the external storage permissions makes LogDao choose location 1, which the test
		// checks after the crash.
		shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
		Context context = app;
		GlobalVars.appContext = context;
		LogServer server = new LogServer(0);
		String url = server.url();
		int port = Integer.parseInt(url.replaceAll(".*:(\\d+)/.*", "$1"));
		server.stop();
		GlobalVars.logServerUrl = url;

		new CrashReporter(context);
		System.setSecurityManager(new NoExit());
		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		crashing.start();
		crashing.join();
		// The security manager is removed right after join, so only the crashing thread's exit is
		// blocked.
		System.setSecurityManager(null);

		ArrayList<CrashLog> stored = LogDao.loadUnuploadedCrashLogs(context);
		assertEquals(1, stored.size());
		assertEquals(1, LogDao.getStorageLocation());
		byte[] json = NativeApi.m9decode(URLDecoder.decode(stored.get(0).content, "UTF-8").getBytes("UTF-8"));
		String report = new JSONObject(new String(json, "UTF-8")).getString("data");
		assertTrue(report.contains("crash detail=Crash Report ("));
		assertTrue(report.contains("java.lang.IllegalStateException: boom"));
		// The stack trace names this test class because the throwing lambda is defined in it.
		assertTrue(report.contains("at " + CrashReporterTest.class.getName()));

		// Reusing the saved port brings a server back at the URL that GlobalVars already holds.
		server = new LogServer(port);
		try {
			CrashReporter reporter = new CrashReporter(context);
			// Constructing a new CrashReporter is enough to post the stored crash; no other call
			// is made before the check.
			assertEquals(1, entries(server, 1).size());
			assertTrue(server.entries().get(0).contains("java.lang.IllegalStateException: boom"));
			// Waits up to 50 × 100 ms = 5 s for the posted crash to leave the store.
			for (int i = 0; i < 50 && !LogDao.loadUnuploadedCrashLogs(context).isEmpty(); i++) {
				Thread.sleep(100);
			}
			assertTrue(LogDao.loadUnuploadedCrashLogs(context).isEmpty());
			reporter.resendCachedLogs();
			// With the store empty, resendCachedLogs adds no second entry.
			assertEquals(1, server.entries().size());
		} finally {
			server.stop();
		}
	}
}
