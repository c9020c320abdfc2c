package com.galdarix.iservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.galdarix.iservice.module.eventmessage.TokenExpiredMessage;
import com.galdarix.iservice.module.login.LoginActivity;
import com.galdarix.iservice.utils.GrowIoUtil;
import com.galdarix.iservice.utils.PushUtil;
import com.galdarix.iservice.utils.SpUtils;
import com.growingio.android.sdk.collection.GrowingIO;
import com.mpaas.nebula.adapter.api.MPNebula;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final AppRobot robot = new AppRobot();
    private MainActivity main;

    @Before
    public void setUp() {
        AppRobot.startServer();
        main = robot.launch(MainActivity.class, new Intent());
    }

    @After
    public void tearDown() {
        robot.finishAll();
    }

    @Test
    public void showsPresetAppPageAndTellsItOfResume() {
        assertEquals(main.getColor(R.color.colorTool), main.getWindow().getStatusBarColor());
        LinearLayout mainLl = main.findViewById(R.id.main_ll);
        WebView page = (WebView) mainLl.getChildAt(0);
        assertEquals(MPNebula.getAppUrl("20210925"), shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("\"resume\""));
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        main.onBackPressed();
        assertEquals("再按一次退出爱服务-商端", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void tokenExpiryLogsOut() {
        AppRobot.storeSession("ENGINEER01", "secret01");
        SpUtils.setOrgCode("ORG01");
        SpUtils.setId("1001");
        SpUtils.setLoginName("ENGINEER01");
        GrowIoUtil.setUserId("ENGINEER01");
        PushUtil.bindAlias("ENGINEER01");

        EventBus.getDefault().post(new TokenExpiredMessage());
        ShadowLooper.idleMainLooper();

        assertNull(GrowingIO.getInstance().getUserId());
        assertTrue(PushServiceFactory.getCloudPushService().getAliases().isEmpty());
        assertFalse(PushServiceFactory.getCloudPushService().isPushChannelOn());
        assertEquals("", SpUtils.getToken() + SpUtils.getSourceId() + SpUtils.getEnployeeNumber() + SpUtils.getOrgCode());
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("hsics", 0).getString("id", "")
                + RuntimeEnvironment.getApplication().getSharedPreferences("hsics", 0).getString("loginName", ""));
        assertEquals(LoginActivity.class.getName(), AppRobot.nextStarted().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
