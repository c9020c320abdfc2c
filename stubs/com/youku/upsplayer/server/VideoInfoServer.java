package com.youku.upsplayer.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Replacement for the video-info (UPS) server, on loopback. It answers from a catalogue file keyed
 * by video id (see catalogue.json beside this file; a dubbed video lists one id per audio
 * language): for a known id, one stream per catalogue stream type in the asked codec (h265=1 gives
 * the "_h265" types, else the others) and audio language, each with the video's segments, the
 * language list and the entry's watermarks; an error body for an unknown id.
 * It also serves the segments (bytes of the size the bit rate gives) and an m3u8 playlist per
 * stream, so the returned URLs work.
 */
public class VideoInfoServer {
    public static final int ERROR_UNKNOWN_VIDEO = -4001;

    private final JSONObject catalogue;
    private HttpServer server;

    public VideoInfoServer(File catalogueFile) throws IOException {
        catalogue = JSON.parseObject(new String(Files.readAllBytes(catalogueFile.toPath()), StandardCharsets.UTF_8));
    }

    /** Starts on a free loopback port, or again on the same port after stop. */
    public void start() throws IOException {
        int port = server == null ? 0 : server.getAddress().getPort();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL to give the player as its video-info setting. */
    public String getBaseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.split("/");
        byte[] body;
        String type = "application/json";
        if (path.startsWith("/seg/") && parts.length == 5) {
            body = segment(parts[2], parts[3], parts[4]);
            type = "video/mp2t";
        } else if (path.startsWith("/m3u8/") && parts.length == 4) {
            body = playlist(parts[2], parts[3].replace(".m3u8", ""));
            type = "application/vnd.apple.mpegurl";
        } else {
            body = videoInfo(query(exchange.getRequestURI().getRawQuery())).toJSONString().getBytes(StandardCharsets.UTF_8);
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject videoInfo(Map<String, String> query) {
        String vid = query.get("vid");
        JSONObject video = entry(vid);
        JSONObject data = new JSONObject();
        JSONObject ups = new JSONObject();
        ups.put("psid", Long.toHexString(System.nanoTime()));
        ups.put("ups_client_netip", query.get("client_ip"));
        data.put("ups", ups);
        if (video == null) {
            data.put("error", error(ERROR_UNKNOWN_VIDEO, "no video with id " + vid));
        } else {
            JSONArray segmentsMs = video.getJSONArray("segments_ms");
            long totalMs = 0;
            for (int i = 0; i < segmentsMs.size(); i++) {
                totalMs += segmentsMs.getLongValue(i);
            }
            JSONObject info = new JSONObject();
            info.put("id", Math.abs(vid.hashCode()));
            info.put("encodeid", vid);
            info.put("title", video.getString("title"));
            info.put("seconds", totalMs / 1000.0);
            data.put("video", info);
            data.put("watermarks", video.getJSONArray("watermarks"));
            boolean h265 = "1".equals(query.get("h265"));
            JSONObject langs = video.getJSONObject("audio_langs");
            if (langs != null) {
                JSONArray audiolang = new JSONArray();
                for (Map.Entry<String, Object> lang : langs.entrySet()) {
                    JSONObject item = new JSONObject();
                    item.put("langcode", lang.getKey());
                    item.put("vid", lang.getValue());
                    audiolang.add(item);
                }
                JSONObject dvd = new JSONObject();
                dvd.put("audiolang", audiolang);
                data.put("dvd", dvd);
            }
            JSONArray streams = new JSONArray();
            for (Object item : video.getJSONArray("streams")) {
                JSONObject source = (JSONObject) item;
                if (source.getString("stream_type").endsWith("_h265") != h265) {
                    continue;
                }
                for (String lang : langs == null ? Collections.singleton("default") : langs.keySet()) {
                    streams.add(stream(vid, source, lang, segmentsMs, totalMs));
                }
            }
            data.put("stream", streams);
        }
        JSONObject answer = new JSONObject();
        answer.put("data", data);
        return answer;
    }

    private JSONObject stream(String vid, JSONObject source, String lang, JSONArray segmentsMs, long totalMs) {
        String streamType = source.getString("stream_type");
        int kbps = source.getIntValue("kbps");
        JSONArray segs = new JSONArray();
        long size = 0;
        for (int i = 0; i < segmentsMs.size(); i++) {
            long ms = segmentsMs.getLongValue(i);
            JSONObject seg = new JSONObject();
            seg.put("fileid", vid + "-" + streamType + "-" + i);
            seg.put("size", segmentSize(kbps, ms));
            seg.put("total_milliseconds_video", ms);
            seg.put("total_milliseconds_audio", ms);
            seg.put("cdn_url", getBaseUrl() + "/seg/" + vid + "/" + streamType + "/" + i + ".ts");
            seg.put("cdn_backup", new JSONArray());
            segs.add(seg);
            size += segmentSize(kbps, ms);
        }
        JSONObject stream = new JSONObject();
        stream.put("stream_type", streamType);
        stream.put("media_type", "standard");
        stream.put("logo", "mp4");
        stream.put("audio_lang", lang);
        stream.put("milliseconds_video", totalMs);
        stream.put("milliseconds_audio", totalMs);
        stream.put("size", size);
        stream.put("m3u8_url", getBaseUrl() + "/m3u8/" + vid + "/" + streamType + ".m3u8");
        stream.put("segs", segs);
        return stream;
    }

    private static long segmentSize(int kbps, long ms) {
        return kbps * 1000L / 8 * ms / 1000;
    }

    private byte[] segment(String vid, String streamType, String file) {
        JSONObject source = findStream(vid, streamType);
        int index;
        try {
            index = Integer.parseInt(file.replace(".ts", ""));
        } catch (NumberFormatException e) {
            return null;
        }
        JSONArray segmentsMs = source == null ? null : entry(vid).getJSONArray("segments_ms");
        if (segmentsMs == null || index < 0 || index >= segmentsMs.size()) {
            return null;
        }
        return new byte[(int) segmentSize(source.getIntValue("kbps"), segmentsMs.getLongValue(index))];
    }

    private byte[] playlist(String vid, String streamType) {
        if (findStream(vid, streamType) == null) {
            return null;
        }
        JSONArray segmentsMs = entry(vid).getJSONArray("segments_ms");
        StringBuilder text = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n");
        for (int i = 0; i < segmentsMs.size(); i++) {
            text.append("#EXTINF:").append(segmentsMs.getLongValue(i) / 1000.0).append(",\n");
            text.append(getBaseUrl()).append("/seg/").append(vid).append('/').append(streamType).append('/').append(i).append(".ts\n");
        }
        text.append("#EXT-X-ENDLIST\n");
        return text.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The catalogue entry of an id, or of the dubbed video that lists it among its languages. */
    private JSONObject entry(String vid) {
        if (vid == null) {
            return null;
        }
        if (catalogue.containsKey(vid)) {
            return catalogue.getJSONObject(vid);
        }
        for (String key : catalogue.keySet()) {
            JSONObject langs = catalogue.getJSONObject(key).getJSONObject("audio_langs");
            if (langs != null && langs.containsValue(vid)) {
                return catalogue.getJSONObject(key);
            }
        }
        return null;
    }

    private JSONObject findStream(String vid, String streamType) {
        JSONObject video = entry(vid);
        if (video == null || !video.containsKey("streams")) {
            return null;
        }
        for (Object item : video.getJSONArray("streams")) {
            if (streamType.equals(((JSONObject) item).getString("stream_type"))) {
                return (JSONObject) item;
            }
        }
        return null;
    }

    private static JSONObject error(int code, String note) {
        JSONObject error = new JSONObject();
        error.put("code", code);
        error.put("note", note);
        return error;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> values = new HashMap<>();
        if (raw == null) {
            return values;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return values;
    }
}
