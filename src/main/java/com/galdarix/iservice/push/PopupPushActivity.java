/*
 * Turns an opened push notice into a screen launch. onSysNoticeOpened copies type, workNo and
 * rowId from the notice's extras into fields and calls getDefaultIntent. That method starts the
 * web screen when getJumpUrl gives a URL and the main activity otherwise, then finishes.
 * getJumpUrl returns empty text on every path, so the main activity is what opens.
 */
package com.galdarix.iservice.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.galdarix.iservice.MainActivity;
import com.galdarix.iservice.module.main.CustomActivity;
import com.galdarix.iservice.utils.SpUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Map;

/**
 * 类描述：自定义处理消息类
 */
public class PopupPushActivity extends AndroidPopupActivity {
    static final String TAG = "PopupPushActivity";
    private String type = "";
    private String workNo = "";
    private String rowId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("PopupPushActivity", "onCreate");
        // The activity closes itself straight after the superclass setup and shows no layout of
        // its own.
        finish();
    }

    @Override
    protected void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap) {
        // Absent keys come back as empty strings, so getJumpUrl can switch on type without a null
        // check.
        type = extra(extraMap, "type");
        workNo = extra(extraMap, "workNo");
        rowId = extra(extraMap, "rowId");
        getDefaultIntent(this);
    }

    /**
     * Null map values and missing keys both yield empty text; extraMap itself must not be null.
     */
    private static String extra(Map<String, String> extraMap, String key) {
        String value = extraMap.get(key);
        return value == null ? "" : value;
    }

    /**
     * Called when a notice is opened; starts the web view when a jump URL exists, otherwise the
     * main activity, then closes this screen.
     */
    private void getDefaultIntent(Context context) {
        String jumpUrl = getJumpUrl();
        Intent intent;
        if (!TextUtils.isEmpty(jumpUrl)) {
            intent = new Intent(context, CustomActivity.class);
            intent.putExtra("name", "");
            intent.putExtra("url", jumpUrl);
            intent.putExtra("showTitleBar", false);
        } else {
            CrashReport.setUserId(SpUtils.getEnployeeNumber());
            intent = new Intent(context, MainActivity.class);
        }
        startActivity(intent);
        finish();
    }

    private String getJumpUrl() {
        switch (type) {

            case "72":


                return "";
            case "208":

                return "";
            default:
                break;
        }
        return "";
    }
}
