package com.youku.player.util;

/** Stand-in for the player SDK's remote-config hook: answers from the host's getter, else the default. */
public class OrangeConfigProxy {
    private static final OrangeConfigProxy INSTANCE = new OrangeConfigProxy();
    private volatile OrangeConfigProxyGetter getter;

    public static OrangeConfigProxy getInstance() {
        return INSTANCE;
    }

    public void setProxy(OrangeConfigProxyGetter getter) {
        this.getter = getter;
    }

    public String getConfig(String namespace, String key, String defaultValue) {
        OrangeConfigProxyGetter current = getter;
        return current == null ? defaultValue : current.getConfig(namespace, key, defaultValue);
    }

    public interface OrangeConfigProxyGetter {
        String getConfig(String namespace, String key, String defaultValue);
    }
}
