/*
 * Gives a per-install UUID, generated on the first call and stored in private SharedPreferences,
 * so later calls and later processes get the same value until app data is cleared. Also passes
 * through the channel held in GlobalVars.
 */
package com.brivovia.payment.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivovia.payment.lib.global.GlobalVars;

import java.util.UUID;

/**
 * The SDK's own identity of this install: a UUID made once and kept, and the app's channel.
 */
public class DeviceIdentity {

	private static final String PREFS_NAME = "brivovia_device_identity";
	private static final String KEY_UUID = "uuid";

	/**
	 * Synchronized so two threads can't both find no value and store different UUIDs. commit
	 * writes the value before the method returns.
	 */
	public static synchronized String getDeviceUuid(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String uuid = prefs.getString(KEY_UUID, null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			prefs.edit().putString(KEY_UUID, uuid).commit();
		}
		return uuid;
	}

	/**
	 * The channel the app was distributed through, as the app set it.
	 */
	public static String getChannelId(Context context) {
		return GlobalVars.channelId;
	}
}
