/*
 * Stand-in for the antui icon-font view: a plain icon that shows a word for the icon's name
 * (there is no icon font here).
 */
package com.alipay.mobile.antui.iconfont;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AUIconView extends TextView {

    public AUIconView(Context context) {
        this(context, null);
    }

    public AUIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
    }

    public void setIconByName(String name) {
        setTag(name);
        setText(wordFor(name));
    }

    private static String wordFor(String name) {
        if (name == null) {
            return "";
        }
        switch (name) {
            case "iconfont_system_fangda":
                return "Full";
            case "iconfont_system_suoxiao":
                return "Exit";
            case "iconfont_system_nosound":
                return "Muted";
            case "iconfont_notice":
                return "Sound";
            default:
                return name.replace("iconfont_", "");
        }
    }
}
