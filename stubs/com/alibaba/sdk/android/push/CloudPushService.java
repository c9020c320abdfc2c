/*
 * Stand-in for Alibaba push's cloud channel: keeps the channel state (registered device id, push
 * on or off, bound aliases) and answers each callback. Alias and channel calls fail until the
 * device is registered.
 */
package com.alibaba.sdk.android.push;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class CloudPushService {
    private final Set<String> aliases = new LinkedHashSet<>();
    private String deviceId;
    private boolean pushChannelOn;
    private int logLevel;

    /**
     * Stored and never read in this stub, so the level changes nothing; the push SDK uses it to
     * set its own logging.
     */
    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    /**
     * Makes a random device id on the spot and answers success at once, unlike the push SDK, which
     * registers the device with its server.
     */
    public void register(Context context, CommonCallback callback) {
        deviceId = UUID.randomUUID().toString().replace("-", "");
        pushChannelOn = true;
        callback.onSuccess("success");
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void addAlias(String alias, CommonCallback callback) {
        if (answer(callback)) {
            aliases.add(alias);
        }
    }

    public void removeAlias(String alias, CommonCallback callback) {
        if (answer(callback)) {
            aliases.remove(alias);
        }
    }

    public void turnOnPushChannel(CommonCallback callback) {
        if (answer(callback)) {
            pushChannelOn = true;
        }
    }

    public void turnOffPushChannel(CommonCallback callback) {
        if (answer(callback)) {
            pushChannelOn = false;
        }
    }

    public Set<String> getAliases() {
        return aliases;
    }

    public boolean isPushChannelOn() {
        return pushChannelOn;
    }

    private boolean answer(CommonCallback callback) {
        if (deviceId == null) {
            callback.onFailed("NOT_REGISTERED", "device not registered");
            return false;
        }
        callback.onSuccess(deviceId);
        return true;
    }
}
