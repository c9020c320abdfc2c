/*
 * Follows a notification click from the push SDK's popup helper into PopupPushActivity. The click
 * must start the popup screen. Given extras without a jump URL, that screen opens the main screen
 * and finishes itself. AppRobot.nextStarted hands back each started intent in turn.
 */
package com.galdarix.iservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.sdk.android.push.popup.PopupNotifyClick;
import com.galdarix.iservice.push.PopupPushActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PopupPushActivityTest {
    private final AppRobot robot = new AppRobot();

    @After
    public void tearDown() {
        robot.finishAll();
    }

    @Test
    public void noticeClickWithoutJumpUrlOpensMainScreen() {
        Map<String, String> extras = new HashMap<>();
        extras.put("type", "72");
        extras.put("workNo", "W0001");
        extras.put("rowId", "17");
        // The extras carry a type, a work number and a row id but no jump URL, which is the case
        // under test.
        PopupNotifyClick.clickNotice(RuntimeEnvironment.getApplication(), PopupPushActivity.class, "新工单", "W0001", extras);
        Intent click = AppRobot.nextStarted();
        assertEquals(PopupPushActivity.class.getName(), click.getComponent().getClassName());

        PopupPushActivity popup = robot.launch(PopupPushActivity.class, click);

        assertEquals(MainActivity.class.getName(), AppRobot.nextStarted().getComponent().getClassName());
        assertTrue(popup.isFinishing());
    }
}
