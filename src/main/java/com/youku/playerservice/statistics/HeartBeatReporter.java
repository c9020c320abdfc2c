/*
 * Sends a periodic playback heartbeat to VpmProxy. The caller polls reportIfDue, which lets at
 * most one beat through per beatInterval. Each beat gathers the current video's fields from the
 * Player, the user status and the network values into a string map. The user status is filled in
 * by a background task started in the constructor, and the network values arrive through the
 * setters, so each beat carries whatever these hold at that moment.
 */
package com.youku.playerservice.statistics;

import android.os.AsyncTask;
import android.util.Log;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.youku.playerservice.Player;
import com.youku.playerservice.statistics.proxy.VpmProxy;
import com.youku.playerservice.util.MappingTable;

import java.util.Map;

@MpaasClassInfo(ExportJarName="unknown", Level="product", Product=":android-phone-wallet-beevideo")
public class HeartBeatReporter {

    /**
     * 心跳最小间隔时间 60 秒
     */
    long beatInterval = 1 * 60 * 1000;

    /**
     * 心跳上次触发点（空为 0）<br>
     * 每次触发成功上报更新
     */
    long lastBeatTime;

    /**
     * 是否为 VIP 用户<br>
     * 初始化时从 Playerconfig 中获取
     */
    boolean vip;

    /**
     * 是否登陆<br>
     * 初始化时从 Playerconfig 中获取
     */
    boolean loggedIn;

    private Player player;
    
    private String netWorkSpeed;
    private int netWorkIncome;
    private int aascEnabled;

    public HeartBeatReporter(Player player){
        this.player = player;
        loadUserStatus();
    }

    /**
     * 获取用户状态
     */
    private void loadUserStatus() {
        // Runs on a background thread; until it finishes, vip and loggedIn keep their default
        // false, so early beats report "n/a" and "false".
        new AsyncTask() {

            @Override
            protected final Object doInBackground(Object[] params) {
                return loadStatus();
            }

            private Void loadStatus() {
                try {
                    // Any exception, including one from a null reply of the token provider, is
                    // caught and printed, leaving both flags as they were.
                    vip = player.getConfig().getTokenProvider().call("isVip").equalsIgnoreCase("true");
                    loggedIn = (player.getConfig().getTokenProvider().call("isLogin").equalsIgnoreCase("true"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

        }.execute(new Void[0]);
    }

    /**
     * 报告心跳参数
     */
    private void reportBeat() {

        Log.d("HeartBeat", "beat!");

        Map<String, String> dStrings = new java.util.HashMap<String, String>();
        Map<String, Double> dDoubles = new java.util.HashMap<String, Double>();
        String format = MappingTable.qualityToFormat(player.getSdkVideoInfo().getQualityLevel());
        dStrings.put("vid", player.getSdkVideoInfo().getVid());
        dStrings.put("playWay", player.getSdkVideoInfo().isForcedTrial() ? "local" : "net");
        dStrings.put("isRTMPE", player.getSdkVideoInfo().isRtmp() + "");
        dStrings.put("isP2P", "false");
        dStrings.put("memberType", vip ? "vip" : "n/a");
        dStrings.put("isLogin", loggedIn + "");
        // When qualityToFormat yields "-1", the raw quality level is sent instead; for example, if
        // level 7 maps to "-1", format becomes "7".
        dStrings.put("format", "-1".equals(format) ?
        		player.getSdkVideoInfo().getQualityLevel() + ""
        		: format);
        dStrings.put("videoType", player.getSdkVideoInfo().getCtype()); /* 类型 */
        dStrings.put("netWorkIncome", netWorkIncome + "");
        dStrings.put("AASC_Enabled", aascEnabled + "");
        // Null until setNetWorkSpeed is first called.
        dStrings.put("netWorkSpeed", netWorkSpeed);
        // dDoubles is passed empty, so every heartbeat value travels as a string.
        VpmProxy.commitPlayHeartbeat(dStrings, dDoubles);
    }

    /**
     * 如果到达心跳时间间隔则上报
     */
    public final void reportIfDue() {
        // lastBeatTime starts at 0, so the first call always beats; afterwards a call 59999 ms
        // after the last beat is skipped and one at 60000 ms beats. The new time is stored before
        // the report is built.
        if ((System.currentTimeMillis() - lastBeatTime) >= beatInterval) {
            lastBeatTime = System.currentTimeMillis();
            reportBeat();
        }
    }

	public final void setNetWorkIncome(int value) {
		netWorkIncome = value;
	}

	public final void setNetWorkSpeed(Object value) {
		// String.valueOf turns a null argument into the text "null".
		netWorkSpeed = String.valueOf(value);
	}

	public final void setAascEnabled(int value) {
		aascEnabled = value;
	}

}
