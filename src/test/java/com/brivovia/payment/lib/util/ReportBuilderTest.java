/*
 * Sets every GlobalVars field that the report builders read. It then checks the backtick-separated
 * key=value layout of the error, stat and crash reports.
 */
package com.brivovia.payment.lib.util;

import static org.junit.Assert.assertTrue;

import com.brivovia.payment.lib.global.GlobalVars;
import com.brivovia.payment.lib.model.Country;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReportBuilderTest {

	@Test
	public void reportsCarryTheDeviceFieldsAndTheDetail() throws Exception {
		GlobalVars.appContext = RuntimeEnvironment.getApplication();
		GlobalVars.deviceModel = "M1";
		GlobalVars.osVersion = "15";
		GlobalVars.deviceImei = "imei1";
		GlobalVars.deviceImsi = "imsi1";
		GlobalVars.phoneNumber = "p1";
		GlobalVars.mac = "mac1";
		GlobalVars.channelId = "ch1";
		GlobalVars.simOperator = "46001";
		GlobalVars.country = Country.fromCode("CN");

		// The detail is appended exactly as given, so it brings its own leading backtick: `msg=x
		// after cty=CN gives ...cty=CN`msg=x.
		String error = ReportBuilder.buildErrorReport("`msg=x", "error");
		assertTrue(error.startsWith("errcode=error`"));
		assertTrue(error.contains("`model=M1`os=Android`osver=15`"));
		assertTrue(error.contains("`imei=imei1`"));
		assertTrue(error.endsWith("`imsi=imsi1`simoper=46001`cty=CN`msg=x"));

		String stat = ReportBuilder.buildStatReport("`acts=y");
		// pkgname is the package name of the test application.
		assertTrue(stat.contains("`pkgname=com.brivovia.payment.lib`chid=ch1`"));
		assertTrue(stat.contains("`imei=imei1`mac=mac1`model=M1`os=Android`osver=15`phone=p1`imsi=imsi1`"));
		assertTrue(stat.endsWith("`cty=CN`acts=y"));

		// Crash reports use their own key names and put crash detail= before the trace, so the
		// caller adds no backtick. The Apn value is not checked.
		String crash = ReportBuilder.buildCrashReport("trace");
		assertTrue(crash.contains("`model=M1`OS Version=15`"));
		assertTrue(crash.contains("`IMEI=imei1`Apn="));
		assertTrue(crash.contains("`National=CN`"));
		assertTrue(crash.endsWith("`IMSI=imsi1`SIMPORTER=46001`crash detail=trace"));
	}
}
