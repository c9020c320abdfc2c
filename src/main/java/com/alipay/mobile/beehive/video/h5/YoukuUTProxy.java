/*
 * Turns the Youku SDK's statistics calls into behaviour-log events. Each method builds a new
 * Behavor with the same product "youkuplayer" and use-case id, copies its input into ext params
 * and sends one "event" record. register sends only key names. The commit methods send the actual
 * values.
 */
package com.alipay.mobile.beehive.video.h5;

import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.youku.playerservice.statistics.proxy.UtProxy;

import java.util.Map;
import java.util.Set;

/**
 * 优酷sdk上报需要的UT事件
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class YoukuUTProxy implements UtProxy.UtEventSender {
    @Override
    public final void register(Set<String> dimensionKeySet, Set<String> measureKeySet) {
        LogUtils.logDebug("[YoukuReport]", "register, dimensionKeySet="+dimensionKeySet+", measureKeySet="+measureKeySet);
        Behavor behavor = new Behavor();
        behavor.setBehaviourPro("youkuplayer");
        behavor.setUserCaseID("UC-YOUKU-PLAYER-SDK");
        // Declared dimension and measure keys are each added with an empty value, so the event
        // only lists the names. Null or empty sets add nothing, but the event is still sent.
        if(dimensionKeySet != null && dimensionKeySet.size()>0) {
            for(String dimensionKey : dimensionKeySet) {
                behavor.addExtParam(dimensionKey, "" );
            }
        }
        if(measureKeySet != null && measureKeySet.size()>0) {
            for(String measureKey : measureKeySet) {
                behavor.addExtParam(measureKey, "");
            }
        }
        LoggerFactory.getBehavorLogger().event("event", behavor);
    }

    @Override
    public final void commit(Map<String, String> dimensionMap, Map<String, Double> measureMap) {
        LogUtils.logDebug("[YoukuReport]", "commit, dimensionMap="+dimensionMap+", measureMap="+measureMap);
        Behavor behavor = new Behavor();
        behavor.setBehaviourPro("youkuplayer");
        behavor.setUserCaseID("UC-YOUKU-PLAYER-SDK");
        if(dimensionMap != null && dimensionMap.size()>0) {
            Set<String> keys = dimensionMap.keySet();
            for(String key : keys) {
                // A key present in both maps ends up with whichever value is added last, which
                // here is the one from measureMap.
                behavor.addExtParam(key, dimensionMap.get(key));
            }
        }
        if(measureMap != null && measureMap.size()>0) {
            Set<String> keys = measureMap.keySet();
            for(String key : keys) {
                // Measures are converted with String.valueOf, so 1.5 becomes "1.5" and a null
                // entry becomes "null".
                behavor.addExtParam(key, String.valueOf(measureMap.get(key)));
            }
        }
        LoggerFactory.getBehavorLogger().event("event", behavor);
    }

    @Override
    public final void commit(Map<String, String> hitMap) {
        LogUtils.logDebug("[YoukuReport]", "commit, hitMap="+hitMap);
        Behavor behavor = new Behavor();
        behavor.setBehaviourPro("youkuplayer");
        behavor.setUserCaseID("UC-YOUKU-PLAYER-SDK");
        if(hitMap != null && hitMap.size()>0) {
            Set<String> keys = hitMap.keySet();
            for(String key : keys) {
                behavor.addExtParam(key, hitMap.get(key));
            }
        }
        LoggerFactory.getBehavorLogger().event("event", behavor);
    }
}
