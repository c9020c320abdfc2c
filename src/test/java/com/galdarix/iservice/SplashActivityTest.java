/*
 * Drives the splash screen from the app's launcher intent, through its permission request, to the
 * screen it opens next, against AppRobot's local server. launch answers the permission screen by
 * granting or withholding the permissions, then pauses and resumes the activity. The tests vary
 * the stored session to reach the login screen, the main screen or a closed app. They check the
 * session data, analytics identity and push alias that each path leaves behind.
 */
package com.galdarix.iservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.galdarix.iservice.module.login.LoginActivity;
import com.galdarix.iservice.module.login.SplashActivity;
import com.galdarix.iservice.utils.SpUtils;
import com.growingio.android.sdk.collection.GrowingIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private final AppRobot robot = new AppRobot();
    private Application app;

    @Before
    public void setUp() {
        // Started before each test so the splash's session requests have a server to answer them.
        AppRobot.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        robot.finishAll();
    }

    /**
     * Starts the splash by its launcher intent; the user answers Android's permission screen.
     */
    private SplashActivity launch(boolean allow) {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = robot.launch(SplashActivity.class, launcher);
        // The splash is expected to ask for six permissions at once, so a change to that list
        // fails here before any test-specific check.
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertEquals(6, asked.length);
        if (allow) {
            shadowOf(app).grantPermissions(asked);
        }
        // Pausing and resuming mimics the return from Android's permission screen, giving the
        // splash a resume after the grants are in place.
        robot.controller(splash).pause().resume();
        return splash;
    }

    @Test
    public void grantedWithoutSessionOpensLogin() {
        launch(true);
        assertEquals(LoginActivity.class.getName(), AppRobot.nextStarted().getComponent().getClassName());
    }

    @Test
    public void deniedShowsToastAndCloses() {
        // Only the camera is granted beforehand, so at least one of the six permissions asked for
        // stays denied.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        SplashActivity splash = launch(false);
        AppRobot.idleUntil(splash::isFinishing);
        assertEquals(app.getString(R.string.authorization), ShadowToast.getTextOfLatestToast());
        // No further screen is opened after the denial.
        assertEquals(null, AppRobot.nextScreen());
    }

    @Test
    public void acceptedTokenRebuildsSessionAndOpensMain() {
        // A stored session makes the splash validate it with the server instead of going straight
        // to login.
        AppRobot.storeSession("ENGINEER01", "secret01");
        launch(true);
        assertEquals(MainActivity.class.getName(), AppRobot.nextStarted().getComponent().getClassName());
        assertTrue(SpUtils.getLoginInfo().contains(SpUtils.getToken()));
        assertTrue(SpUtils.getLoginInfo().contains("\"userCode\":\"ENGINEER01\""));
        assertEquals("ORG01", SpUtils.getOrgCode());
        assertTrue(SpUtils.getUserInfo().contains("\"hsicrm_servicestationcode\":\"ST01\""));
        assertEquals("ENGINEER01", GrowingIO.getInstance().getUserId());
        assertEquals("-A-B", GrowingIO.getInstance().getPeopleVariables().get("industryCode"));
        assertTrue(PushServiceFactory.getCloudPushService().getAliases().contains("ENGINEER01"));
    }

    @Test
    public void rejectedTokenIsClearedAndOpensLogin() {
        AppRobot.storeSession("ENGINEER01", "secret01");
        // Replacing the stored token with one the server rejects sends the splash down the
        // re-login path, which must also blank the token.
        SpUtils.setToken("expired-token");
        launch(true);
        assertEquals(LoginActivity.class.getName(), AppRobot.nextStarted().getComponent().getClassName());
        assertEquals(app.getString(R.string.log_in_again), ShadowToast.getTextOfLatestToast());
        assertEquals("", SpUtils.getToken());
    }

    @Test
    public void failedUserInfoUnbindsPushAndOpensLogin() {
        // This account's user info cannot be fetched, so the splash must undo the push binding:
        // its alias is gone and the push channel is off.
        AppRobot.storeSession("NOPROFILE", "secret02");
        launch(true);
        assertEquals(LoginActivity.class.getName(), AppRobot.nextStarted().getComponent().getClassName());
        assertFalse(PushServiceFactory.getCloudPushService().getAliases().contains("NOPROFILE"));
        assertFalse(PushServiceFactory.getCloudPushService().isPushChannelOn());
    }
}
