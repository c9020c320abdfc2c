/*
 * Replacement for the app's servers (the *.example hosts), on loopback. Each answer is computed
 * from the request and the accounts data file (accounts.json beside this file):
 *   POST tobUserCenter/user/loginForManager {loginName, password}: checks them, issues a token;
 *   GET  iServicePlatform/business/passwordFreeLogin, header token, query userCode: checks that
 *        the token was issued to that user;
 *   GET  tobUserInfo/.../hsicrm_se_serviceengineer(guid)?guid=: the engineer with that guid;
 *   POST hccapp/web-ctcc-hcc/userVersion/chekNewVersionTob {sysSymbol, versionNo}: "Y" with the
 *        newest release of that system when it is newer than versionNo, forced when any release
 *        newer than versionNo is marked forced (a forced release cannot be skipped);
 *   GET  download/<file>: a release's file, appSize bytes long, with its length.
 * Other paths answer 404. Add an endpoint with one more context in start().
 */
package example.hsics;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class HsicsServer {
    private final HttpServer server;
    private final JSONObject data;
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    private HsicsServer(HttpServer server, JSONObject data) {
        this.server = server;
        this.data = data;
    }

    /**
     * Starts the server on a loopback port (0 picks a free one) with the given data file.
     */
    public static HsicsServer start(int port, File dataFile) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        HsicsServer hsics = new HsicsServer(http,
                JSON.parseObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)));
        http.createContext("/tobUserCenter/user/loginForManager", exchange -> hsics.answer(exchange, hsics.login(exchange)));
        http.createContext("/iServicePlatform/business/passwordFreeLogin", exchange -> hsics.answer(exchange, hsics.freeLogin(exchange)));
        http.createContext("/tobUserInfo/", exchange -> hsics.answer(exchange, hsics.userInfo(exchange)));
        http.createContext("/hccapp/web-ctcc-hcc/userVersion/chekNewVersionTob", exchange -> hsics.answer(exchange, hsics.newVersion(exchange)));
        http.createContext("/download/", hsics::download);
        http.createContext("/", exchange -> hsics.answer(exchange, null));
        http.start();
        return hsics;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private JSONObject login(HttpExchange exchange) throws IOException {
        JSONObject body = JSON.parseObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        JSONObject result = new JSONObject();
        JSONObject account = find("accounts", "loginName", body.getString("loginName"));
        if (account == null || !account.getString("password").equals(body.getString("password"))) {
            result.put("success", false);
            result.put("message", "login failed");
            result.put("error", "用户名或密码错误");
            return result;
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, account.getJSONObject("sysUser").getString("userCode"));
        JSONObject loginData = new JSONObject();
        loginData.put("token", token);
        loginData.put("sysUser", account.getJSONObject("sysUser"));
        result.put("success", true);
        result.put("message", "");
        result.put("data", loginData);
        return result;
    }

    private JSONObject freeLogin(HttpExchange exchange) {
        String userCode = query(exchange).get("userCode");
        String token = exchange.getRequestHeaders().getFirst("token");
        JSONObject result = new JSONObject();
        boolean valid = token != null && userCode != null && userCode.equals(tokens.get(token));
        result.put("success", valid);
        if (valid) {
            result.put("message", "");
            for (Object account : data.getJSONArray("accounts")) {
                JSONObject sysUser = ((JSONObject) account).getJSONObject("sysUser");
                if (userCode.equals(sysUser.getString("userCode"))) {
                    result.put("data", sysUser);
                }
            }
        } else {
            result.put("message", "token invalid");
            result.put("error", "token invalid");
        }
        return result;
    }

    private JSONObject userInfo(HttpExchange exchange) {
        JSONObject engineer = find("engineers", "guid", query(exchange).get("guid"));
        JSONObject result = new JSONObject();
        result.put("flag", engineer != null);
        result.put("msg", engineer != null ? "" : "no engineer for this guid");
        result.put("values", engineer);
        return result;
    }

    private JSONObject newVersion(HttpExchange exchange) throws IOException {
        JSONObject body = JSON.parseObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        JSONObject newest = null;
        boolean force = false;
        boolean known = false;
        for (Object item : data.getJSONArray("releases")) {
            JSONObject release = (JSONObject) item;
            if (!release.getString("sysSymbol").equals(body.getString("sysSymbol"))) {
                continue;
            }
            known = true;
            if (compareVersions(release.getString("versionNo"), body.getString("versionNo")) > 0) {
                force |= "Y".equals(release.getString("isForceUpdate"));
                if (newest == null || compareVersions(release.getString("versionNo"), newest.getString("versionNo")) > 0) {
                    newest = release;
                }
            }
        }
        JSONObject result = new JSONObject();
        result.put("isSuccess", known);
        result.put("msg", known ? "" : "未知的系统标识");
        if (known) {
            JSONObject version = new JSONObject();
            version.put("updateFlag", newest != null ? "Y" : "N");
            version.put("data", new JSONArray());
            if (newest != null) {
                JSONObject release = (JSONObject) newest.clone();
                release.put("isForceUpdate", force ? "Y" : "N");
                release.put("downloadUrl", getBaseUrl() + "download/" + release.remove("file"));
                version.getJSONArray("data").add(release);
            }
            result.put("data", version);
        }
        return result;
    }

    /**
     * Compares dotted version numbers part by part, numerically.
     */
    private static int compareVersions(String a, String b) {
        String[] as = a.split("\\.");
        String[] bs = b.split("\\.");
        for (int i = 0; i < Math.max(as.length, bs.length); i++) {
            int diff = Integer.compare(i < as.length ? Integer.parseInt(as[i]) : 0, i < bs.length ? Integer.parseInt(bs[i]) : 0);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    /**
     * Sends the release file named by the path, appSize bytes, in pieces at about 800 KB/s, as a
     * phone's network would bring them.
     */
    private void download(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/download/".length());
        JSONObject release = find("releases", "file", name);
        if (release == null) {
            answer(exchange, null);
            return;
        }
        byte[] piece = new byte[8192];
        // Every body byte is the same filler value taken from the file name's hash, so only the
        // length matches appSize, whereas a real download server sends the package file's own
        // bytes.
        Arrays.fill(piece, (byte) name.hashCode());
        int size = release.getIntValue("appSize");
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(200, size);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int sent = 0; sent < size; sent += piece.length) {
                out.write(piece, 0, Math.min(piece.length, size - sent));
                out.flush();
                pause();
            }
        }
    }

    private static void pause() throws IOException {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new InterruptedIOException();
        }
    }

    private JSONObject find(String list, String key, String value) {
        for (Object item : data.getJSONArray(list)) {
            if (value != null && value.equals(((JSONObject) item).getString(key))) {
                return (JSONObject) item;
            }
        }
        return null;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                try {
                    params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                } catch (IOException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        }
        return params;
    }

    private void answer(HttpExchange exchange, JSONObject result) throws IOException {
        byte[] body = result == null ? new byte[0] : result.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(result == null ? 404 : 200, result == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
