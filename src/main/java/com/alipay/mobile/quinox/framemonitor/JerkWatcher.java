/*
 * Starts a JerkMonitor during a UI-entry launch when the enable_quinox_jerk_monitor preference is
 * true, and stops it at the first activity-resume local broadcast. Start and stop check their
 * conditions on the calling thread, then do the work on the main thread, where the monitor, the
 * receiver and the watching flag are changed. The receiver registered by start calls stopJerkWatch
 * and unregisters itself, so watching lasts from launch until the first resumed activity. The
 * enabled flag is read once from preferences and then cached.
 */
package com.alipay.mobile.quinox.framemonitor;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.quinox.application.LauncherApplicationWrapper;
import com.alipay.mobile.quinox.utils.SharedPreferenceUtil;
import com.alipay.mobile.quinox.utils.SystemUtil;
import com.alipay.mobile.quinox.utils.TraceLogger;
import com.growingio.android.sdk.autoburry.VdsAgent;

@MpaasClassInfo(ExportJarName="unknown", Level="framework", Product=":android-phone-mobilesdk-quinox")
public final class JerkWatcher {

    private JerkMonitor jerkMonitor;
    private ActivityResumeReceiver resumeReceiver = null;
    /**
     * Null until the preference is first read with a non-null context; after that the cached
     * answer is used.
     */
    private Boolean jerkEnabled = null;
    /**
     * True between a completed start task and a completed stop task; read and written only inside
     * main-thread runnables.
     */
    private boolean watching = false;

    /**
     * The JVM initializes InstanceHolder once, on first access, so the single instance is created
     * lazily here.
     */
    public static JerkWatcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @MpaasClassInfo(ExportJarName="unknown", Level="framework", Product=":android-phone-mobilesdk-quinox")
    private static final class InstanceHolder {
        static final JerkWatcher INSTANCE = new JerkWatcher();
    }

    private JerkWatcher() {
    }

    public final void startJerkWatch(final Context context) {
        TraceLogger.d("JerkHandler", "startJerkWatch() called with: context = [" + context + "]");

        // 仅在 UI 入口启动时生效
        if (!SystemUtil.isUIEntryLaunch(context)) {
            TraceLogger.d("JerkHandler", "not ui entry");
            return;
        }
        if (!isJerkMonitorEnabled(context)) {
            TraceLogger.d("JerkHandler", "startJerk: not enableJerkMonitor");
            return;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!isJerkMonitorEnabled(context)) {
                    return;
                }
                // Two start calls before the first task runs would each post a task; this flag
                // turns the second into a no-op.
                if (watching) {
                    TraceLogger.w("JerkHandler", "already started");
                    return;
                }
                if (null == jerkMonitor) {
                    jerkMonitor = new JerkMonitor();
                }
                jerkMonitor.start();

                // 监听 Activity resume
                if (null == resumeReceiver) {
                    resumeReceiver = new ActivityResumeReceiver();
                    IntentFilter filter = new IntentFilter("com.alipay.mobile.framework.ACTIVITY_RESUME");
                    LocalBroadcastManager
                            .getInstance(AppContextWrapper.fromContext(context))
                            .registerReceiver(resumeReceiver, filter);
                }

                watching = true;
            }
        });
    }

    public final void stopJerkWatch(Context context) {
        TraceLogger.d("JerkHandler", "stopJerkWatch() called");

        if (!SystemUtil.isUIEntryLaunch(context)) {
            return;
        }
        // A null context means only the cached flag counts; if no start ever read the preference,
        // this is false and stop does nothing.
        if (!isJerkMonitorEnabled(null)) {
            TraceLogger.d("JerkHandler", "stopJerk: not enableJerkMonitor");
            return;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (!isJerkMonitorEnabled(null)) {
                    return;
                }
                if (!watching) {
                    TraceLogger.i("JerkHandler", "already stopped");
                    return;
                }
                // The monitor is dropped after stopping, so a later start builds a new
                // JerkMonitor.
                if (jerkMonitor != null) {
                    jerkMonitor.stop();
                    jerkMonitor = null;
                }

                if (resumeReceiver != null) {
                    LocalBroadcastManager.getInstance(null).unregisterReceiver(resumeReceiver);
                    resumeReceiver = null;
                }

                watching = false;
            }
        });
    }

    private boolean isJerkMonitorEnabled(@Nullable Context context) {
        if (jerkEnabled == null) {
            // Without a cached value or a context the answer is false and is not cached, so a
            // later call with a context can still read the preference.
            if (context == null) {
                return false;
            }
            jerkEnabled = SharedPreferenceUtil.getInstance()
                .getDefaultSharedPreference(context).getBoolean("enable_quinox_jerk_monitor", false);
            TraceLogger.i("JerkHandler", "jerk monitor enabled = " + jerkEnabled);
        }
        return jerkEnabled;
    }

    /**
     * On the main thread the task runs at once; otherwise it is posted to the application's main
     * handler, so start and stop may return before the work is done.
     */
    private static void runOnMainThread(Runnable task) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            task.run();
        } else {
            Handler mainHandler = LauncherApplicationWrapper.getInstance().getMainHandler();
            mainHandler.post(task);
        }
    }

    @MpaasClassInfo(ExportJarName="unknown", Level="framework", Product=":android-phone-mobilesdk-quinox")
    private static final class ActivityResumeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();

            TraceLogger.i("JerkHandler", "received broadcast: " + action);
            // After the first resume broadcast the watch stops and this receiver removes itself,
            // so later resumes are not observed.
            if ("com.alipay.mobile.framework.ACTIVITY_RESUME".equals(action)) {
                JerkWatcher.getInstance().stopJerkWatch(context);
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            }
        }

    }

    @MpaasClassInfo(ExportJarName="unknown", Level="framework", Product=":android-phone-mobilesdk-quinox")
    static final class AppContextWrapper extends ContextWrapper {
        private Application application;

        /**
         * Walks getApplicationContext until an Application is reached; reaching null ends the walk
         * with IllegalStateException.
         */
        static AppContextWrapper fromContext(Context context) {
            Context app = context;
            while (app != null && !(app instanceof Application)) {
                app = app.getApplicationContext();
            }
            if (app == null) {
                throw new IllegalStateException("context is not application: " + context);
            }
            return new AppContextWrapper((Application) app);
        }

        private AppContextWrapper(Application base) {
            super(base);
            this.application = base;
        }

        /**
         * Returning the Application instead of the wrapper means
         * LocalBroadcastManager.getInstance, which calls getApplicationContext, keys on the
         * Application.
         */
        @Override
        public Context getApplicationContext() {
            return this.application;
        }

    }

}
