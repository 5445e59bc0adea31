/*
 * Holds the payment SDK's process-wide mutable state as public static fields: device, SIM and
 * network details, merchant and app identifiers, the payment callback, display options and shared
 * Handlers. Loading the class starts two background HandlerThreads and binds a Handler to the main
 * looper. init must run first, because it stores the Context that refreshDeviceInfo reads, then
 * fills the device fields and picks the country from the SIM operator. restoreFromBundle copies
 * values back by matching each static non-final field name to a Bundle key, so the field names act
 * as the Bundle keys.
 */
package com.brivovia.payment.lib.global;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.brivovia.payment.lib.callback.PaymentCallback;
import com.brivovia.payment.lib.logger.Logger;
import com.brivovia.payment.lib.model.Country;
import com.brivovia.payment.lib.model.Currency;
import com.brivovia.payment.lib.util.DeviceIdentity;
import com.brivovia.payment.lib.util.DeviceInfo;
import com.brivovia.payment.lib.util.NetworkInfo;
import com.brivovia.payment.lib.util.PhoneInfo;
import com.brivovia.payment.lib.util.ResourceManager;
import com.brivovia.payment.lib.util.SimInfo;
import com.brivovia.payment.sdk.Product;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;

/**
 * 该类用于存放一个全局变量
 */
public class GlobalVars {

	/**
	 * Set by init before anything else; refreshDeviceInfo and the DeviceInfo reads in init use
	 * this field.
	 */
	public static Context appContext = null;

	/**
	 * 操作系统类型
	 */
	public static String osName = "Android";

	/**
	 * Android release, e.g. "15"
	 */
	public static String osVersion = Build.VERSION.RELEASE;

	/**
	 * 设备ID
	 */
	public static String deviceId;

	/**
	 * 设备型号
	 */
	public static String deviceModel;

	public static String simOperator;

	/**
	 * 电话号码
	 */
	public static String phoneNumber;

	/**
	 * 手机品牌信息
	 */
	public static String phoneBrand;

	/**
	 * 手机类型
	 */
	public static String phoneType;

	/**
	 * IMSI
	 */
	public static String deviceImsi;

	public static String subscriberId = "";

	/**
	 * @see Product
	 */
	public static String productInfoJson;

	public static List<Product> products;

	public static String deviceImei;

	/**
	 * Wi-Fi MAC address
	 */
	public static String mac;

	public static String simSerial = "";

	/**
	 * @see NetworkInfo
	 */
	public static String networkType;

	/**
	 * @see NetworkInfo
	 */
	public static String networkCode;

	public static String imsiOperator = "";

	/**
	 * 设备UUID
	 */
	public static String deviceUuid = "";

	public static String appId = null;

	public static String merchantId = null;

	public static PaymentCallback paymentCallback;

	public static String channelId = null;

	public static boolean productListVisible;

	/**
	 * Default country; init replaces it only when the SIM operator lookup yields a non-empty name.
	 */
	public static Country country = Country.fromCode("IN");

	public static Currency currency = Currency.fromCode("INR");

	public static String userAgent = "";

	/**
	 * SDK 版本
	 */
	public static String sdkVersion = "2.2.0";

	/**
	 * 是否为测试模式
	 */
	public static boolean sandboxMode = false;

	/**
	 * Debug build: every log level is printed to logcat. The app sets it before the first log.
	 */
	public static boolean debug = false;

	/**
	 * Log server address that logs and crash reports are posted to.
	 */
	public static String logServerUrl = "http://sdk.payment.example/sdk/logv2.htm";

	/**
	 * When true, init re-reads IMEI, IMSI and phone number only if appId is null or "0", and
	 * always blanks phoneNumber.
	 */
	public static boolean useStoredDeviceInfo = false;

	/**
	 * Locale language resource path
	 */
	public static final String RESOURCE_LANGUAGE_PATH = "resource" + File.separator + "language";

	/**
	 * Main thread handler
	 */
	public static Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Returns <code>true</code> if globalvars has already initialized.
	 */
	public static boolean initialized = false;

	/**
	 * 异步线程，用于处理后台异步消息处理。
	 */
	public static Handler asyncHandler = null;
	static {
		// 初始化异步handler
		HandlerThread asyncThread = new HandlerThread("AsyncHandler");
		// getLooper waits until the started thread has prepared its looper; messages posted to
		// asyncHandler then run one at a time on this thread.
		asyncThread.start();
		asyncHandler = new Handler(asyncThread.getLooper());
	}

	/**
	 * 日志线程，用于处理后台写日志功能
	 */
	public static Handler logWriterHandler = null;
	static {
		// A separate thread, so log writes queue apart from asyncHandler's work and do not wait
		// behind it.
		HandlerThread logThread = new HandlerThread("LogWriterHandler");
		logThread.start();
		logWriterHandler = new Handler(logThread.getLooper());
	}

	/**
	 * 开关选项
	 */
	public static final String KEY_SHOW_PRODUCT_LIST = "show_product_list";
	public static final String KEY_SHOW_COUNTRY_CHOICE = "show_country_choice";
	public static final String KEY_PRODUCT_INFO = "productInfo";

	/**
	 * Defaults: country choice hidden, product list shown. HashMap is Serializable, so
	 * restoreFromBundle replaces the whole map, with null if the bundle has no "options" key.
	 */
	public static HashMap<String, Boolean> options = new HashMap<String, Boolean>();
	static {
		options.put(KEY_SHOW_COUNTRY_CHOICE, false);
		options.put(KEY_SHOW_PRODUCT_LIST, true);
	}

	/**
	 * 权限
	 */
	public static final String PERMISSION_READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
	public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
	public static final String PERMISSION_READ_SMS = "android.permission.READ_SMS";

	/**
	 * Refresh phone device information
	 */
	public static void refreshDeviceInfo(Context mContext) {
		// Reads from appContext, so init must have run; the values overwrite any that
		// restoreFromBundle restored.
		deviceImei = DeviceInfo.getImei(appContext);
		deviceImsi = DeviceInfo.getImsi(appContext);
		phoneNumber = SimInfo.getPhoneNumber(appContext);
	}

	/**
	 * Restore global variables from a <code>Bundle</code>
	 *
	 * @param bundle
	 */
	public static void restoreFromBundle(Bundle bundle) {
		// A null bundle leaves every field unchanged.
		if (bundle == null) {
			return;
		}
		// Any exception ends the loop silently; fields already set keep their restored values, and
		// getDeclaredFields gives no fixed order.
		try {
			Field[] fields = GlobalVars.class.getDeclaredFields();
			for (Field field : fields) {
				int modifier = field.getModifiers();
				Class<?> type = field.getType();
				String name = field.getName();
				// Only static, non-final fields are restored, so constants such as TAG and the
				// KEY_ strings are skipped; each restored field is overwritten even when its key
				// is missing.
				if (Modifier.isStatic(modifier) && !Modifier.isFinal(modifier)) {
					if (type.isPrimitive()) {
						if (type.equals(int.class)) {
							// A missing key yields the given default, so an absent int becomes 0
							// and an absent boolean becomes false.
							field.setInt(null, bundle.getInt(name, 0));
						} else if (type.equals(boolean.class)) {
							field.setBoolean(null, bundle.getBoolean(name, false));
						} else if (type.equals(byte.class)) {
							field.setByte(null, bundle.getByte(name, (byte) 0));
						} else if (type.equals(char.class)) {
							field.setChar(null, bundle.getChar(name, '\0'));
						} else if (type.equals(short.class)) {
							field.setShort(null, bundle.getShort(name, (short) 0));
						} else if (type.equals(float.class)) {
							field.setFloat(null, bundle.getFloat(name, 0));
						} else if (type.equals(double.class)) {
							field.setDouble(null, bundle.getDouble(name, 0));
						} else if (type.equals(long.class)) {
							field.setLong(null, bundle.getLong(name, 0));
						}
					} else if (type.equals(String.class)) {
						// getString returns null for a missing key, so deviceUuid, for example,
						// becomes null and init will fetch it again.
						field.set(null, bundle.getString(name));
					} else if (Serializable.class.isAssignableFrom(type)) {
						// Covers any Serializable field type, such as the options HashMap;
						// Context, Handler and List are not Serializable types, so those fields
						// keep their values.
						field.set(null, bundle.getSerializable(name));
					}
				}
			}
		} catch (Exception e) {
			// ignore
		}
	}

	/**
	 * 初始化 Context
	 *
	 * @param context
	 */
	public static void init(Context context) {
		// Stored first because refreshDeviceInfo and the DeviceInfo reads below use appContext.
		appContext = context;
		Logger.debug(TAG, "开始初始化设备信息...");
		simOperator = SimInfo.getSimOperator(context);
		// Stored-info mode: identifiers are re-read only when no appId is configured (null or
		// "0"); otherwise the current values, for example ones restored from a Bundle, are kept.
		if (GlobalVars.useStoredDeviceInfo) {
			if (GlobalVars.appId == null || GlobalVars.appId.equalsIgnoreCase("0")) {
				refreshDeviceInfo(appContext);
			}
			// Cleared in this mode even right after refreshDeviceInfo has set it.
			GlobalVars.phoneNumber = "";
		} else {
			deviceImei = DeviceInfo.getImei(appContext);
			deviceImsi = DeviceInfo.getImsi(appContext);
			phoneNumber = SimInfo.getPhoneNumber(appContext);
		}
		deviceId = DeviceInfo.getDeviceId(appContext);
		deviceModel = DeviceInfo.getDeviceModel(appContext);
		mac = DeviceInfo.getMacAddress(appContext);
		networkCode = NetworkInfo.getNetworkCode(appContext);
		phoneBrand = PhoneInfo.getPhoneBrand(appContext);
		networkType = NetworkInfo.getNetworkType(appContext);
		phoneType = Integer.toString(PhoneInfo.getPhoneType(appContext));
		// Fetched only when empty, so a UUID that was restored or set earlier survives repeated
		// init calls.
		if (TextUtils.isEmpty(deviceUuid)) {
			/**
			 * 获取设备UUID
			 */
			deviceUuid = DeviceIdentity.getDeviceUuid(context);
		}
		// Needs more than three characters, so a value of exactly three takes the warning branch.
		// The first three are parsed as an integer for ResourceManager: "40445" gives "404" and
		// the key 404.
		if (simOperator != null && simOperator.length() > 3) {
			try {
				// A non-numeric prefix throws NumberFormatException, which the catch swallows,
				// leaving country unchanged.
				String mccName = ResourceManager.getString(Integer.valueOf(simOperator.substring(0, 3)));
				if (mccName != null && !"".equalsIgnoreCase(mccName)) {
					country = Country.fromCode(mccName);
				} else {
					Logger.warn(TAG, "Unable to get mcc resource");
				}
			} catch (Exception e) {
				// ignore
			}
		} else {
			Logger.warn(TAG, "Unable to get SIM_OPERATOR");
		}
		Logger.debug(TAG, "设备信息初始化完毕.");
	}

	private static final String TAG = "GlobalVars";
}
