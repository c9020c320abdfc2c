/*
 * Checks two helpers under Robolectric: the tag format of LogUtils.logWarn and the fallback of
 * JSONUtils.getBoolean.
 */
package com.alipay.mobile.beehive.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogAndJsonUtilsTest {

    @Test
    public void logTagIsWrappedOnce() {
        LogUtils.logWarn("Player", "hello");
        // The tag is wrapped once, as [BeeVideoPlayer,Player], and the doubly wrapped tag must
        // have no entries.
        assertEquals(1, ShadowLog.getLogsForTag("[BeeVideoPlayer,Player]").size());
        assertTrue(ShadowLog.getLogsForTag("[BeeVideoPlayer,[BeeVideoPlayer,Player]]").isEmpty());
    }

    @Test
    public void badBooleanGivesTheDefault() {
        JSONObject json = JSONObject.parseObject("{\"muted\":\"perhaps\",\"loop\":\"true\"}");
        // A value that is not a boolean, "perhaps", yields whichever default is passed, while the
        // string "true" parses as true.
        assertTrue(JSONUtils.getBoolean(json, "muted", true));
        assertFalse(JSONUtils.getBoolean(json, "muted", false));
        assertTrue(JSONUtils.getBoolean(json, "loop", false));
    }
}
