/*
 * Stand-in for mPaaS Nebula's API. It keeps the JS API plugins registered (class name -> actions,
 * for the container's dispatch), the UA and custom view providers, and the offline apps installed
 * from assets: loadOfflineNebula reads the app list (JSON: {"data":[{"app_id","version",
 * "main_url"}]}) and unzips each named package (an .amr is a zip of the app's files) into the
 * app's files. startUrl opens a URL in an H5 page screen. There is no update server:
 * updateAllApp reports success with what is installed.
 */
package com.mpaas.nebula.adapter.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Activity;
import com.alipay.mobile.nebula.provider.H5UaProvider;
import com.alipay.mobile.nebula.provider.H5ViewProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class MPNebula {
    private static final long APP_WAIT_MS = 5000;
    private static final Map<String, String[]> h5Plugins = new LinkedHashMap<>();
    private static final Map<String, String> appUrls = new HashMap<>();
    private static final Map<String, String> embedViews = new HashMap<>();
    private static H5UaProvider uaProvider;
    private static H5ViewProvider customViewProvider;

    public static void registerH5Plugin(String className, String bundleName, String scope, String[] actions) {
        h5Plugins.put(className, actions);
    }

    public static Map<String, String[]> getH5Plugins() {
        return h5Plugins;
    }

    /**
     * Registers the embed view class (an H5BaseEmbedView) that pages get for elements of type.
     */
    public static void registerEmbedView(String type, String className) {
        embedViews.put(type, className);
    }

    public static Map<String, String> getEmbedViews() {
        return embedViews;
    }

    public static void setUa(H5UaProvider provider) {
        uaProvider = provider;
    }

    public static H5UaProvider getUa() {
        return uaProvider;
    }

    public static void setCustomViewProvider(H5ViewProvider provider) {
        customViewProvider = provider;
    }

    public static H5ViewProvider getCustomViewProvider() {
        return customViewProvider;
    }

    public static synchronized boolean loadOfflineNebula(String appListAsset, MPNebulaOfflineInfo... packages) {
        Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
        try (InputStream in = context.getAssets().open(appListAsset)) {
            JSONObject list = JSON.parseObject(new String(readAll(in), "UTF-8"));
            for (MPNebulaOfflineInfo info : packages) {
                for (Object item : list.getJSONArray("data")) {
                    JSONObject app = (JSONObject) item;
                    if (info.appId.equals(app.getString("app_id")) && info.version.equals(app.getString("version"))) {
                        File dir = new File(context.getFilesDir(), "nebulaApps/" + info.appId + "/" + info.version);
                        unzip(context.getAssets().open(info.offlinePackageName), dir);
                        appUrls.put(info.appId, "file://" + new File(dir, app.getString("main_url")).getPath());
                    }
                }
            }
            MPNebula.class.notifyAll();
            return true;
        } catch (Exception e) {
            throw new IllegalStateException("offline package " + appListAsset, e);
        }
    }

    /**
     * The entry URL of an offline app installed in this application's files; waits a little for a
     * preset still being installed.
     */
    public static synchronized String getAppUrl(String appId) {
        String files = "file://" + LauncherApplicationAgent.getInstance().getApplicationContext().getFilesDir();
        long end = System.currentTimeMillis() + APP_WAIT_MS;
        while (!(appUrls.containsKey(appId) && appUrls.get(appId).startsWith(files)) && System.currentTimeMillis() < end) {
            try {
                MPNebula.class.wait(end - System.currentTimeMillis());
            } catch (InterruptedException e) {
                break;
            }
        }
        return appUrls.get(appId);
    }

    public static void updateAllApp(MpaasNebulaUpdateCallback callback) {
        callback.onResult(true, false);
    }

    public static void startUrl(String url, Bundle params) {
        Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
        Intent intent = new Intent(context, H5Activity.class).putExtras(params).putExtra("url", url);
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private static void unzip(InputStream in, File dir) throws Exception {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File file = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    out.write(readAll(zip));
                }
            }
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
