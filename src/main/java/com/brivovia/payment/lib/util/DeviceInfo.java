/*
 * Reads device identifiers through TelephonyManager, Settings.Secure and WifiManager, querying the
 * system afresh on each call. Calls that need the phone-state permission turn a refusal into an
 * empty string instead of throwing.
 */
package com.brivovia.payment.lib.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device identifiers. Android 10 and later refuse IMEI and IMSI without the phone-state
 * permission; they are then empty.
 */
@SuppressLint({"MissingPermission", "HardwareIds"})
public class DeviceInfo {

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static String getImei(Context context) {
		try {
			// API 26 added getImei; older releases give the value through getDeviceId.
			return Build.VERSION.SDK_INT >= 26 ? telephony(context).getImei() : telephony(context).getDeviceId();
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getImsi(Context context) {
		try {
			// Without the permission this is "", which GlobalVarsTest checks.
			return telephony(context).getSubscriberId();
		} catch (SecurityException e) {
			return "";
		}
	}

	public static String getDeviceId(Context context) {
		// This is the ANDROID_ID setting, not the IMEI.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getDeviceModel(Context context) {
		return Build.MODEL;
	}

	public static String getMacAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifiManager.getConnectionInfo().getMacAddress();
	}
}
