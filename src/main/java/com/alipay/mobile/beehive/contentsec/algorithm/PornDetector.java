/*
 * Runs content detection on sampled video frames through a service found by reflection and through
 * EventBusManager topics. The first process call looks up the service class, subscribes an
 * AckSubscriber to its init and result acks on a background thread, and calls its static init with
 * the model cloud key. Once an init ack reports status 0, each frame is posted as a request
 * bundle. Each result ack goes to handleResult, which compares the configured label's confidence
 * with the threshold, updates and reports the SecReportEvent up to maxReportTimes, and tells the
 * IDetectListener whether a hit occurred. setConfig must be called before the first frame.
 */
package com.alipay.mobile.beehive.contentsec.algorithm;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.beehive.contentsec.config.VideoPornDetectConfig;
import com.alipay.mobile.beehive.contentsec.statistics.SecReportEvent;
import com.alipay.mobile.beehive.eventbus.EventBusManager;
import com.alipay.mobile.beehive.eventbus.IEventSubscriber;
import com.alipay.mobile.beehive.eventbus.ThreadMode;
import com.alipay.mobile.beehive.utils.JSONUtils;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product  = ":android-phone-wallet-beevideo")
public class PornDetector {
    private final static String TAG = "[ConSecurity]PornDetector";

    /**
     * Created once and reused across loads, so each register and unregister acts on the same
     * subscriber.
     */
    private AckSubscriber subscriber;
    private IDetectListener listener;
    /**
     * initOk is written on the ack thread and read by process on the caller's thread, and loaded
     * is reset by stop. Both are volatile so each thread sees the other's writes.
     */
    private volatile boolean loaded = false;
    private volatile boolean initOk = false;
    private VideoPornDetectConfig config;
    private SecReportEvent reportEvent;
    /**
     * Only handleResult increments this, and stop does not reset it, so the report cap spans the
     * detector's whole life, across stop and reload.
     */
    private volatile int reportTimes = 0;
    /**
     * Only ever incremented, once per posted bitmap, so it keeps counting across stop and reload.
     */
    private int frameCount = 0;

    public PornDetector(String bizId, String appId, String videoId, String appVer) {
        LogUtils.logWarn(TAG, "Constructor");
        subscriber = new AckSubscriber();
        reportEvent = new SecReportEvent("porn", bizId, appId, videoId, appVer);
        LogUtils.logWarn(TAG, "Constructor finished");
    }

    public final void setConfig(VideoPornDetectConfig config) {
        this.config = config;
        LogUtils.logDebug(TAG, "setConfig, mConfig=" + this.config);
    }

    public final void setDetectListener(IDetectListener listener){
        this.listener = listener;
    }

    /**
     * The service is loaded lazily on the first frame. Frames are dropped until both the
     * reflective init has succeeded and the asynchronous init ack has reported status 0, so the
     * first frame, at least, is always lost. The ack subscriber is registered with the load, and
     * its acks arrive on a BACKGROUND thread, separate from process().
     */
    public final void process(Map<String, Object> data) {
        LogUtils.logDebug(TAG, "process, data=" + data);
        if (!loaded) {
            try {
                // With no config set, this throws inside the try and the error is logged. loaded
                // stays false, so the load is retried on every frame and the frame is dropped.
                String cloudKey = config.modelCloudKey;
                // If the class is absent, ClassNotFoundException is caught below and loaded stays
                // false, so each later frame retries the lookup and is dropped.
                Class<?> clazz = Class.forName("com.alipay.wallet.beeai.service.PornDetectService");
                if (clazz != null) {
                    // The subscription is made before init is invoked, so an init ack sent during
                    // or just after the call is received.
                    EventBusManager.getInstance().register(subscriber, ThreadMode.BACKGROUND,
                                "Bee_AI_Porn_Detect_Init_Ack", "Bee_AI_Porn_Detect_Ack");
                    Method method = clazz.getMethod("init", String.class);
                    if (method != null) {
                        LogUtils.logWarn(TAG, "process, call init, modelCloudKey=" + cloudKey);
                        // The null receiver means init is called as a static method. loaded
                        // becomes true once it returns, while initOk still waits for the ack.
                        method.invoke(null, cloudKey);
                        LogUtils.logWarn(TAG, "Constructor, Algorithm init called");
                        loaded = true;
                    }
                }
            } catch (ClassNotFoundException e) {
                LogUtils.logException(TAG, e);
            } catch (Throwable e) {
                LogUtils.logException(TAG, e);
            }
        }
        if (!initOk || !loaded) {
            LogUtils.logErrorForce(TAG, "process, Model Not Loaded Or Algorithm Not Inited, return!!");
            return;
        }
        if (reportTimes > this.config.maxReportTimes) {
            LogUtils.logErrorForce(TAG, "process, MaxReportTimes reached, " + reportTimes + " times now, return!!");
            return;
        }
        if (data != null && data.size() > 0) {
            // The frame's position and count are set before the frame is posted, because the
            // result may be reported on the bus thread before this method goes on.
            Object obj = data.get("pts");
            // pts must be an Integer in milliseconds. For example, 12500 becomes a position of
            // 12.5 seconds. Any other type leaves the earlier position in place.
            if (obj != null && obj instanceof Integer) {
                int ptsMs = (Integer) obj;
                float pos = ptsMs/1000f;
                reportEvent.setPosition(pos);
            }
            obj = data.get("bitmap");
            // Without a Bitmap no request is posted and frameCount does not change.
            if (obj != null && obj instanceof Bitmap) {
                Bitmap bmp = (Bitmap) obj;
                LogUtils.logDebug(TAG, "process, bitmap size=" + bmp.getWidth() + "x" + bmp.getHeight());
                Map<String, Object> bundle = new HashMap<String, Object>();
                bundle.put("image", bmp);
                bundle.put("appId", reportEvent.getAppId());
                bundle.put("bizId", reportEvent.getBizId());
                bundle.put("vid", reportEvent.getVideoId());
                frameCount ++;
                reportEvent.setFrameCount(frameCount);
                EventBusManager eventBus = EventBusManager.getInstance();
                // The reply comes back as "Bee_AI_Porn_Detect_Ack" to the AckSubscriber.
                eventBus.post(bundle, "Bee_AI_Porn_Detect_Req");
            }
        }
    }

    /**
     * Stops taking acks, asks the service to release itself and always sends one final report with
     * position and confidence reset to 0. A later frame loads the service again.
     */
    public final void stop() {
        LogUtils.logDebug(TAG, "stop");
        EventBusManager eventBus = EventBusManager.getInstance();
        eventBus.unregister(subscriber);
        // Clearing both flags makes the next process call register and init again, and drops
        // frames until a new init ack reports success.
        loaded = false;
        initOk = false;
        eventBus.post("Bee_AI_Porn_Detect_Release_Req");
        reportEvent.setPosition(0.0f);
        reportEvent.setConfidence(0.0f);
        reportEvent.update();
        reportEvent.report();
    }

    /**
     * Only algoResult entries whose label equals config.labelName count. With a threshold of 0.8,
     * a conf of 0.85 is a hit and 0.8 is not. Several matching entries in one result can each
     * report. An empty string or any exception ends the method without calling the listener.
     */
    private void handleResult(String resultJson) {
        LogUtils.logDebug(TAG, "handleResult, retJson=" + resultJson);
        if (TextUtils.isEmpty(resultJson)) {
            return;
        }
        try {
            boolean pornDetected = false;
            JSONObject jsonObj = (JSONObject) JSONObject.parse(resultJson);
            JSONArray jsonArr = jsonObj.getJSONArray("algoResult");
            if (jsonArr != null && !jsonArr.isEmpty()) {
                for (Object object : jsonArr) {
                    // A non-object element throws here, and the catch below then abandons the
                    // whole result.
                    JSONObject obj = (JSONObject) object;
                    if (obj == null) {
                        continue;
                    }
                    String key = JSONUtils.getString(obj, "label", "");
                    if (TextUtils.isEmpty(key) || config == null || !key.equals(config.labelName)) {
                        continue;
                    }
                    float probability = JSONUtils.getFloat(obj, "conf", 0f);
                    LogUtils.logWarn(TAG, "handleResult, key=" + key + ", confidence=" + probability + ", reportTimes=" + reportTimes);
                    if (probability > config.pornProbabilityThreshold) {
                        pornDetected = true;
                        reportEvent.update();
                        reportEvent.setConfidence(probability);
                        if (reportTimes < config.maxReportTimes) {
                            // When needReportMdap is false, nothing is reported and reportTimes
                            // stays the same, so the cap is never used up.
                            if (config.needReportMdap) {
                                reportEvent.report();
                                reportTimes ++;
                            }
                        }
                    }
                }
            }
            if (listener != null) {
                listener.onDetectResult(pornDetected);
            }
        } catch (Throwable t) {
            LogUtils.logErrorForce(TAG, "handleResult exception, t=" + t);
        }
    }

    private static String getStringOrDefault(Map<String, Object> data, String key, String def) {
        if (data != null && !TextUtils.isEmpty(key)) {
            Object obj = data.get(key);
            if (obj != null && obj instanceof String) {
                return (String) obj;
            }
        }
        return def;
    }

    /**
     * A missing or non-Integer code gives -1, so the code checks in AckSubscriber treat it as a
     * failure.
     */
    private static int getIntOrDefault(Map<String, Object> data, String key) {
        if (data != null && !TextUtils.isEmpty(key)) {
            Object obj = data.get(key);
            if (obj != null && obj instanceof Integer) {
                return (Integer) obj;
            }
        }
        return -1;
    }

    @MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product  = ":android-phone-wallet-beevideo")
    public interface IDetectListener {
        /**
         * needSample is true when at least one entry with the configured label exceeded the
         * threshold.
         */
        void onDetectResult(boolean needSample);
    }

    @MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product  = ":android-phone-wallet-beevideo")
    private final class AckSubscriber implements IEventSubscriber {

        private AckSubscriber() {
            
        }

        @Override
        public final void onEvent(String topic, Object event) {
            LogUtils.logDebug(TAG, "onEvent, key=" + topic + ", data=" + event);
            if ("Bee_AI_Porn_Detect_Init_Ack".equals(topic)) {
                if (event != null && event instanceof Map) {
                    Map<String, Object> bundle = (Map<String, Object>) event;
                    int code = getIntOrDefault(bundle, "status_code");
                    String msg = getStringOrDefault(bundle, "errorMsg", "");
                    String modelId = getStringOrDefault(bundle, "model_id", "");
                    // The model id is recorded on every init ack, including a failed one.
                    reportEvent.setModelId(modelId);
                    LogUtils.logWarn(TAG, "onEvent, Bee_AI_Porn_Detect_Init_Ack, code=" + code + ", msg=" + msg);
                    // Any non-zero code clears initOk, so a later failing init ack stops frames
                    // from being posted again.
                    if (code == 0) {
                        initOk = true;
                    } else {
                        initOk = false; 
                    }
                }
            } else if ("Bee_AI_Porn_Detect_Ack".equals(topic)) {
                if (event != null && event instanceof Map) {
                    Map<String, Object> bundle = (Map<String, Object>) event;
                    int code = getIntOrDefault(bundle, "status_code");
                    String result = getStringOrDefault(bundle, "result", "");
                    LogUtils.logDebug(TAG, "onEvent, code=" + code + ", result=" + result);
                    // A failed result ack skips handleResult, so the listener is not told and the
                    // scheduler's activation stays as it was.
                    if (code != 0) {
                        LogUtils.logErrorForce(TAG, "onEvent, Bee_AI_Porn_Detect_Ack failed, code=" + code + ", result=" + result);
                        return;
                    }
                    handleResult(result);
                }
            }
        }
    }
}
