package com.galdarix.iservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.EditText;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alipay.mobile.h5container.api.H5Activity;
import com.galdarix.iservice.data.net.constant.HttpConstant;
import com.galdarix.iservice.module.login.LoginActivity;
import com.galdarix.iservice.utils.SpUtils;
import com.growingio.android.sdk.collection.GrowingIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final AppRobot robot = new AppRobot();
    private LoginActivity login;

    @Before
    public void setUp() {
        AppRobot.startServer();
        login = robot.launch(LoginActivity.class, new Intent());
        // The version check's answer ("当前是最新版本") comes first; it is cleared, so that a test
        // waiting for a toast waits for its own.
        AppRobot.idleUntil(SpUtils::getUpdateInfo);
        ShadowToast.reset();
    }

    @After
    public void tearDown() {
        robot.finishAll();
    }

    private void submit(String name, String password) {
        ((EditText) login.findViewById(R.id.et_userName)).setText(name);
        ((EditText) login.findViewById(R.id.et_psw)).setText(password);
        ShadowLooper.idleMainLooper();
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void nameFieldShowsUpperCase() {
        EditText name = login.findViewById(R.id.et_userName);
        name.setText("engineer01");
        assertEquals("ENGINEER01", name.getTransformationMethod().getTransformation(name.getText(), name).toString());
    }

    @Test
    public void emptyNameOrPasswordSendsNothing() {
        submit("", "secret01");
        assertEquals("请输入服务商编码", ShadowToast.getTextOfLatestToast());
        submit("ENGINEER01", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void goodLoginStoresSessionAndOpensMain() {
        submit("engineer01", "secret01");
        assertEquals(MainActivity.class.getName(), AppRobot.nextStarted().getComponent().getClassName());
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("hsics", 0);
        assertFalse(SpUtils.getToken().isEmpty());
        assertEquals("guid-1001", SpUtils.getSourceId());
        assertEquals("ENGINEER01", SpUtils.getEnployeeNumber());
        assertEquals("1001", sp.getString("id", ""));
        assertEquals("ENGINEER01", sp.getString("loginName", ""));
        assertEquals("ORG01", SpUtils.getOrgCode());
        assertTrue(SpUtils.getLoginInfo().contains(SpUtils.getToken()));
        assertTrue(SpUtils.getUserInfo().contains("\"hsicrm_regioncode\":\"RG01\""));
        assertEquals("ENGINEER01", GrowingIO.getInstance().getUserId());
        assertEquals("2", GrowingIO.getInstance().getPeopleVariables().get("orgCode"));
        assertEquals("-A-B", GrowingIO.getInstance().getPeopleVariables().get("industryCode"));
        assertTrue(PushServiceFactory.getCloudPushService().isPushChannelOn());
        assertTrue(PushServiceFactory.getCloudPushService().getAliases().contains("ENGINEER01"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordShowsServerError() {
        submit("ENGINEER01", "wrong");
        AppRobot.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("登陆失败:用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", SpUtils.getToken());
        assertNull(AppRobot.nextScreen());
    }

    @Test
    public void joinOpensAutomaticJoiningPage() {
        login.findViewById(R.id.join_tv).performClick();
        Intent page = AppRobot.nextStarted();
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        assertFalse(page.getBooleanExtra("showTitleBar", true));
        H5Activity h5 = robot.launch(H5Activity.class, page);
        WebView webView = (WebView) h5.getPage().getContentView();
        assertEquals(HttpConstant.URL_HOME + "automaticJoining", shadowOf(webView).getLastLoadedUrl());
    }
}
