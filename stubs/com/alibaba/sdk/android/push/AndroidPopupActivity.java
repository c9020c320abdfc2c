/*
 * Stand-in for Alibaba push's base of the activity that a notification click opens: it reads the
 * notice from the launch intent (see PopupNotifyClick) and hands it to onSysNoticeOpened.
 */
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.sdk.android.push.popup.PopupNotifyClick;

import java.util.Map;

public abstract class AndroidPopupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new PopupNotifyClick(this::onSysNoticeOpened).onCreate(this, getIntent());
    }

    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap);
}
