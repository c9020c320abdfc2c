/*
 * Stand-in for RxPermissions: request asks Android for the permissions through the activity and
 * emits once, true only when all are granted. Android answers after its permission screen closes,
 * so the grant is read when the activity resumes after that pause.
 */
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import io.reactivex.Observable;

public class RxPermissions {
    private static final int REQUEST_CODE = 42;
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(String... permissions) {
        if (allGranted(permissions)) {
            return Observable.just(true);
        }
        return Observable.create(emitter -> {
            Application application = activity.getApplication();
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                private boolean paused;

                @Override
                public void onActivityPaused(Activity a) {
                    paused |= a == activity;
                }

                @Override
                public void onActivityResumed(Activity a) {
                    if (a == activity && paused) {
                        application.unregisterActivityLifecycleCallbacks(this);
                        emitter.onNext(allGranted(permissions));
                        emitter.onComplete();
                    }
                }

                @Override
                public void onActivityCreated(Activity a, Bundle state) {
                }

                @Override
                public void onActivityStarted(Activity a) {
                }

                @Override
                public void onActivityStopped(Activity a) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity a, Bundle state) {
                }

                @Override
                public void onActivityDestroyed(Activity a) {
                }
            });
            // This asks for every listed permission, granted ones included, while RxPermissions
            // itself requests only those not yet granted.
            activity.requestPermissions(permissions, REQUEST_CODE);
        });
    }

    private boolean allGranted(String... permissions) {
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
