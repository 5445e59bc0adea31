/*
 * Describes the active connection through ConnectivityManager, querying afresh on each call. Every
 * method turns "no active network" into an empty string. The class name clashes with
 * android.net.NetworkInfo, which is why that type is written out in full.
 */
package com.brivovia.payment.lib.util;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * The active network as the device reports it; empty when there is none.
 */
public class NetworkInfo {

	private static android.net.NetworkInfo activeNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager.getActiveNetworkInfo();
	}

	/**
	 * Type and subtype, e.g. "0.13" for mobile LTE.
	 */
	public static String getNetworkCode(Context context) {
		android.net.NetworkInfo info = activeNetwork(context);
		// Type and subtype are ConnectivityManager constants: Wi-Fi is type 1 with subtype 0,
		// giving "1.0" as GlobalVarsTest expects.
		return info == null ? "" : info.getType() + "." + info.getSubtype();
	}

	/**
	 * e.g. "WIFI" or "MOBILE"
	 */
	public static String getNetworkType(Context context) {
		android.net.NetworkInfo info = activeNetwork(context);
		return info == null ? "" : info.getTypeName();
	}

	/**
	 * e.g. "LTE"
	 */
	public static String getNetworkName(Context context) {
		android.net.NetworkInfo info = activeNetwork(context);
		return info == null ? "" : info.getSubtypeName();
	}

	/**
	 * The access point name of a mobile network.
	 */
	public static String getApn(Context context) {
		android.net.NetworkInfo info = activeNetwork(context);
		return info == null ? "" : info.getExtraInfo();
	}
}
