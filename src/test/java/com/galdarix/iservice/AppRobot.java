package com.galdarix.iservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.galdarix.iservice.data.net.constant.HttpConstant;
import com.galdarix.iservice.data.net.result.DataTotalResults;
import com.galdarix.iservice.data.net.retrofit.RetrofitFactory;
import com.galdarix.iservice.module.login.body.LoginBean;
import com.galdarix.iservice.utils.SpUtils;

import example.hsics.HsicsServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test side of the running app: the server replacement (started once per JVM, the app's hosts
 * pointed at it), waiting for the app's network answers, and following the screens it opens.
 */
public final class AppRobot {
    /**
     * Upper bound for idleUntil: 20 000 ms, checked against System.currentTimeMillis.
     */
    private static final long TIMEOUT_MS = 20000;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    /**
     * Each test gets new storage folders, while FileProvider keeps the roots it first read for its
     * authority: a test starts without them.
     */
    public AppRobot() {
        try {
            // Reads FileProvider's private static sCache by reflection; if the field is missing,
            // every AppRobot construction throws IllegalStateException.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void startServer() {
        // The property is both the started flag and the base URL, so the server starts only once
        // per JVM; port 0 lets the system pick a free port.
        if (System.getProperty("hsics.server") == null) {
            try {
                System.setProperty("hsics.server",
                        HsicsServer.start(0, new File("stubs/example/hsics/accounts.json")).getBaseUrl());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Runs the main thread's work until the condition holds, giving io threads time to answer.
     */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            // The condition is checked right after idling, so work finished by the last idle
            // counts before the timeout.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The short sleep gives io threads time to post their answers before the next
                // idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits for the next screen the app starts and returns its intent (Android's own permission
     * screen is passed over).
     */
    public static Intent nextStarted() {
        Intent[] next = new Intent[1];
        // Written through a one-element array, because the lambda cannot assign a local.
        idleUntil(() -> (next[0] = nextScreen()) != null);
        return next[0];
    }

    /**
     * The next started screen of the app, or null.
     */
    public static Intent nextScreen() {
        // Drains the started intents: those without a component, such as the permission screen,
        // are dropped and lost to later callers as well.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null) {
                return i;
            }
        }
        return null;
    }

    public <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() takes the screen through create, start and resume to visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> ActivityController<T> controller(T activity) {
        for (ActivityController<?> c : controllers) {
            // Compared by identity: only the instance returned from launch matches.
            if (c.get() == activity) {
                return (ActivityController<T>) c;
            }
        }
        throw new IllegalArgumentException("not launched here");
    }

    /**
     * Ends the launched screens, so none stays on EventBus for the next test. Posted work runs
     * first: butterknife's click debouncer turns itself on again by a post, and a lost post would
     * drop the next test's clicks.
     */
    public void finishAll() {
        ShadowLooper.idleMainLooper();
        for (ActivityController<?> c : controllers) {
            // Only screens still registered are unregistered.
            if (EventBus.getDefault().isRegistered(c.get())) {
                EventBus.getDefault().unregister(c.get());
            }
        }
    }

    /**
     * Stores a session as a login on the server replacement gives it.
     */
    public static void storeSession(String loginName, String password) {
        HashMap<String, String> body = new HashMap<>();
        body.put("loginName", loginName);
        body.put("password", password);
        // Runs the login call on the calling thread and takes the first answer; tests call
        // startServer before this.
        DataTotalResults<LoginBean> result = RetrofitFactory.getInstance().getCustomHaierApi(HttpConstant.URL_HOME)
                .login(body).toBlocking().first();
        // The whole answer is stored as JSON, then its fields one by one; an answer without data
        // or sysUser throws NullPointerException here.
        SpUtils.setLoginInfo(JSON.toJSONString(result));
        SpUtils.setOrgCode(result.getData().getSysUser().getOrgCode());
        SpUtils.setToken(result.getData().getToken());
        SpUtils.setSourceId(result.getData().getSysUser().getSourceId());
        SpUtils.setEnployeeNumber(result.getData().getSysUser().getUserCode());
    }
}
