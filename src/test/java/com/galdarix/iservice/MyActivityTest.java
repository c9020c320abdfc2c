package com.galdarix.iservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.galdarix.iservice.module.login.LoginActivity;
import com.galdarix.iservice.module.my.MyActivity;
import com.galdarix.iservice.utils.PushUtil;
import com.galdarix.iservice.utils.SpUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {
    private final AppRobot robot = new AppRobot();

    @After
    public void tearDown() {
        robot.finishAll();
    }

    private static String session() {
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("hsics", 0);
        return SpUtils.getSourceId() + SpUtils.getEnployeeNumber() + sp.getString("id", "") + SpUtils.getToken()
                + sp.getString("loginName", "") + SpUtils.getOrgCode() + SpUtils.getLoginInfo() + SpUtils.getUserInfo();
    }

    private static Dialog confirm(MyActivity my) {
        ShadowLooper.idleMainLooper();
        my.findViewById(R.id.btn_my_logout).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void logoutAsksFirstThenClearsSessionAndLeavesForLogin() {
        SpUtils.setSourceId("S");
        SpUtils.setEnployeeNumber("E");
        SpUtils.setId("I");
        SpUtils.setToken("T");
        SpUtils.setLoginName("L");
        SpUtils.setOrgCode("O");
        SpUtils.setLoginInfo("G");
        SpUtils.setUserInfo("U");
        PushUtil.bindAlias("E");
        MyActivity my = robot.launch(MyActivity.class, new Intent());

        Dialog dialog = confirm(my);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_alert_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("SEITLOGU", session());
        assertNull(AppRobot.nextScreen());
        assertFalse(my.isFinishing());

        dialog = confirm(my);
        dialog.findViewById(R.id.btn_alert_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("", session());
        assertFalse(PushServiceFactory.getCloudPushService().getAliases().contains("E"));
        assertEquals(LoginActivity.class.getName(), AppRobot.nextStarted().getComponent().getClassName());
        assertTrue(my.isFinishing());
    }
}
