/*
 * English text table, filled once at class load. LocalizedStringsTest shows it chosen for English
 * locales, for French, and for Arabic on a "2." network code.
 */
package com.brivovia.payment.lib.language;

import java.util.HashMap;

/**
 * English texts of the SDK, by key.
 */
public class EnglishStrings {

	public static final HashMap<String, String> entries = new HashMap<String, String>();

	static {
		entries.put("loading", "Loading...");
		entries.put("pay_success", "Payment successful");
		entries.put("pay_failed", "Payment failed");
		entries.put("network_error", "Network error, please try again");
		entries.put("cancel", "Cancel");
	}
}
