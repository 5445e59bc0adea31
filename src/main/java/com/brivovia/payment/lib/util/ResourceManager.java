package com.brivovia.payment.lib.util;

import android.content.Context;
import android.util.SparseArray;

import com.brivovia.payment.lib.countrycode.CountryCodes;
import com.brivovia.payment.lib.global.GlobalVars;
import com.brivovia.payment.sdk.SDKError;

/**
 * Holds one process-wide string table keyed by int id. The table is static and shared by all
 * callers.
 */
public class ResourceManager {
	Context context = null;
	static ResourceManager instance = null;

	private static final String resourcePath = "com/brivovia/payment/sdk/resource/";

	private static  SparseArray<String> resources = new SparseArray<String>();

	/** 单例模式 */
	private ResourceManager(Context mContext) {
		this.context = mContext == null ? GlobalVars.appContext : mContext;
	}

	/**
	 * 
	 * @param mContext
	 *            上下文
	 * @return 单例
	 */
	public static synchronized ResourceManager getInstance(Context mContext) {
		// A null context falls back to GlobalVars.appContext. Once the instance exists, the context
		// passed on later calls is ignored.
		mContext = mContext == null ? GlobalVars.appContext : mContext;
		if (instance == null) {
			instance = new ResourceManager(mContext);
		}
		return instance;
	}

	public static String getString(int id) {
		return resources == null ? null : resources.get(id);
	}
	public static void addResources(SparseArray<String> resource) {
		// Merges into the current table and overwrites existing keys.
		if (resource != null && resource.size() > 0) {
			int key = 0; 
			for (int i = 0; i < resource.size(); i++) {
				key = resource.keyAt(i);
				resources.put(key, resource.get(key));
			}
		}
	}
	public void load() throws SDKError {
		if (null == context){
			throw new SDKError("Context is null!", 4101);
		}
		// Merges the country codes into the table, like addResources, so entries merged earlier
		// under other keys stay and the country-code map itself is never written.
		addResources(CountryCodes.countryByMcc);
	}

}
