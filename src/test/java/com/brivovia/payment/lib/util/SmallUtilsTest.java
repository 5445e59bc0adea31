/*
 * Covers three helpers. It checks GzipUtil round trips and its null results, IntParser's fallback,
 * and SimInfo's phone number and operator name, which are read through the TelephonyManager
 * shadow.
 */
package com.brivovia.payment.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SmallUtilsTest {

	@Test
	public void gzipGivesBackWhatItWasGiven() {
		assertEquals("hello payment", GzipUtil.decompress(GzipUtil.compress("hello payment")));
		assertEquals("支付成功 ✓", GzipUtil.decompressWithCharset(GzipUtil.compressWithCharset("支付成功 ✓", "UTF-8"), "UTF-8"));
		// Null or empty input, in either direction, gives null.
		assertNull(GzipUtil.compress(null));
		assertNull(GzipUtil.compressWithCharset("", "UTF-8"));
		assertNull(GzipUtil.decompress(new byte[0]));
		assertNull(GzipUtil.decompressWithCharset(null, "UTF-8"));
		byte[] whole = GzipUtil.compress("a longer text for the payment log, cut off halfway");
		// Cutting the compressed bytes at whole.length / 2 breaks the gzip stream, and decompress
		// then gives null instead of text.
		assertNull(GzipUtil.decompress(Arrays.copyOf(whole, whole.length / 2)));
	}

	@Test
	public void intParserFallsBackToTheDefault() {
		assertEquals(42, IntParser.parseIntOrDefault("42", 5));
		assertEquals(5, IntParser.parseIntOrDefault("12a", 5));
		assertEquals(5, IntParser.parseIntOrDefault(null, 5));
		// 2147483648 is Integer.MAX_VALUE + 1, so an overflow also falls back to 5.
		assertEquals(5, IntParser.parseIntOrDefault("2147483648", 5));
	}

	/** SimInfo keeps its answers for the process; forget them so each SIM is read anew. */
	private static String operatorFor(TelephonyManager telephony, String subscriberId) throws Exception {
		// Clears SimInfo's static line1Number and operatorName so the next call reads the shadow's
		// new subscriber id.
		for (String name : new String[] {"line1Number", "operatorName"}) {
			Field field = SimInfo.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
		shadowOf(telephony).setSubscriberId(subscriberId);
		return SimInfo.getOperatorName(RuntimeEnvironment.getApplication());
	}

	@Test
	public void simInfoGivesTheNumberAndTheOperatorName() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setLine1Number("+8613800000000");
		assertEquals("+8613800000000", SimInfo.getPhoneNumber(context));

		// The operator name follows the two digits after 460. 00 and 02 give the same name, 01 and
		// 03 each give another, and a null id gives null.
		assertEquals("China Mobile", operatorFor(telephony, "460001234567890"));
		assertEquals("China Mobile", operatorFor(telephony, "460021234567890"));
		assertEquals("China Union", operatorFor(telephony, "460011234567890"));
		assertEquals("China Telecom", operatorFor(telephony, "460031234567890"));
		assertNull(operatorFor(telephony, null));
	}
}
