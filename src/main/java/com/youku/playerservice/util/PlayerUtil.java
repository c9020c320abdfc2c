package com.youku.playerservice.util;

import android.content.Context;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Collections;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class PlayerUtil {
    /** An ip held as an int with its first byte lowest, e.g. 0x0100007f is "127.0.0.1". */
    public static String intToIp(int ip) {
        // The & 0xff keeps each byte in 0..255 even when the int is negative.
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >>> 24) & 0xff);
    }

    /** The screen's shorter side in pixels, which the stream choice compares with each mode's need. */
    public static int getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    /** A video id is the encoded form starting with "X"; anything else is asked for as a show id. */
    public static boolean isVid(String id) {
        // Needs at least one character after the "X", so "X" alone and null are not video ids.
        return id != null && id.length() > 1 && id.charAt(0) == 'X';
    }

    /** The first IPv4 address of this device that is not loopback, or "0.0.0.0". */
    public static String getClientIp(Context context) {
        try {
            // A null enumeration makes Collections.list throw, which the RuntimeException branch
            // turns into the fallback.
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | RuntimeException e) {
            Log.d("PlayerUtil", "no client ip: " + e);
        }
        return intToIp(0);
    }

    /** 1 wifi, 2/3/4 mobile 2G/3G/4G, 0 none or other. */
    public static int getNetworkType(Context context) {
        NetworkInfo info = Util.activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Wifi is checked before the subtype, so a connected wifi never reaches the switch.
        if (Util.isWifi(context)) {
            return 1;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return 2;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            // Any other connected subtype, unknown ones included, counts as 3.
            default:
                return 3;
        }
    }

    /**
     * null gives "". Spaces become "+", as URLEncoder does.
     */
    public static String encodeParam(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public static String encodeUtid(String utid) {
        return encodeParam(utid);
    }

    public static String getStackTraceString(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }
}
