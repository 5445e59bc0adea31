/*
 * Parses source as an int and returns defaultInt on any failure, including null or non-numeric
 * text.
 */
package com.brivovia.payment.lib.util;

public class IntParser {

	/**
	 * 解析String 转换int，转换失败则使用默认值
	 */
	public static int parseIntOrDefault(String source, int defaultInt) {
		int result = defaultInt;
		try {
			result = Integer.parseInt(source);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
}
