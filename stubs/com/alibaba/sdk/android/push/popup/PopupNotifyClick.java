/*
 * Stand-in for Alibaba push's reader of a notification that opened an activity: a launch intent
 * with a "title" extra carries a notice (title, "summary", and the "extraMap" of its extras).
 * clickNotice is the click on a delivered notice: it opens the notice's activity with that intent.
 */
package com.alibaba.sdk.android.push.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class PopupNotifyClick {
    private final PopupNotifyClickListener listener;

    public PopupNotifyClick(PopupNotifyClickListener listener) {
        this.listener = listener;
    }

    public static void clickNotice(Context context, Class<? extends Activity> activity, String title, String summary,
                                   Map<String, String> extraMap) {
        Intent intent = new Intent(context, activity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title", title);
        intent.putExtra("summary", summary);
        intent.putExtra("extraMap", new HashMap<>(extraMap));
        context.startActivity(intent);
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
