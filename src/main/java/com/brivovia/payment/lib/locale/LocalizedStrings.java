/*
 * Fills a process-wide string table from compiled-in language tables chosen by the default Locale,
 * and serves lookups from it. getInstance keeps the first Context it receives. loadStrings needs
 * that Context and merges entries into the static map, which getString then reads.
 */
package com.brivovia.payment.lib.locale;

import android.content.Context;
import android.text.TextUtils;

import com.brivovia.payment.lib.global.GlobalVars;
import com.brivovia.payment.lib.language.ChineseStrings;
import com.brivovia.payment.lib.language.DefaultStrings;
import com.brivovia.payment.lib.language.EnglishStrings;
import com.brivovia.payment.lib.language.IndonesianStrings;
import com.brivovia.payment.sdk.SDKError;

import java.util.HashMap;
import java.util.Locale;

/**
 * This class loads locale specific strings into memory on INIT and provides
 * methods to fetch them
 */
public class LocalizedStrings {

    Context context = null;
    /**
     * Prefix to locale resource key
     */
    public static final String PREFIX = "strings_";
    public static final String DEFAULT_BUNDLE = "strings_en_US";
    public static final String ASSET_PATH = "com/brivovia/payment/sdk/language/";

    /**
     * Shared by all instances; loadStrings only adds entries and never clears them, so a second
     * call under another locale overlays the first table.
     */
    public static HashMap<String, String> strings = new HashMap<String, String>();
    String country = "US";
    String language = "en";

    /**
     * Retrieves the String associated with the provided key
     *
     * @param key
     *            Name of the string
     * @return Value of the string
     */
    public static String getString(String key) {
        // Returns null both for a missing key and before loadStrings has run.
        if (strings.containsKey(key)) {
            return strings.get(key);
        }
        return null;
    }

    private LocalizedStrings(Context ctx) {
        this.context = ctx;
    }

    static LocalizedStrings instance = null;

    /**
     * Later calls ignore their argument and return the first instance.
     */
    public static synchronized LocalizedStrings getInstance(Context ctx) {
        if (instance == null) {
            instance = new LocalizedStrings(ctx);
        }
        return instance;
    }

    public void loadStrings() throws SDKError {
        if (context == null) {
            throw new SDKError("Context is null!", 4101);
        }
        final Locale local = Locale.getDefault();
        language = local.getLanguage();
        country = local.getCountry();
        if (TextUtils.isEmpty(language)) {
            language = "en";
        }
        if (TextUtils.isEmpty(country)) {
            country = "US";
        }
        // Used only for its suffix tests; for example, Locale zh_TW gives "strings_zh_TW", which
        // matches no branch.
        String bundle = PREFIX + language + "_" + country;
        if (language.equalsIgnoreCase("en")) {
            if (bundle.endsWith("_en_US")) {
                strings.putAll(EnglishStrings.entries);
            } else if (bundle.endsWith("_en_GB")) {
                strings.putAll(EnglishStrings.entries);
            } else {
                strings.putAll(EnglishStrings.entries);
            }
        } else if (language.equalsIgnoreCase("zh")) {
            if (bundle.endsWith("_zh_CN")) {
                strings.putAll(ChineseStrings.entries);
            }
        } else if (language.equalsIgnoreCase("ar")) {
            // Arabic gets English when networkCode starts with "2.", otherwise the default table.
            if (!TextUtils.isEmpty(GlobalVars.networkCode) && GlobalVars.networkCode.startsWith("2.")) {
                strings.putAll(EnglishStrings.entries);
            } else {
                strings.putAll(DefaultStrings.entries);
            }
        } else if (language.equalsIgnoreCase("in") || language.equalsIgnoreCase("id")) {
            if (country.equalsIgnoreCase("ID")) {
                strings.putAll(IndonesianStrings.entries);
            }
        }
        // Fallback for unmatched locales such as zh_TW, or Indonesian with a non-ID country, but
        // only while the map is still empty after every earlier call.
        if (strings.size() <= 0) {
            strings.putAll(EnglishStrings.entries);
        }
    }
}
