/*
 * Links player events on a BeeEventBus to periodic frame sampling and content detection. The
 * constructor registers one listener for six event types, and dispatchEvent routes each one:
 * do_init runs doInit, which reads remote config and applies a chain of checks, and builds a
 * PornDetector and an AlgoScheduler only if every check passes. Playing, paused and stopped events
 * drive the scheduler. When the scheduler fires, it posts a capture request. The returned frame
 * goes to the detector, whose result then sets the scheduler's activation. A do_init event must
 * arrive before play events, because until then every control call finds no scheduler and does
 * nothing.
 */
package com.alipay.mobile.beehive.contentsec;

import android.text.TextUtils;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.beehive.contentsec.algorithm.PornDetector;
import com.alipay.mobile.beehive.contentsec.config.VideoPornDetectConfig;
import com.alipay.mobile.beehive.contentsec.schedule.AlgoScheduler;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.event.BeeEventBus;
import com.alipay.mobile.beehive.utils.event.PlayerEvent;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product  = ":android-phone-wallet-beevideo")
public class ContentSecCenter {
    private static final String TAG = "[ConSecurity]ContentSecCenter";

    /**
     * mAlgoScheduler and mPornDetector stay null until doInit passes every check, which is why
     * each use below tests them for null first.
     */
    private AlgoScheduler mAlgoScheduler;
    private PornDetector mPornDetector;
    private BeeEventBus mEventBus;
    /**
     * Starts with the defaults of VideoPornDetectConfig and is overwritten in place by each doInit
     * that gets a non-empty remote config. The same object is then handed to both the detector and
     * the scheduler.
     */
    private VideoPornDetectConfig mConfig = new VideoPornDetectConfig();

    /**
     * With a null bus nothing is registered, so the instance only reacts to direct calls of
     * doInit, start, pause and stop.
     */
    public ContentSecCenter(BeeEventBus eventBus) {
        this.mEventBus = eventBus;
        if (mEventBus != null) {
            List<String> eventList = new ArrayList<String>();
            eventList.add("beebus://consec/do_init");
            eventList.add("beebus://playerinfo/player_playing");
            eventList.add("beebus://playerinfo/player_paused");
            eventList.add("beebus://playerinfo/player_stopped");
            eventList.add("beebus://consec/capture_one_frame_ack");
            eventList.add("beebus://playerinfo/player_statistics");
            // Every registered event goes through dispatchEvent, and the listener returns true
            // whatever the type.
            mEventBus.register(eventList, new BeeEventBus.IEventListener() {
                @Override
                public boolean consumeEvent(PlayerEvent event) {
                    LogUtils.logDebug(TAG, "consumeEvent, event=" + event);
                    dispatchEvent(event);
                    return true;
                }
            });
        }
    }

    /**
     * Each early return leaves the detector and scheduler as they were, which is null on a first
     * call, so later play events do nothing.
     */
    public void doInit(Map<String, Object> initData) {
        LogUtils.logDebug(TAG, "doInit, data=" + initData);
        //get config
        ConfigService configService = (ConfigService) LauncherApplicationAgent.getInstance()
                    .getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
        // If the service is missing or the key is empty, mConfig keeps its defaults, or the values
        // parsed by an earlier doInit.
        if (configService != null) {
            String config = configService.getConfig("BeeVideoPornFrameDetect");
            if (!TextUtils.isEmpty(config)) {
                LogUtils.logWarn(TAG, "doInit, config=" + config);
                mConfig.parseConfig(config);
                LogUtils.logWarn(TAG, "doInit, parse config from ConfigService, mConfig=" + mConfig);
            }
        }
        LogUtils.logDebug(TAG, "doInit, mConfig=" + mConfig);
        if (mConfig.enableNative == false) {
            LogUtils.logErrorForce(TAG, "doInit, enableNative=" + mConfig.enableNative + ", do not call porn detect!!! ");
            return;
        }
        String bizId = getStringFromMap(initData, "businessId");
        String appId = getStringFromMap(initData, "appId");
        String appVer = getStringFromMap(initData, "appVersion");
        String vid = getStringFromMap(initData, "videoId");
        LogUtils.logDebug(TAG, "doInit, businessId=" + bizId + ", appId=" + appId + ", videoId=" + vid);
        // The match is a substring test on the raw list string. For example, the list
        // "20180001,20180002" matches the appId "2018".
        if (!TextUtils.isEmpty(mConfig.appIdWhiteList)
                && !TextUtils.isEmpty(appId)
                && mConfig.appIdWhiteList.contains(appId)) {
            LogUtils.logErrorForce(TAG, "doInit, appId=" + appId + " is in white list, do not call porn detect!!! ");
            return;
        }
        //check source
        if (TextUtils.isEmpty(vid)) {
            LogUtils.logErrorForce(TAG, "doInit, videoId invalid, do not call porn detect!!! ");
            return;
        }
        String source, lowCase = vid.toLowerCase();
        int index = lowCase.indexOf("://");
        if (index >= 0) {
            source = lowCase.substring(0, index);
        } else if (lowCase.startsWith("/")) {
            source = "file";
        } else {
            source = "vid";
        }
        LogUtils.logWarn(TAG, "doInit, proto=" + source);
        if (TextUtils.isEmpty(source)) {
            LogUtils.logErrorForce(TAG, "doInit, videoId protocol invalid, do not call porn detect!!! ");
            return;
        }
        // This is also a substring test, so the list "https;file" blocks the source "http" as
        // well.
        if (!TextUtils.isEmpty(mConfig.sourceWhiteList)
                && mConfig.sourceWhiteList.contains(source)) {
            LogUtils.logErrorForce(TAG, "doInit, protocol is in white list, do not call porn detect!!! ");
            return;
        }
        // Entries are matched against the original, case-preserved videoId. split drops trailing
        // empty entries, but an empty entry between two semicolons matches every id.
        if (!TextUtils.isEmpty(mConfig.domainWhiteList)) {
            String[] domainArr = mConfig.domainWhiteList.split(";");
            if (domainArr != null && domainArr.length > 0) {
                for (String domain : domainArr) {
                    if (vid.contains(domain)) {
                        LogUtils.logErrorForce(TAG, "doInit, domain is in white list, do not call porn detect!!! ");
                        return;
                    }
                }
            }
        }
        if (!mConfig.enableLocalDetect && "file".equals(source)) {
            LogUtils.logErrorForce(TAG, "doInit, local detect is disabled, do not call porn detect!!! ");
            return;
        }
        //create detector and scheduler
        mPornDetector = new PornDetector(bizId, appId, vid, appVer);
        // The scheduler's trigger posts a capture request on the bus. The frame comes back as
        // capture_one_frame_ack and reaches mPornDetector.process through dispatchEvent.
        mAlgoScheduler = new AlgoScheduler(new AlgoScheduler.IScheduleListener() {
            @Override
            public void onTaskTriggered() {
                LogUtils.logDebug(TAG, "AlgoScheduler Activated, send TYPE_CAPTURE_ONE_FRAME");
                PlayerEvent event = new PlayerEvent("beebus://consec/capture_one_frame");
                mEventBus.post(event);
            }
        });
        // The detector reads config fields in process without a null check, so the config has to
        // be set here, before any frame arrives.
        mPornDetector.setConfig(mConfig);
        mAlgoScheduler.setConfig(mConfig);
        mPornDetector.setDetectListener(new PornDetector.IDetectListener() {
            @Override
            public void onDetectResult(boolean needSample) {
                // Each detection result sets the next capture interval. A hit shortens it, and a
                // miss lengthens it.
                mAlgoScheduler.setActivated(needSample);
            }
        });
    }

    /**
     * The init, ack and statistics events need their data to be a Map. Any other object makes the
     * unchecked cast throw out of consumeEvent. Unknown types are ignored.
     */
    private void dispatchEvent(PlayerEvent event) {
        if (event == null) {
            return;
        }
        if ("beebus://consec/do_init".equals(event.type)) {
            if (event.data != null) {
                // A do_init with null data is skipped entirely, so the remote config is not read
                // either.
                doInit((Map<String, Object>) event.data);
            }
        } else if ("beebus://playerinfo/player_playing".equals(event.type)) {
            start();
        } else if ("beebus://playerinfo/player_paused".equals(event.type)) {
            pause();
        } else if ("beebus://playerinfo/player_stopped".equals(event.type)) {
            stop();
        } else if ("beebus://consec/capture_one_frame_ack".equals(event.type)) {
            if (event.data != null && mPornDetector != null) {
                Map<String, Object> data = (Map<String, Object>) event.data;
                mPornDetector.process(data);
            }
        } else if ("beebus://playerinfo/player_statistics".equals(event.type)) {
            if (event.data != null && mAlgoScheduler != null) {
                Map<String, Object> data = (Map<String, Object>) event.data;
                mAlgoScheduler.setStatisticsData(data);
            }
        }
    }

    public void start() {
        LogUtils.logDebug(TAG, "start");
        if (mConfig != null && mAlgoScheduler != null) {
            mAlgoScheduler.start();
        }
    }

    /**
     * Only the scheduler is stopped, and the detector stays loaded, so a later playing event
     * resumes sampling without reloading the service.
     */
    public void pause() {
        LogUtils.logDebug(TAG, "pause");
        if (mAlgoScheduler != null) {
            mAlgoScheduler.stop();
        }
    }

    /**
     * Both objects are kept after stopping. A later playing event restarts the scheduler, and the
     * next frame makes the detector load the service again.
     */
    public void stop() {
        LogUtils.logDebug(TAG, "stop");
        if (mAlgoScheduler != null && mPornDetector != null) {
            mAlgoScheduler.stop();
            mPornDetector.stop();
        }
    }

    /**
     * Returns "" for a null map, a missing key or a non-String value, so callers need only an
     * isEmpty check.
     */
    private String getStringFromMap(Map<String, Object> data, String key) {
        if (data != null && !TextUtils.isEmpty(key)) {
            Object obj = data.get(key);
            if (obj != null && obj instanceof String) {
                return (String) obj;
            }
        }
        return "";
    }
}
