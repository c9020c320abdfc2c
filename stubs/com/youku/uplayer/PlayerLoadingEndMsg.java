package com.youku.uplayer;

import java.util.Map;

/** Stand-in for the native player's loading-end message (fields read by the impairment track). */
public class PlayerLoadingEndMsg {
    private double cpuTakeUP;
    private double networkBPS;
    private double storageAvailability;

    public static PlayerLoadingEndMsg creat(String text) {
        Map<String, String> values = NativeMessage.parse(text);
        PlayerLoadingEndMsg msg = new PlayerLoadingEndMsg();
        msg.cpuTakeUP = NativeMessage.number(values, "cpuTakeUP");
        msg.networkBPS = NativeMessage.number(values, "networkBPS");
        msg.storageAvailability = NativeMessage.number(values, "storageAvailability");
        return msg;
    }

    public double getCpuTakeUP() {
        return cpuTakeUP;
    }

    public double getNetworkBPS() {
        return networkBPS;
    }

    public double getStorageAvailability() {
        return storageAvailability;
    }
}
