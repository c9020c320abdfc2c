/*
 * Stand-in for Alibaba push's reader of a notification that opened an activity: a launch intent
 * with a "title" extra carries a notice (title, "summary", and the "extraMap" of its extras).
 */
package com.alibaba.sdk.android.push.popup;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class PopupNotifyClick {
    private final PopupNotifyClickListener listener;

    public PopupNotifyClick(PopupNotifyClickListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("unchecked")
    public void onCreate(Activity activity, Intent intent) {
        if (intent != null && intent.hasExtra("title")) {
            Map<String, String> extraMap = (Map<String, String>) intent.getSerializableExtra("extraMap");
            listener.onSysNoticeOpened(intent.getStringExtra("title"), intent.getStringExtra("summary"),
                    extraMap == null ? new HashMap<>() : extraMap);
        }
    }
}
