/*
 * Sets up a Robolectric device with a SIM and a local log server, starts the library in the order
 * an app would, writes a few log entries, then waits until they show up both in the local store
 * and at the server and prints them. ResourceManager loads before GlobalVars.init. Init runs
 * before LocalizedStrings.loadStrings, which picks its texts partly from GlobalVars.networkCode.
 * Stored rows are read back through LogDao and decoded, and server entries are printed as
 * received.
 */
package com.brivovia.payment.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.telephony.TelephonyManager;

import com.brivovia.payment.lib.global.GlobalVars;
import com.brivovia.payment.lib.locale.LocalizedStrings;
import com.brivovia.payment.lib.log.LogDao;
import com.brivovia.payment.lib.logger.Logger;
import com.brivovia.payment.lib.logger.SdkLog;
import com.brivovia.payment.lib.model.BizAndSysLog;
import com.brivovia.payment.lib.util.CrashReporter;
import com.brivovia.payment.lib.util.ResourceManager;
import com.brivovia.payment.sdk.NativeApi;
import com.brivovia.payment.stubs.LogServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * What an app writes to use the library, run under Robolectric, the library's host here (see the
 * README for its command). The device has a China Unicom SIM (MCC 460) and free storage; the logs
 * go to the log-server stand-in on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentLibExample {

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getSystemService(TelephonyManager.class)).setSimOperator("46001");
		// Total, free and available are all 1 << 20 blocks on "/". At 4 KiB a block that is 4 GiB,
		// so the library sees plenty of free space.
		ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
		LogServer server = new LogServer(0);
		GlobalVars.logServerUrl = server.url();
		GlobalVars.appId = "demo-app";

		ResourceManager.getInstance(app).load();
		GlobalVars.init(app);
		LocalizedStrings.getInstance(app).loadStrings();
		new CrashReporter(app);

		Logger.warn("Checkout", "card declined");
		Logger.action("Checkout", "pay clicked");
		Logger.monitor("Checkout", "payment page did not load");
		SdkLog.monitor("error", "pay", "timeout", 3);
		Thread.sleep(1500); // the payment takes a while
		SdkLog.monitor("ok", "pay", "timeout", 0);

		ArrayList<BizAndSysLog> stored = new ArrayList<BizAndSysLog>();
		// Polls every 100 ms for at most 100 rounds, about 10 seconds, until at least two rows
		// have come from the store and the server holds two entries. A load with limit 0 returns
		// only rows not handed out before, so addAll collects each row once.
		for (int i = 0; i < 100 && (stored.size() < 2 || server.entries().size() < 2); i++) {
			Thread.sleep(100);
			stored.addAll(LogDao.loadUnuploadedBizLogs(app, 0));
		}

		System.out.println("country: " + GlobalVars.country);
		System.out.println("pay_success: " + LocalizedStrings.getString("pay_success"));
		for (BizAndSysLog log : stored) {
			// Stored content is URL-encoded. After URL decoding, its UTF-8 bytes go through
			// NativeApi.m9decode to give the JSON whose data field is printed.
			byte[] json = NativeApi.m9decode(URLDecoder.decode(log.content, "UTF-8").getBytes("UTF-8"));
			System.out.println("stored, type " + log.logType + ": " + new JSONObject(new String(json, "UTF-8")).getString("data"));
		}
		for (String entry : server.entries()) {
			System.out.println("received: " + new JSONObject(entry).getString("data"));
		}
		server.stop();
	}
}
