/*
 * Arabic text table, filled once at class load. LocalizedStringsTest shows it chosen for the ar
 * locale when GlobalVars.networkCode is "0.13", while "2.1" gives English instead.
 */
package com.brivovia.payment.lib.language;

import java.util.HashMap;

/**
 * Arabic texts of the SDK, by key: what Arabic locales load outside "2." networks.
 */
public class DefaultStrings {

	public static final HashMap<String, String> entries = new HashMap<String, String>();

	static {
		entries.put("loading", "جارٍ التحميل...");
		entries.put("pay_success", "تم الدفع بنجاح");
		entries.put("pay_failed", "فشل الدفع");
		entries.put("network_error", "خطأ في الشبكة، يرجى المحاولة مرة أخرى");
		entries.put("cancel", "إلغاء");
	}
}
