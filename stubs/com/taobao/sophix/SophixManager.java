/*
 * Stand-in for the Sophix hot-patch SDK: there is no patch server, so a query loads nothing.
 */
package com.taobao.sophix;

public class SophixManager {
    private static final SophixManager INSTANCE = new SophixManager();

    public static SophixManager getInstance() {
        return INSTANCE;
    }

    public void queryAndLoadNewPatch() {
    }
}
