/*
 * Wraps one private SharedPreferences file named "hsics", looked up through the application
 * context on every call. Each string value goes through a single get/set pair keyed by name, and
 * only the update flag is stored as a boolean.
 */
package com.galdarix.iservice.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.galdarix.iservice.application.HsicsApplication;

/**
 * The app's stored session and flags, in one SharedPreferences file. Strings default to "" and the
 * flag to false.
 */
public class SpUtils {
    private static final String FILE = "hsics";

    private static SharedPreferences sp() {
        // MODE_PRIVATE makes the file readable only by this app.
        return HsicsApplication.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private static String get(String key) {
        return sp().getString(key, "");
    }

    private static void set(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // failed disk write is not reported to the caller.
        sp().edit().putString(key, value).apply();
    }

    public static String getToken() {
        return get("token");
    }

    public static void setToken(String token) {
        set("token", token);
    }

    public static String getSourceId() {
        return get("sourceId");
    }

    public static void setSourceId(String sourceId) {
        set("sourceId", sourceId);
    }

    public static String getEnployeeNumber() {
        return get("employeeNumber");
    }

    public static void setEnployeeNumber(String employeeNumber) {
        set("employeeNumber", employeeNumber);
    }

    public static void setId(String id) {
        set("id", id);
    }

    public static void setLoginName(String loginName) {
        set("loginName", loginName);
    }

    public static String getOrgCode() {
        return get("orgCode");
    }

    public static void setOrgCode(String orgCode) {
        set("orgCode", orgCode);
    }

    public static String getLoginInfo() {
        return get("loginInfo");
    }

    public static void setLoginInfo(String loginInfo) {
        set("loginInfo", loginInfo);
    }

    public static String getUserInfo() {
        return get("userInfo");
    }

    public static void setUserInfo(String userInfo) {
        set("userInfo", userInfo);
    }

    /**
     * Stored as a boolean under "updateInfo", so it uses getBoolean and putBoolean directly
     * instead of the string helpers.
     */
    public static boolean getUpdateInfo() {
        return sp().getBoolean("updateInfo", false);
    }

    public static void setUpdateInfo(boolean updateInfo) {
        sp().edit().putBoolean("updateInfo", updateInfo).apply();
    }
}
