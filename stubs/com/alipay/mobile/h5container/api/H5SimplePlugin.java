/*
 * Stand-in for the H5 container's JS API plugin base: a plugin names its actions in onPrepare and
 * answers them in handleEvent.
 */
package com.alipay.mobile.h5container.api;

public class H5SimplePlugin {

    public void onPrepare(H5EventFilter filter) {
    }

    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        return false;
    }

    /**
     * Sees an event before the page does; true keeps it from going further.
     */
    public boolean interceptEvent(H5Event event, H5BridgeContext context) {
        return false;
    }
}
