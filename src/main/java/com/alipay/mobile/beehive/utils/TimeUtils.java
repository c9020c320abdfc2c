/*
 * Formats a playback duration in milliseconds as a clock string: it rounds to whole seconds,
 * prints mm:ss under one hour and HH:mm:ss from one hour on, and shows 00:00 when nothing is left
 * after rounding.
 */
package com.alipay.mobile.beehive.utils;

import android.text.TextUtils;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 有关时间、日期的实用方法
 */
@MpaasClassInfo(ExportJarName="unknown", Level="product", Product=":android-phone-wallet-beevideo")
public class TimeUtils {
    private static String formatDuration(long duration) {
        long nonNegative = duration < 0 ? 0L : duration;
        //四舍五入取整
        long seconds = Math.round((float) nonNegative / 1000);
        // Durations under half a second round to zero, e.g. 499 ms gives 0.499 and then 0, so the
        // empty string comes back and formatTime turns it into 00:00; 1500 ms rounds to 2 seconds.
        if (seconds <= 0) {
            return "";
        }

        long millis = seconds * 1000;
        String pattern;
        if (millis >= 60 * 60 * 1000) {
            pattern = "HH:mm:ss";
        } else {
            pattern = "mm:ss";
        }
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        // The duration is formatted as a Date counted from the epoch, so fixing GMT keeps the
        // device offset out and 3,723,000 ms prints 01:02:03.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        return formatter.format(new Date(millis));
    }

    public static String formatTime(long millis) {
        String s = formatDuration(millis);
        if (TextUtils.isEmpty(s)) {
            s = "00:00";
        }
        return s;
    }
}
