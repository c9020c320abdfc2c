package com.youku.player.util;

/** Stand-in for the player SDK's remote-config namespace names. */
public class OrangeNamespaceConfig {
    public static String getNetworkRetryConfig(boolean live) {
        return live ? "live_player_network_retry" : "player_network_retry";
    }
}
