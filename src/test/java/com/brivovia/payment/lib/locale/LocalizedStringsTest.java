/*
 * Checks which text table LocalizedStrings.loadStrings picks for a given default locale and
 * network code, and that loading with no context fails with code 4101. Each case changes the JVM
 * default locale before loading and compares pay_success with the expected table.
 */
package com.brivovia.payment.lib.locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.brivovia.payment.lib.global.GlobalVars;
import com.brivovia.payment.lib.language.ChineseStrings;
import com.brivovia.payment.lib.language.DefaultStrings;
import com.brivovia.payment.lib.language.EnglishStrings;
import com.brivovia.payment.lib.language.IndonesianStrings;
import com.brivovia.payment.sdk.SDKError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LocalizedStringsTest {

	private static void assertLoads(Map<String, String> table, Locale locale) throws SDKError {
		Locale.setDefault(locale);
		LocalizedStrings.getInstance(RuntimeEnvironment.getApplication()).loadStrings();
		// The locale is the assertion message, so a failure names its case.
		assertEquals(locale.toString(), table.get("pay_success"), LocalizedStrings.getString("pay_success"));
	}

	@Test
	public void theDeviceLocalePicksTheTable() throws SDKError {
		assertLoads(EnglishStrings.entries, new Locale("en", "US"));
		assertLoads(ChineseStrings.entries, new Locale("zh", "CN"));
		assertLoads(EnglishStrings.entries, new Locale("en", "GB"));
		// Java may keep Indonesian under the legacy "in" code; both "in" and "id" must reach the
		// Indonesian table.
		assertLoads(IndonesianStrings.entries, new Locale("in", "ID"));
		assertLoads(EnglishStrings.entries, new Locale("en", "IN"));
		assertLoads(IndonesianStrings.entries, new Locale("id", "ID"));
		GlobalVars.networkCode = "2.1";
		assertLoads(EnglishStrings.entries, new Locale("ar"));
		GlobalVars.networkCode = "0.13";
		assertLoads(DefaultStrings.entries, new Locale("ar"));
		// Emptying the shared map means the French check sees only what this load puts in.
		LocalizedStrings.strings.clear();
		assertLoads(EnglishStrings.entries, new Locale("fr", "FR"));
		assertNull(LocalizedStrings.getString("no_such_key"));
	}

	@Test
	public void loadingWithoutAContextThrows4101() {
		// The singleton is reset so getInstance(null) builds an instance without a context, and
		// reset again afterwards so later tests don't inherit it.
		LocalizedStrings.instance = null;
		try {
			LocalizedStrings.getInstance(null).loadStrings();
			fail();
		} catch (SDKError e) {
			assertEquals(4101, e.getCode());
		} finally {
			LocalizedStrings.instance = null;
		}
	}
}
