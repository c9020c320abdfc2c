/*
 * Reads typed values from a fastjson JSONObject, with a default supplied by the caller. Each
 * getter returns defaultV for a null object or an absent key, and also when conversion throws, in
 * which case the exception is logged under the tag "BeeVideo".
 */
package com.alipay.mobile.beehive.utils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class JSONUtils {

    public static boolean getBoolean(final JSONObject jsonObject, String key, boolean defaultV) {
        return readBoolean(jsonObject, key, defaultV);
    }

    /**
     * A missing key or a parse failure returns defaultV, like the other getters.
     */
    private static boolean readBoolean(final JSONObject jsonObject, final String key, boolean defaultV) {
        boolean v = defaultV;
        try {
            if (jsonObject == null) {
                return v;
            }
            if (jsonObject.containsKey(key)) {
                // containsKey is true for a key mapped to JSON null. getBooleanValue then yields
                // false rather than defaultV.
                v = jsonObject.getBooleanValue(key);
            }
        } catch (Exception e) {
            LogUtils.logException("BeeVideo", e);
            v = defaultV;
        }
        return v;
    }

    public static int getInt(final JSONObject jsonObject, String key, int defaultV) {
        int v = defaultV;
        try {
            if (jsonObject == null) {
                return v;
            }
            if (jsonObject.containsKey(key)) {
                // A key mapped to null yields 0, not defaultV. A non-numeric string such as "abc"
                // throws, so defaultV is kept.
                v = jsonObject.getIntValue(key);
            }
        } catch (Exception e) {
            LogUtils.logException("BeeVideo", e);
        }
        return v;
    }

    public static float getFloat(final JSONObject jsonObject, String key, float defaultV) {
        float v = defaultV;
        try {
            if (jsonObject == null) {
                return v;
            }
            if (jsonObject.containsKey(key)) {
                // As with getInt, a key mapped to null yields 0 rather than defaultV.
                v = jsonObject.getFloatValue(key);
            }
        } catch (Exception e) {
            LogUtils.logException("BeeVideo", e);
        }
        return v;
    }

    public static String getString(final JSONObject jsonObject, final String key, String defaultV) {
        if (jsonObject == null) {
            return defaultV;
        }
        String str = defaultV;
        try {
            if (jsonObject.containsKey(key)) {
                // A key mapped to null returns null rather than defaultV. Values that are not
                // strings come back in their toString form.
                str = jsonObject.getString(key);
            }
        } catch (Exception e) {
            LogUtils.logException("BeeVideo", e);
        }
        return str;
    }

}
