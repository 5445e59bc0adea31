/*
 * Reads SIM details through TelephonyManager. The phone number and operator name are kept in
 * static fields for the rest of the process once found, while the SIM operator code is read fresh
 * on each call. GlobalVarsTest shows the operator code still arrives when the phone-state
 * permission is refused.
 */
package com.brivovia.payment.lib.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/** 
 * @description 用于获取sim卡信息
 */
public class SimInfo {

	private static String line1Number;
	private static String operatorName;
	
	public static String getPhoneNumber(Context context) {
		// The result is cached for the process once it is non-null. A null number triggers a new
		// query on the next call.
		if (line1Number == null) {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			try {
				line1Number = telephonyManager.getLine1Number();
			} catch (SecurityException e) {
				// Android 10 and later refuse the number without the phone-state permission.
				return "";
			}
		}
		return line1Number;
	}

	/**
	 * The SIM's MCC then MNC, e.g. "46001"; empty with no SIM.
	 */
	public static String getSimOperator(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getSimOperator();
	}
	
	public static String getOperatorName(Context context) {
		if (operatorName == null) {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String operator = telephonyManager.getSubscriberId();
			// No SIM: subscriber id is null, operator stays unknown
			if (operator == null) {
				// operatorName is still null here, so null is returned and the next call queries
				// again.
				return operatorName;
			}
			// An id that matches none of the prefixes leaves the name null, so later calls query
			// again.
			if (operator.startsWith("46000") || operator.startsWith("46002")) {
				operatorName = "China Mobile";
			} else if (operator.startsWith("46001")) {
				operatorName = "China Union";
			} else if (operator.startsWith("46003")) {
				operatorName = "China Telecom";
			}
		}
		return operatorName;
	}
}
