/*
 * Turns the player's statistics into flat string maps and forwards them to the UtEventSender held
 * by one shared instance. init stores the client identity and the sender. register passes metric
 * names straight on, while commit and trackCustomEvent each build a fresh map from the identity,
 * the caller's values and their own tags before handing it over.
 */
package com.youku.playerservice.statistics.proxy;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Hands the player's statistics to the sender the host registers in init. Each commit carries the
 * module and monitor point and the client's identity among its dimensions. Until a sender is set
 * nothing is sent.
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class UtProxy {
    private static final UtProxy INSTANCE = new UtProxy();

    /**
     * Volatile and copied into a local in each call, so an init on another thread cannot make it
     * null between the check and the send.
     */
    private volatile UtEventSender sender;
    private String ccode;
    private String appId;
    private String appVersion;
    private String clientIp;
    private String utdid = "";

    public static UtProxy getInstance() {
        return INSTANCE;
    }

    public void init(String ccode, String appId, String appVersion, String clientIp, String utdid, UtEventSender sender) {
        this.ccode = ccode;
        this.appId = appId;
        this.appVersion = appVersion;
        this.clientIp = clientIp;
        // A null utdid is kept as "", so getUtdid never returns null, before or after init.
        this.utdid = utdid == null ? "" : utdid;
        this.sender = sender;
    }

    public String getUtdid() {
        return utdid;
    }

    public void register(Set<String> measures, Set<String> dimensions) {
        UtEventSender current = sender;
        if (current != null) {
            // The caller passes measures first but the sender takes dimensions first, so the call
            // swaps them into the sender's order.
            current.register(dimensions, measures);
        }
    }

    public void commit(String module, String monitorPoint, Map<String, String> dimensions, Map<String, Double> measures) {
        UtEventSender current = sender;
        if (current != null) {
            Map<String, String> all = withIdentity(dimensions);
            // The tags go in after the caller's values, so a caller key named module or
            // monitorPoint is overwritten.
            all.put("module", module);
            all.put("monitorPoint", monitorPoint);
            current.commit(all, measures);
        }
    }

    public void trackCustomEvent(String page, String eventName, String sessionId, Map<String, String> args) {
        UtEventSender current = sender;
        if (current != null) {
            Map<String, String> all = withIdentity(args);
            all.put("page", page);
            all.put("eventName", eventName);
            all.put("sessionId", sessionId);
            current.commit(all);
        }
    }

    /**
     * The identity goes in first and the caller's values after it, so a caller key such as ccode
     * replaces the init value: {ccode: x} is sent as x. A new map each time leaves the caller's
     * map untouched, and null values give the identity alone.
     */
    private Map<String, String> withIdentity(Map<String, String> values) {
        Map<String, String> all = new HashMap<>();
        all.put("ccode", ccode);
        all.put("appId", appId);
        all.put("appVersion", appVersion);
        all.put("clientIp", clientIp);
        all.put("utdid", utdid);
        if (values != null) {
            all.putAll(values);
        }
        return all;
    }

    public interface UtEventSender {
        void register(Set<String> dimensions, Set<String> measures);

        void commit(Map<String, String> dimensions, Map<String, Double> measures);

        void commit(Map<String, String> hits);
    }
}
