package com.youku.antitheftchain.interfaces;

import android.content.Context;

/** Stand-in for the anti-theft-chain SDK's request parameters; GetUps reads them back for its log bean. */
public class AntiTheftChainParam {
    private String vid;
    private String ccode;
    private String clientIP;
    private String utid;

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setServerEnv(int serverEnv) {
    }

    public void setContext(Context context) {
    }

    public void setClientTs(String clientTs) {
    }

    public void setAntiTheftChainClientType(AntiTheftChainClientType type) {
    }

    public void setCcode(String ccode) {
        this.ccode = ccode;
    }

    public void setClientIP(String clientIP) {
        this.clientIP = clientIP;
    }

    public void setUtid(String utid) {
        this.utid = utid;
    }

    public String getVid() {
        return vid;
    }

    public String getCcode() {
        return ccode;
    }

    public String getClientIP() {
        return clientIP;
    }

    public String getUtid() {
        return utid;
    }
}
