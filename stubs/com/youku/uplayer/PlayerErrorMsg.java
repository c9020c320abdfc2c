package com.youku.uplayer;

import java.util.Map;

/** Stand-in for the native player's network error message (fields read by the error track). */
public class PlayerErrorMsg {
    public String IP;
    public String URL;
    public String via;
    public String connList;
    public String KTime;
    public String CDNTime;

    public static PlayerErrorMsg creat(String text) {
        Map<String, String> values = NativeMessage.parse(text);
        PlayerErrorMsg msg = new PlayerErrorMsg();
        msg.IP = values.get("IP");
        msg.URL = values.get("URL");
        msg.via = values.get("via");
        msg.connList = values.get("connList");
        msg.KTime = values.get("KTime");
        msg.CDNTime = values.get("CDNTime");
        return msg;
    }
}
