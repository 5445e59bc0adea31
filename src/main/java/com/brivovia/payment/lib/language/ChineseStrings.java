/*
 * Chinese text table that LocalizedStrings loads for the zh_CN locale; filled once when the class
 * loads, with the same keys as the other language tables.
 */
package com.brivovia.payment.lib.language;

import java.util.HashMap;

/**
 * Chinese texts of the SDK, by key.
 */
public class ChineseStrings {

	public static final HashMap<String, String> entries = new HashMap<String, String>();

	static {
		entries.put("loading", "加载中...");
		entries.put("pay_success", "支付成功");
		entries.put("pay_failed", "支付失败");
		entries.put("network_error", "网络错误，请重试");
		entries.put("cancel", "取消");
	}
}
