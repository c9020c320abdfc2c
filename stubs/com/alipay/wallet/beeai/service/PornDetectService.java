/*
 * Stand-in for the on-device frame detection service (the detection model is outside code). It
 * answers over the beehive event bus topics PornDetector uses: init acks with a model id, and each
 * frame request gets a score, the share of the frame's pixels that have a skin tone, as the
 * confidence of the label "illegal" (the rest as "normal"). A release makes it answer requests
 * with a failure until the next init.
 */
package com.alipay.wallet.beeai.service;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.beehive.eventbus.EventBusManager;
import com.alipay.mobile.beehive.eventbus.IEventSubscriber;
import com.alipay.mobile.beehive.eventbus.ThreadMode;

import java.util.HashMap;
import java.util.Map;

public class PornDetectService {
    private static final String MODEL_ID = "skin-tone-share";
    private static volatile boolean inited;
    private static final IEventSubscriber REQUESTS = new IEventSubscriber() {
        @Override
        public void onEvent(String topic, Object event) {
            if ("Bee_AI_Porn_Detect_Release_Req".equals(topic)) {
                inited = false;
                return;
            }
            Map<String, Object> ack = new HashMap<String, Object>();
            Object image = event instanceof Map ? ((Map<?, ?>) event).get("image") : null;
            if (!inited || !(image instanceof Bitmap)) {
                ack.put("status_code", 1);
                ack.put("result", "");
            } else {
                float share = skinShare((Bitmap) image);
                JSONArray labels = new JSONArray();
                labels.add(label("illegal", share));
                labels.add(label("normal", 1f - share));
                JSONObject result = new JSONObject();
                result.put("algoResult", labels);
                ack.put("status_code", 0);
                ack.put("result", result.toJSONString());
            }
            EventBusManager.getInstance().post(ack, "Bee_AI_Porn_Detect_Ack");
        }
    };

    public static void init(String modelCloudKey) {
        EventBusManager bus = EventBusManager.getInstance();
        bus.register(REQUESTS, ThreadMode.BACKGROUND, "Bee_AI_Porn_Detect_Req", "Bee_AI_Porn_Detect_Release_Req");
        inited = true;
        Map<String, Object> ack = new HashMap<String, Object>();
        ack.put("status_code", 0);
        ack.put("errorMsg", "");
        ack.put("model_id", MODEL_ID + "@" + modelCloudKey);
        bus.post(ack, "Bee_AI_Porn_Detect_Init_Ack");
    }

    private static JSONObject label(String name, float confidence) {
        JSONObject label = new JSONObject();
        label.put("label", name);
        label.put("conf", confidence);
        return label;
    }

    private static float skinShare(Bitmap frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        if (width == 0 || height == 0) {
            return 0f;
        }
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        int skin = 0;
        for (int pixel : pixels) {
            int r = Color.red(pixel);
            int g = Color.green(pixel);
            int b = Color.blue(pixel);
            if (Color.alpha(pixel) > 0 && r > 95 && g > 40 && b > 20 && r > g && r > b && r - Math.min(g, b) > 15) {
                skin++;
            }
        }
        return skin / (float) pixels.length;
    }
}
