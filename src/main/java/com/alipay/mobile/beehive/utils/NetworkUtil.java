/*
 * Sorts the active connected network into Wi-Fi (any connected non-mobile type), three tiers of
 * mobile by radio subtype, or none. The last result is kept in a lazily created singleton.
 * Creating the singleton records the network and registers a connectivity receiver on the
 * application context. Each broadcast, or a direct call to refreshNetworkState, reads the network
 * again and calls the listeners with the old and new values, but only when the kind changed.
 * Listeners live in a copy-on-write list, so a listener may add or remove listeners while being
 * called.
 */
package com.alipay.mobile.beehive.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Current network kind, and listeners told when it changes (on each connectivity broadcast, or
 * when refreshNetworkState is called).
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class NetworkUtil {

    /**
     * The mobile kinds stand between NETWORK_WIFI and NETWORK_NONE: callers test them by ordinal.
     */
    @MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
    public enum Network {
        NETWORK_WIFI,
        NETWORK_MOBILE_FAST,
        NETWORK_MOBILE_MIDDLE,
        NETWORK_MOBILE_SLOW,
        NETWORK_NONE
    }

    @MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
    public interface NetworkListener {
        void onNetworkChanged(Network oldNetwork, Network newNetwork);
    }

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built object.
     */
    private static volatile NetworkUtil instance;
    private final List<NetworkListener> listeners = new CopyOnWriteArrayList<NetworkListener>();
    /**
     * Last kind read; after construction only refreshNetworkState changes it.
     */
    private volatile Network current;

    private NetworkUtil() {
        Context context = appContext();
        current = getNetwork(context);
        // Registered on the application context rather than an Activity, so the receiver is tied
        // to the process, not to a screen.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                refreshNetworkState();
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static NetworkUtil getInstance() {
        if (instance == null) {
            synchronized (NetworkUtil.class) {
                if (instance == null) {
                    instance = new NetworkUtil();
                }
            }
        }
        return instance;
    }

    public void addNetworkListener(NetworkListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeNetworkListener(NetworkListener listener) {
        listeners.remove(listener);
    }

    /**
     * Reads the network again and tells the listeners when it differs from the last one read.
     */
    public static void refreshNetworkState() {
        // The first call creates the singleton, which reads the network itself, so that call
        // usually finds no change and tells no one.
        NetworkUtil util = getInstance();
        Network now = getNetwork(appContext());
        Network old = util.current;
        util.current = now;
        // Listeners run on the caller's thread; for broadcasts that is the main thread, where the
        // receiver runs.
        if (old != now) {
            for (NetworkListener listener : util.listeners) {
                listener.onNetworkChanged(old, now);
            }
        }
    }

    /**
     * @return the ConnectivityManager type of the active network, or -1 when none is connected
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeInfo(context);
        return info == null ? -1 : info.getType();
    }

    public static Network getNetwork(Context context) {
        NetworkInfo info = activeInfo(context);
        if (info == null) {
            return Network.NETWORK_NONE;
        }
        // Any connected type other than mobile, such as Ethernet, counts as Wi-Fi.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return Network.NETWORK_WIFI;
        }
        // LTE and NR count as fast and the 3G family as middle. Every other subtype, including
        // unknown ones and 2G, counts as slow.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return Network.NETWORK_MOBILE_FAST;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return Network.NETWORK_MOBILE_MIDDLE;
            default:
                return Network.NETWORK_MOBILE_SLOW;
        }
    }

    private static NetworkInfo activeInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A null context, a missing ConnectivityManager, or a network that is present but not yet
        // connected all count as none.
        return info != null && info.isConnected() ? info : null;
    }

    private static Context appContext() {
        return LauncherApplicationAgent.getInstance().getApplicationContext();
    }
}
