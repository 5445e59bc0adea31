/*
 * Brand comes from Build and the radio type from TelephonyManager. getPackageName takes no context
 * and reads GlobalVars.appContext, so that field must be set before it is called.
 */
package com.brivovia.payment.lib.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.brivovia.payment.lib.global.GlobalVars;

/**
 * The phone's brand and radio type, and the app's package.
 */
public class PhoneInfo {

	public static String getPhoneBrand(Context context) {
		return Build.BRAND;
	}

	/**
	 * One of TelephonyManager.PHONE_TYPE_*.
	 */
	public static int getPhoneType(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getPhoneType();
	}

	public static String getPackageName() {
		return GlobalVars.appContext.getPackageName();
	}
}
