/*
 * An immutable event that carries the URL to open and two display flags: whether the page shows a
 * title bar, and whether it pads for the top safe area.
 */
package com.galdarix.iservice.module.eventmessage;

/**
 * Posted on EventBus to open a web page from the main screen.
 */
public class HomeMessage {
    private final String url;
    private final boolean showTitleBar;
    private final boolean topSafeAreaPadding;

    public HomeMessage(String url, boolean showTitleBar, boolean topSafeAreaPadding) {
        this.url = url;
        this.showTitleBar = showTitleBar;
        this.topSafeAreaPadding = topSafeAreaPadding;
    }

    public String getUrl() {
        return url;
    }

    public boolean getShowTitleBar() {
        return showTitleBar;
    }

    public boolean isTopSafeAreaPadding() {
        return topSafeAreaPadding;
    }
}
