/*
 * Indonesian text table, filled once at class load; chosen for both the legacy "in" and the
 * current "id" language codes, as LocalizedStringsTest checks.
 */
package com.brivovia.payment.lib.language;

import java.util.HashMap;

/**
 * Indonesian texts of the SDK, by key.
 */
public class IndonesianStrings {

	public static final HashMap<String, String> entries = new HashMap<String, String>();

	static {
		entries.put("loading", "Memuat...");
		entries.put("pay_success", "Pembayaran berhasil");
		entries.put("pay_failed", "Pembayaran gagal");
		entries.put("network_error", "Kesalahan jaringan, silakan coba lagi");
		entries.put("cancel", "Batal");
	}
}
