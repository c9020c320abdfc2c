/*
 * Sends player monitoring events to UtProxy under module "vpm", with one static commit method per
 * monitor point. Every commit method except commitError first registers the measure and dimension
 * names for its monitor point, then commits the event's maps. These names are fixed names plus the
 * keys of the first call's extension maps. Registration happens once per process, tracked in
 * static Boolean flags shared by all callers, so the first call for a monitor point decides its
 * registered schema. commitError skips registration and commits an error code and message with no
 * measures.
 */
package com.youku.playerservice.statistics.proxy;

import com.alibaba.motu.videoplayermonitor.MotuMediaInfo;
import com.alibaba.motu.videoplayermonitor.MotuStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.errorStatistics.MotuVideoPlayErrInfo;
import com.alibaba.motu.videoplayermonitor.errorStatistics.MotuVideoPlayErrStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.impairmentStatistics.ImpairmentStatisticsInfo;
import com.alibaba.motu.videoplayermonitor.model.MotuMediaBase;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.youku.player.util.Logger;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

/**
 * VPM所需基础模块的接口
 *
 */

@MpaasClassInfo(ExportJarName="unknown",Level="product",Product=":android-phone-wallet-beevideo")
public class VpmProxy {
    /**
     * Flags recording which monitor points are already registered; each starts false and is set
     * true right after the matching register call, and none is set back to false in this class.
     */
    private static Boolean initialized;
    private static Boolean beforePlayReported;
    private static Boolean errorReported;
    private static Boolean impairmentReported;
    private static Boolean onePlayInitialized;
    private static Boolean onePlayReported;
    private static Boolean oneChangeInitialized;
    private static Boolean oneChangeReported;
    private static Boolean playHeartbeatReported;
    private static Boolean playingReported;

    static {
        VpmProxy.initialized = false;
        VpmProxy.beforePlayReported = VpmProxy.initialized;
        VpmProxy.playingReported = VpmProxy.initialized;
        VpmProxy.impairmentReported = VpmProxy.initialized;
        VpmProxy.errorReported = VpmProxy.initialized;
        VpmProxy.onePlayInitialized = VpmProxy.errorReported;
        VpmProxy.onePlayReported = VpmProxy.onePlayInitialized;
        VpmProxy.oneChangeInitialized = VpmProxy.onePlayInitialized;
        VpmProxy.oneChangeReported = VpmProxy.oneChangeInitialized;
        VpmProxy.playHeartbeatReported = VpmProxy.oneChangeInitialized;
    }

    public VpmProxy() {
        super();
    }

    /**
     * Commits one playback error to "playing" when playing is true or to "beforePlay" when false;
     * the two points have separate flags, so each is registered on its own first error. errorData
     * and errorStatisticsData are dereferenced without null checks.
     */
    public static void commitVideoPlayError(final MotuVideoPlayErrInfo errorData, final MotuVideoPlayErrStatisticsInfo errorStatisticsData, final Boolean playing) {
        // A null playing flag ends the call with only a debug log; nothing is registered or
        // committed.
        if (playing == null) {
            Logger.d("VPM", "VideoPlayErrInfo is null");
            return;
        }

        String monitorPoint = "playing";
        // Precedence groups this as (playing and "playing" not yet registered) or (not playing and
        // "beforePlay" not yet registered). Example: a first error with playing false enters here,
        // registers and picks "beforePlay"; a second such error falls to the else-if below, which
        // still picks "beforePlay".
        if(playing.booleanValue() && !VpmProxy.playingReported || !playing.booleanValue() && !VpmProxy.beforePlayReported) {
            LinkedHashSet<String> errorDimensionSet = new LinkedHashSet<String>();
            errorDimensionSet.add("mediaType");
            errorDimensionSet.add("videoFormat");
            errorDimensionSet.add("sourceIdentity");
            errorDimensionSet.add("playerCore");
            errorDimensionSet.add("isSuccess");
            errorDimensionSet.add("videoErrorCode");
            errorDimensionSet.add("videoErrorMsg");
            errorDimensionSet.add("bussinessType");
            errorDimensionSet.add("playWay");
            errorDimensionSet.add("videoPlayType");
            errorDimensionSet.add("cdnIP");
            errorDimensionSet.add("ccode");
            // Extension dimension keys follow the twelve fixed names; LinkedHashSet keeps this
            // order and drops a key that repeats a fixed name.
            if(errorData.extInfoData != null && errorData.extInfoData.size() > 0) {
                errorDimensionSet.addAll(errorData.extInfoData.keySet());
            }

            // No fixed measure names here: the measures come only from the extension statistics
            // keys, so a null or empty map registers an empty measure set.
            LinkedHashSet<String> errorStatisticsSet = new LinkedHashSet<String>();
            if(errorStatisticsData.extStatisticsData != null && errorStatisticsData.extStatisticsData.size() > 0) {
                errorStatisticsSet.addAll(errorStatisticsData.extStatisticsData.keySet());
            }

            // The inner checks repeat the outer test per branch, so only the point selected by
            // playing is registered and flagged.
            if(playing.booleanValue()) {
                if(!VpmProxy.playingReported) {
                    UtProxy.getInstance().register(errorStatisticsSet, errorDimensionSet);
                    VpmProxy.playingReported = true;
                }
            }
            else {
                if(!VpmProxy.beforePlayReported) {
                    UtProxy.getInstance().register(errorStatisticsSet, errorDimensionSet);
                    VpmProxy.beforePlayReported = true;
                }
                monitorPoint = "beforePlay";
            }
        }
        else if(!playing.booleanValue()) {
            monitorPoint = "beforePlay";
        }

        // Runs on every call with a non-null playing flag, whether or not registration ran, using
        // the full maps from toMap.
        UtProxy.getInstance().commit("vpm", monitorPoint, errorData.toMap(), errorStatisticsData.toMap());
    }

    /**
     * Registers "impairment" on first use with five fixed dimensions and two fixed measures plus
     * the extension keys, then commits; the dimension values come from toBaseMap rather than
     * toMap.
     */
    public static void commitImpairment(final MotuMediaBase motuMediaData, final ImpairmentStatisticsInfo impairmentStatisticsData) {
        if(!VpmProxy.impairmentReported) {
            LinkedHashSet<String> impairmentDimensionSet = new LinkedHashSet<String>();
            impairmentDimensionSet.add("videoFormat");
            impairmentDimensionSet.add("mediaType");
            impairmentDimensionSet.add("sourceIdentity");
            impairmentDimensionSet.add("playerCore");
            impairmentDimensionSet.add("ccode");
            if(motuMediaData.extInfoData != null && motuMediaData.extInfoData.size() > 0) {
                impairmentDimensionSet.addAll(motuMediaData.extInfoData.keySet());
            }

            LinkedHashSet<String> impairmentStatisticsSet = new LinkedHashSet<String>();
            impairmentStatisticsSet.add("impairmentDuration");
            impairmentStatisticsSet.add("impairmentInterval");
            if(impairmentStatisticsData.extStatisticsData != null && impairmentStatisticsData.extStatisticsData.size() > 0) {
                impairmentStatisticsSet.addAll(impairmentStatisticsData.extStatisticsData.keySet());
            }

            UtProxy.getInstance().register(impairmentStatisticsSet, impairmentDimensionSet);
            VpmProxy.impairmentReported = true;
        }

        UtProxy.getInstance().commit("vpm", "impairment", motuMediaData.toBaseMap(), impairmentStatisticsData.toMap());
    }

    /**
     * Same register-once-then-commit pattern for "onePlay", with thirteen fixed dimension names
     * and nineteen fixed measure names ahead of the extension keys.
     */
    public static void commitOnePlay(final MotuMediaInfo motuMediaData, final MotuStatisticsInfo motuStatisticsData) {
        if(!VpmProxy.onePlayReported) {
            LinkedHashSet<String> onePlayDimensionSet = new LinkedHashSet<String>();
            onePlayDimensionSet.add("mediaType");
            onePlayDimensionSet.add("videoWidth");
            onePlayDimensionSet.add("videoHeight");
            onePlayDimensionSet.add("videoCode");
            onePlayDimensionSet.add("screenSize");
            onePlayDimensionSet.add("videoFormat");
            onePlayDimensionSet.add("beforeDurationAdtype");
            onePlayDimensionSet.add("playType");
            onePlayDimensionSet.add("playWay");
            onePlayDimensionSet.add("videoProtocol");
            onePlayDimensionSet.add("sourceIdentity");
            onePlayDimensionSet.add("playerCore");
            onePlayDimensionSet.add("ccode");
            if(motuMediaData.extInfoData != null && motuMediaData.extInfoData.size() > 0) {
                onePlayDimensionSet.addAll(motuMediaData.extInfoData.keySet());
            }

            LinkedHashSet<String> onePlayStatisticsSet = new LinkedHashSet<String>();
            onePlayStatisticsSet.add("adPlayDuration");
            onePlayStatisticsSet.add("videoPlayDuration");
            onePlayStatisticsSet.add("bufferLatency");
            onePlayStatisticsSet.add("videoFirstFrameDuration");
            onePlayStatisticsSet.add("videoFrameRate");
            onePlayStatisticsSet.add("avgVideoBitrate");
            onePlayStatisticsSet.add("avgKeyFrameSize");
            onePlayStatisticsSet.add("impairmentFrequency");
            onePlayStatisticsSet.add("impairmentDuration");
            onePlayStatisticsSet.add("impairmentDegree");
            onePlayStatisticsSet.add("duration");
            onePlayStatisticsSet.add("adUrlReqTime");
            onePlayStatisticsSet.add("adPlayerPrepare");
            onePlayStatisticsSet.add("videoUrlReqTime");
            onePlayStatisticsSet.add("videoPlayerPrepare");
            onePlayStatisticsSet.add("seekDuration");
            onePlayStatisticsSet.add("cdnUrlReqDuration");
            onePlayStatisticsSet.add("seekCount");
            onePlayStatisticsSet.add("videoLocalCacheSize");
            if(motuStatisticsData.extStatisticsData != null && motuStatisticsData.extStatisticsData.size() > 0) {
                onePlayStatisticsSet.addAll(motuStatisticsData.extStatisticsData.keySet());
            }

            UtProxy.getInstance().register(onePlayStatisticsSet, onePlayDimensionSet);
            VpmProxy.onePlayReported = true;
        }

        UtProxy.getInstance().commit("vpm", "onePlay", motuMediaData.toMap(), motuStatisticsData.toMap());
    }

    /**
     * Unlike the methods above, the "oneChange" schema has no fixed names: it is exactly the key
     * sets of the first call's two maps, which must be non-null. Later calls carrying other keys
     * are still committed, but registration does not run again.
     */
    public static void commitOneChange(final Map<String, String> extInfoData, final Map<String, Double> extStatisticsData) {
        if(!VpmProxy.oneChangeReported) {
            LinkedHashSet<String> oneChangeDimensionSet = new LinkedHashSet<String>();
            if(extInfoData.size() > 0) {
                oneChangeDimensionSet.addAll(extInfoData.keySet());
            }

            LinkedHashSet<String> oneChangeStatisticsSet = new LinkedHashSet<String>();
            if(extStatisticsData.size() > 0) {
                oneChangeStatisticsSet.addAll(extStatisticsData.keySet());
            }

            UtProxy.getInstance().register(oneChangeStatisticsSet, oneChangeDimensionSet);
            VpmProxy.oneChangeReported = true;
        }

        UtProxy.getInstance().commit("vpm", "oneChange", extInfoData, extStatisticsData);
    }

    /**
     * Same key-derived, register-once scheme as commitOneChange, for the "playHeartbeat" point.
     */
    public static void commitPlayHeartbeat(final Map<String, String> extInfoData, final Map<String, Double> extStatisticsData) {
        if(!VpmProxy.playHeartbeatReported) {
            LinkedHashSet<String> heartbeatDimensionSet = new LinkedHashSet<String>();
            if(extInfoData.size() > 0) {
                heartbeatDimensionSet.addAll(extInfoData.keySet());
            }

            LinkedHashSet<String> heartbeatStatisticsSet = new LinkedHashSet<String>();
            if(extStatisticsData.size() > 0) {
                heartbeatStatisticsSet.addAll(extStatisticsData.keySet());
            }

            UtProxy.getInstance().register(heartbeatStatisticsSet, heartbeatDimensionSet);
            VpmProxy.playHeartbeatReported = true;
        }

        UtProxy.getInstance().commit("vpm", "playHeartbeat", extInfoData, extStatisticsData);
    }

    /**
     * Commits under a caller-chosen module and monitor point without a register call; the
     * dimensions are error_code and error_msg, and the measure map is empty.
     */
    public static void commitError(final String module, final String monitorPoint, final String errorCode, final String errorMsg) {
        HashMap<String, String> errorDimensionMap = new HashMap<String, String>();
        errorDimensionMap.put("error_code", errorCode);
        errorDimensionMap.put("error_msg", errorMsg);
        Map<String, Double> errorMeasureMap = new HashMap<String, Double>();
        UtProxy.getInstance().commit(module, monitorPoint, errorDimensionMap, errorMeasureMap);
    }

    /**
     * Returns the constant false regardless of the flags above.
     */
    public static boolean isEnabled() {
        return false;
    }
}
