/*
 * Shows a centred error message, hidden by default, that retries playback when tapped.
 * setErrorHint turns an error code and a detail number into text: a built-in string plus the
 * detail in parentheses. That text can be replaced by a hint from the BeeHive_VideoErrorInfo
 * config entry whose code list contains the error. The text is kept in errorHint, so it can be set
 * before or after inflation. A tap calls onReplay on the operation listener, which stops the
 * player, plays again and reports action_error_replay, and then the hint is hidden.
 */
package com.alipay.mobile.beehive.video.plugin.plugins.prompts;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;
import com.alipay.mobile.beehive.video.plugin.base.IPlayerPlugin;
import com.alipay.mobile.beevideo.R;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product" , Product = ":android-phone-wallet-beevideo")
public class ErrorHintPlugin extends BaseUIPlugin {
    /**
     * Holds the last computed hint, which viewInflated applies if it was set before the layout
     * existed.
     */
    private String errorHint;
    private TextView errorHintView;

    public ErrorHintPlugin(Context context) {
        super(context);
    }

    public ErrorHintPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ErrorHintPlugin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_player_err_hint;
    }

    @Override
    protected void viewInflated(Context context, View permanentView) {
        errorHintView = (TextView)findViewById(R.id.tv_error_hint);

        // The whole layout is clickable, not just the text, so a tap anywhere on the hint retries.
        permanentView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mOperListener != null) {
                    mOperListener.onReplay();
                }
                // Runs after the listener check, so the hint hides whether or not a listener is
                // set.
                hideControl(false);
            }
        });

        bindReplayListener(this); //监听onReplay事件
        if (errorHint != null) {
            errorHintView.setText(errorHint);
        }
    }

    private void bindReplayListener(ErrorHintPlugin errorHintPlugin) {
        errorHintPlugin.setOperListener(new IPlayerPlugin.BaseOperListener() {

            @Override
            public void onReplay() { //重试
                // Stops first, then plays, so every retry goes through a stop and a fresh play
                // call.
                mPlayer.realStop(false);
                mPlayer.play();

                if (mPlayerListener != null) {
                    mPlayerListener.playerToolbarAction("action_error_replay", true);
                }
            }

        });
    }

    public static ErrorHintPlugin createPlugin(Context context, UIConfig uiConfig, VideoConfig videoConfig, FrameLayout container) {
        ErrorHintPlugin plugin = new ErrorHintPlugin(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        container.addView(plugin, params);
        plugin.hideControl(false);
        return plugin;
    }

    public void setErrorHint(int error, int errorDesc) {
        LogUtils.logDebug("ErrorHintView", "setErrorHint, code=" + error + ", code_desc=" + errorDesc);
        // Defaults to the generic failure text, and only code -10000 swaps in the network error
        // text.
        int hintId = R.string.str_failed_other_reason;
        if (error == -10000) { //网络异常
            hintId = R.string.str_failed_network_error;
        }
        errorHint = mContext.getResources().getString(hintId);
        // Example: an errorDesc of 3 gives the chosen text followed by "(3)". This is the result
        // kept when the config has no match.
        errorHint += "(" + errorDesc + ")";

        // The config service may be absent, and then the built-in text stays.
        ConfigService configService = (ConfigService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(ConfigService.class.getName());
        if (configService != null) {
            String errConfig = configService.getConfig("BeeHive_VideoErrorInfo");
            LogUtils.logWarn("ErrorHintView", "setErrorHint, config=" + errConfig);
            // An empty or missing config skips parsing entirely.
            if (!TextUtils.isEmpty(errConfig)) {
                errorHint = getErrorHintFromConfig(errConfig, error, errorDesc, errorHint);
                LogUtils.logDebug("ErrorHintView", "setErrorHint, after parse from config service, mErrorHint=" + errorHint);
            }
        }
        // Before inflation errorHintView is null, so the stored text is applied by viewInflated
        // instead.
        if (mInflated) {
            errorHintView.setText(errorHint);
        }
    }

    /**
     * Expects JSON shaped like {"err":[{"c":"x|codes","m":"hint"}]}. Entries are checked in order
     * and the first match wins. An exception is logged, and whatever result holds at that point is
     * returned: defaultHint, unless a match was already found.
     */
    private static String getErrorHintFromConfig(String errConfig, int error, int errorDesc, String defaultHint) {
        String result = defaultHint;
        try {
            JSONObject errJsonObj = JSON.parseObject(errConfig);
            if (errJsonObj != null) {
                JSONArray errJsonArray = errJsonObj.getJSONArray("err");//错误码列表
                if (errJsonArray != null && errJsonArray.size() > 0) {
                    for (Object errJson : errJsonArray) {
                        if (errJson != null && errJson instanceof JSONObject) {
                            JSONObject entry = (JSONObject)errJson;
                            String codeList = entry.getString("c");
                            String hint = entry.getString("m");
                            if (!TextUtils.isEmpty(codeList)) {
                                // "c" must have at least two '|'-separated parts. Only the second
                                // part holds the codes, and the first is ignored.
                                String[] codeValues = codeList.split("\\|");
                                if (codeValues != null && codeValues.length >= 2) {
                                    String serverCode = codeValues[1];
                                    // Matching is by substring. With error -10000, a second part
                                    // such as "-10000,5" matches, and error 10 would also match
                                    // "100". Entries without a non-empty "m" are skipped.
                                    if (!TextUtils.isEmpty(serverCode)
                                            && serverCode.contains(String.valueOf(error))
                                            && !TextUtils.isEmpty(hint)) {
                                        // an unformattable hint is still used as is
                                        result = hint;
                                        // Only hints containing %d are formatted, with errorDesc
                                        // as the argument. For example, "Failed %d" with errorDesc
                                        // 7 becomes "Failed 7".
                                        if (hint.contains("%d")) {
                                            result = String.format(hint, errorDesc);
                                        }
                                        //找到了匹配的错误码，则找到结果
                                        break;
                                    }
                                }
                            }

                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logException("ErrorHintView", e);
        }
        return result;
    }

}
