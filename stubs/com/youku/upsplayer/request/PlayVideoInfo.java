package com.youku.upsplayer.request;

/** Replacement for the video-info client's request: each String field set is sent as a query parameter of that name. */
public class PlayVideoInfo {
    public int upsInterfaceVersion;
    public boolean compress;
    public String vid;
    public String showid;
    public String ccode;
    public String client_ip;
    public String utid;
    public String client_ts;
    public String point;
    public String audiolang;
    public String media_type;
    public String h265;
    public String network;
    public String tq;
    public String brand;
    public String os_ver;
    public String app_ver;
    public String mac;
    public String yktk;
    public String stoken;
    public String ptoken;
    public String encryptR_client;
    public String key_index;
    public String drm_type;
    public String d_type;
    public String language;
    public String password;
    public String qxd;
    public String psid;
    public String src;
    public String show_videoseq;
}
