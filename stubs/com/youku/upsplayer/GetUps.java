package com.youku.upsplayer;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.youku.antitheftchain.interfaces.AntiTheftChainParam;
import com.youku.playerservice.data.request.HttpTask;
import com.youku.upsplayer.data.ConnectStat;
import com.youku.upsplayer.module.UtAntiTheaftBean;
import com.youku.upsplayer.module.VideoInfo;
import com.youku.upsplayer.request.NetworkParameter;
import com.youku.upsplayer.request.PlayVideoInfo;
import com.youku.upsplayer.util.Logger;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Replacement for the video-info (UPS) client. It makes the real HTTP GET to the set host, with
 * the request's fields and the extra map as query parameters, and parses the answer's "data"
 * object into VideoInfo. The callback runs on an OkHttp worker thread.
 */
public class GetUps {
    private static final String PATH = "/ups/get.json";
    /** Fields the caller has already URL-encoded. */
    private static final String[] ENCODED = {"utid", "encryptR_client"};

    private String host;
    private String reqHost;
    private AntiTheftChainParam antiTheftChainParam;

    public GetUps(Context context, HttpTask task) {
    }

    public void setAntiTheftChainParam(AntiTheftChainParam param) {
        antiTheftChainParam = param;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setReqHost(String reqHost) {
        this.reqHost = reqHost;
    }

    public void setReqIp(String reqIp) {
    }

    public void setUpsType(int type) {
    }

    public void getUrlInfo(PlayVideoInfo request, Map<String, String> extra, NetworkParameter parameter,
                           final IVideoInfoCallBack callBack) {
        final ConnectStat stat = new ConnectStat();
        stat.utMsg = createUtBean(request);
        HttpUrl base = host == null ? null : HttpUrl.parse(host);
        if (base == null) {
            stat.response_code = 101;
            stat.errMsg = "bad video-info host: " + host;
            callBack.onGetVideoInfoResult(null, stat);
            return;
        }
        HttpUrl.Builder url = base.newBuilder().encodedPath(PATH);
        addQuery(url, request);
        if (extra != null) {
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                url.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        Request.Builder builder = new Request.Builder().url(url.build());
        if (!TextUtils.isEmpty(reqHost)) {
            builder.header("Host", reqHost);
        }
        if (parameter.userAgent != null) {
            builder.header("User-Agent", parameter.userAgent);
        }
        if (!TextUtils.isEmpty(parameter.cookie)) {
            builder.header("Cookie", parameter.cookie);
        }
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(parameter.connect_timeout, TimeUnit.MILLISECONDS)
                .readTimeout(parameter.read_timeout, TimeUnit.MILLISECONDS)
                .build();
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                stat.response_code = 101;
                stat.errMsg = String.valueOf(e);
                callBack.onGetVideoInfoResult(null, stat);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                stat.response_code = response.code();
                stat.rawUpsData = response.body() == null ? null : response.body().string();
                stat.connect_success = response.isSuccessful();
                VideoInfo videoInfo = null;
                if (stat.connect_success) {
                    try {
                        JSONObject data = JSON.parseObject(stat.rawUpsData).getJSONObject("data");
                        videoInfo = data.toJavaObject(VideoInfo.class);
                        if (videoInfo.getUps() != null) {
                            stat.utMsg.psid = videoInfo.getUps().psid;
                            stat.utMsg.upsClientNetip = videoInfo.getUps().ups_client_netip;
                        }
                    } catch (RuntimeException e) {
                        stat.connect_success = false;
                        stat.errMsg = "unreadable video info: " + e;
                        Logger.e("GetUps", stat.errMsg);
                    }
                } else {
                    stat.errMsg = response.message();
                }
                callBack.onGetVideoInfoResult(videoInfo, stat);
            }
        });
    }

    private static void addQuery(HttpUrl.Builder url, PlayVideoInfo request) {
        for (Field field : PlayVideoInfo.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            Object value;
            try {
                value = field.get(request);
            } catch (IllegalAccessException e) {
                continue;
            }
            if (value == null) {
                continue;
            }
            if (java.util.Arrays.asList(ENCODED).contains(field.getName())) {
                url.addEncodedQueryParameter(field.getName(), value.toString());
            } else {
                url.addQueryParameter(field.getName(), value.toString());
            }
        }
    }

    private UtAntiTheaftBean createUtBean(PlayVideoInfo request) {
        UtAntiTheaftBean bean = new UtAntiTheaftBean();
        bean.ccode = request.ccode;
        bean.utid = antiTheftChainParam != null ? antiTheftChainParam.getUtid() : request.utid;
        bean.ckey = "";
        return bean;
    }
}
