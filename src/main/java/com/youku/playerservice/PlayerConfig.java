/*
 * Holds client and service settings for the player: app, OS and user-agent strings, the service
 * base URL and request host, ccode, codec preferences, an extras bundle and a token provider.
 * Setters return this, so settings chain in one expression. isH265Enabled is the only getter that
 * computes its result rather than returning a field.
 */
package com.youku.playerservice;

import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.youku.player.util.PlayerEgg;
import com.youku.playerservice.util.concurrent.Callable;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class PlayerConfig {
    private int connectTimeout;
    private String appVersion;
    private String userAgent;
    private String osVersion;
    private String mac;
    private String upsBaseUrl;
    private String reqHost;
    private String ccode;
    private boolean secure;
    private String reqIp;
    private int playMode;
    private int[] counters;
    private boolean h265Fallback;
    private String videoCodec;
    private int upsType;
    private Bundle extras;
    /**
     * A raw Callable, so the String type parameter is not checked inside it. The default ignores
     * its input and returns a constant, and setTokenProvider replaces it wholesale.
     */
    private Callable<String> tokenProvider = new Callable() {
        @Override
        public final Object call(String input) {
            return "";
        }
    };

    /**
     * Only the base URL, extras bundle and counter array are set here; other fields keep Java
     * defaults until a setter runs, except tokenProvider, which has its own initializer.
     */
    public PlayerConfig() {
        this.upsBaseUrl = "https://ups.media.example";
        this.extras = new Bundle();
        this.counters = new int[] { 0, 0, 0, 0 };
    }

    public final PlayerConfig setAppVersion(final String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public final String getUserAgent() {
        return this.userAgent;
    }

    public final PlayerConfig setUserAgent(final String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public final int getConnectTimeout() {
        return this.connectTimeout;
    }

    public final String getOsVersion() {
        return this.osVersion;
    }

    public final PlayerConfig setOsVersion(final String osVersion) {
        this.osVersion = osVersion;
        return this;
    }

    public final String getAppVersion() {
        return this.appVersion;
    }

    public final String getMac() {
        return this.mac;
    }

    public final String getUpsBaseUrl() {
        return this.upsBaseUrl;
    }

    public final PlayerConfig setUpsBaseUrl(final String upsBaseUrl) {
        this.upsBaseUrl = upsBaseUrl;
        return this;
    }

    public final String getReqHost() {
        return this.reqHost;
    }

    public final PlayerConfig setReqHost(final String reqHost) {
        this.reqHost = reqHost;
        return this;
    }

    public final String getReqIp() {
        return this.reqIp;
    }

    /**
     * Checked in order. First, the PlayerEgg instance's isUseH265 flag forces true. Otherwise, a
     * videoCodec that is neither empty nor "0" decides by exact, case-sensitive match: "H265"
     * gives true, while "h265" or "H264" give false. Failing both, h265Fallback is returned; for
     * example, with the flag off and videoCodec "0", an h265Fallback of true gives true.
     */
    public final boolean isH265Enabled() {
        if(PlayerEgg.getInstance().isUseH265()){
            return true;
        }

        if(!TextUtils.isEmpty(this.videoCodec) && !TextUtils.equals(this.videoCodec, "0")){
            return this.videoCodec.equals("H265");
        }
        return h265Fallback;
    }

    public final int getUpsType() {
        return this.upsType;
    }

    public final boolean isSecure() {
        return this.secure;
    }

    public final Callable<String> getTokenProvider() {
        return this.tokenProvider;
    }

    public final PlayerConfig setTokenProvider(final Callable<String> tokenProvider) {
        this.tokenProvider = tokenProvider;
        return this;
    }

    public final String getCcode() {
        return this.ccode;
    }

    public final PlayerConfig setCcode(final String ccode) {
        this.ccode = ccode;
        return this;
    }

    /**
     * Returns the live bundle, not a copy, so callers change this config's extras directly.
     */
    public final Bundle getExtras() {
        return this.extras;
    }

    public final int getPlayMode() {
        return this.playMode;
    }
}
