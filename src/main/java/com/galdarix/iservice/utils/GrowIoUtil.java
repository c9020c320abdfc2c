/*
 * Forwards analytics calls to the GrowingIO singleton: setting or clearing the user id, storing
 * people variables, and tracking named events with or without JSON attributes. Each method fetches
 * the instance again, so no state is kept here.
 */
package com.galdarix.iservice.utils;

import android.util.Log;

import com.growingio.android.sdk.collection.GrowingIO;

import org.json.JSONObject;

public class GrowIoUtil {
    public static final String LOGIN_COUNT = "loginCount";

    /**
     * 设置userId
     */
    public static void setUserId(String loginName) {
        GrowingIO.getInstance().setUserId(loginName);
    }

    /**
     * 手动设置userId为null（或者clearUserId）
     */
    public static void clearUserId() {
        GrowingIO.getInstance().clearUserId();
    }

    /**
     * 手动发事件
     */
    public static void setTrack(String name) {
        GrowingIO growingIO = GrowingIO.getInstance();
        // Concatenating with an empty string logs a null name as the text null instead of passing
        // null to Log.d.
        Log.d("==",""+name);
        growingIO.track(name);
    }

    // 地区
    public static void setRegionCode(String regionCode) {
        GrowingIO.getInstance().setPeopleVariable("regioncode", regionCode);
    }

    // 机构等级
    public static void setOrgLevel(String orgLevel) {
        // The value goes out under the people-variable key orgCode; setRoleCode below uses the key
        // position.
        GrowingIO.getInstance().setPeopleVariable("orgCode", orgLevel);
    }

    // 岗位
    public static void setRoleCode(String roleCode) {
        GrowingIO.getInstance().setPeopleVariable("position", roleCode);
    }

    // 網點編碼
    public static void setStationCode(String stationCode) {
        GrowingIO.getInstance().setPeopleVariable("servicestationcode", stationCode);
    }

    // 事業部
    public static void setIndustryCode(String industryCode) {
        GrowingIO.getInstance().setPeopleVariable("industryCode", industryCode);
    }

    /**
     * 手动发vdsEvent
     */
    public static void growingIo(String name, JSONObject jsonObject) {
        GrowingIO growingIO = GrowingIO.getInstance();
        growingIO.track(name, jsonObject);
    }

    /**
     * 手动发vdsEvent
     */
    public static void growingIoFile(String name, String listID) {
        // JSONObject.put declares JSONException; it is caught here, so a failed build drops the
        // event and prints the trace.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("listID", listID);
            GrowingIO growingIO = GrowingIO.getInstance();
            growingIO.track(name, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 手动发vdsEvent
     */
    public static void growingIo(String name, String key, String value) {
        // A null key makes put throw, so no event is sent. A null value leaves the object empty,
        // e.g. growingIo(n, k, null) tracks n with {}.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(key, value);
            GrowingIO growingIO = GrowingIO.getInstance();
            growingIO.track(name, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
