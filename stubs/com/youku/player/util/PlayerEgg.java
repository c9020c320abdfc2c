package com.youku.player.util;

/** Stand-in for the player SDK's debug switches; H.265 is off unless a switch turns it on. */
public class PlayerEgg {
    private static final PlayerEgg INSTANCE = new PlayerEgg();

    public static PlayerEgg getInstance() {
        return INSTANCE;
    }

    public boolean isUseH265() {
        return false;
    }
}
