/*
 * Stand-in for GrowingIO's start configuration: keeps the settings it is given.
 */
package com.growingio.android.sdk.collection;

public class Configuration {
    public boolean trackAllFragments;
    public boolean testMode;
    public boolean debugMode;
    public String channel;

    public Configuration trackAllFragments() {
        trackAllFragments = true;
        return this;
    }

    public Configuration setTestMode(boolean testMode) {
        this.testMode = testMode;
        return this;
    }

    public Configuration setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        return this;
    }

    public Configuration setChannel(String channel) {
        this.channel = channel;
        return this;
    }
}
