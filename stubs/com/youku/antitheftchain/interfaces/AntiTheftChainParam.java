package com.youku.antitheftchain.interfaces;

import android.content.Context;

/** Stand-in for the anti-theft-chain SDK's request parameters; GetUps reads the utid back for its log bean. */
public class AntiTheftChainParam {
    private String utid;

    public void setVid(String vid) {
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
    }

    public void setClientIP(String clientIP) {
    }

    public void setUtid(String utid) {
        this.utid = utid;
    }

    public String getUtid() {
        return utid;
    }
}
