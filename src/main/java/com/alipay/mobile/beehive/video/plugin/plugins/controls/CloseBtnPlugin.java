/*
 * Puts a close button in the top-left corner of the player, 13dp in from the top and left edges.
 * Its starting visibility comes from the UI config. A click calls the operation listener's
 * onClose, which stops and releases the player only when mPlayerListener exists and its
 * onStopClicked returns true. Otherwise the click leaves playback alone.
 */
package com.alipay.mobile.beehive.video.plugin.plugins.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.alipay.mobile.antui.iconfont.AUIconView;
import com.alipay.mobile.antui.utils.DensityUtil;
import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;
import com.alipay.mobile.beehive.video.plugin.base.IPlayerPlugin;
import com.alipay.mobile.beevideo.R;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 视频关闭按钮。
 *
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class CloseBtnPlugin extends BaseUIPlugin{

    /*************************** 关闭按钮  ***************************/
    private AUIconView closeButton;         //关闭按钮

    public static CloseBtnPlugin createPlugin(Context context, UIConfig uiConfig, VideoConfig videoConfig,
                                               FrameLayout parent){
        CloseBtnPlugin closeBtnView = new CloseBtnPlugin(context);
        FrameLayout.LayoutParams topToolbarLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        // Only left and top margins are set and no gravity is given, so the button sits at the
        // FrameLayout's default top-left corner.
        topToolbarLp.setMargins(DensityUtil.dip2px(context, 13.0f), DensityUtil.dip2px(context, 13.0f), 0, 0);
        parent.addView(closeBtnView,topToolbarLp);
        // The starting visibility comes only from uiConfig.showCloseBtnWhenStarted.
        if(uiConfig.showCloseBtnWhenStarted){
            closeBtnView.showControl(false, false);
        }else{
            closeBtnView.hideControl(false);
        }
        return closeBtnView;
    }

    public CloseBtnPlugin(Context context) {
        super(context);
    }

    public CloseBtnPlugin(Context context, AttributeSet attrSet) {
        super(context, attrSet);
    }

    public CloseBtnPlugin(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    @Override
    protected void viewInflated(Context context, View view) {
        closeButton = (AUIconView)view.findViewById(R.id.iv_top_finish_play);
        closeButton.setOnClickListener(new View.OnClickListener(){

            @Override
            @Instrumented
            public final void onClick(View v) {
                VdsAgent.onClick(this, v);
                // mOperListener is set by bindListeners, which viewInflated calls right after
                // installing this handler.
                if(mOperListener!=null) {
                    mOperListener.onClose();
                }
            }
        });
        bindListeners(this);
    }

    private void bindListeners(CloseBtnPlugin closeBtnView){
        closeBtnView.setOperListener(new IPlayerPlugin.BaseOperListener(){

            @Override
            public final void onClose() {
                // A missing player listener counts as false, so stopping needs an explicit true
                // from onStopClicked.
                if(mPlayerListener!=null? mPlayerListener.onStopClicked() : false){
                    // The player is stopped before it is released, and both happen only after the
                    // listener approves.
                    mPlayer.stop();
                    // 播放释放
                    mPlayer.release();
                }
            }
        });
    }

    @Override
    public int getLayoutId(){
        return R.layout.layout_close_btn_view;
    }

}
