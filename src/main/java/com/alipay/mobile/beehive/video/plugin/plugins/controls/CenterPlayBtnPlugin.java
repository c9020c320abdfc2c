/*
 * Puts a 70dp play/pause button in the centre of the player and toggles playback from it.
 * createView adds the button to the parent and sets its starting visibility from the UI config.
 * viewInflated wires the image's click to an operation listener. That listener plays or pauses the
 * player based on mIsPlaying, reports the action to mPlayerListener, and refreshes the player's
 * controls. setPlaying keeps the icon in step with the state, and each visibility change is passed
 * to the player and posted on its event bus.
 */
package com.alipay.mobile.beehive.video.plugin.plugins.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alipay.mobile.antui.utils.DensityUtil;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.event.PlayerEvent;
import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;
import com.alipay.mobile.beehive.video.plugin.base.IPlayerPlugin;
import com.alipay.mobile.beehive.video.plugin.base.LazyLoadView;
import com.alipay.mobile.beehive.video.view.BeeVideoPlayerView;
import com.alipay.mobile.beevideo.R;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 视频中间播放按钮。
 *
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class CenterPlayBtnPlugin extends BaseUIPlugin{

    private ImageView playButton;    //播放暂停按钮

    public static CenterPlayBtnPlugin createView(Context context, BeeVideoPlayerView player, UIConfig uiConfig, VideoConfig videoConfig, FrameLayout parent){
        CenterPlayBtnPlugin centerPlayBtnPlugin = new CenterPlayBtnPlugin(context);
        centerPlayBtnPlugin.setPlayer(player);

        // 10dp of padding on every side of the 70dp box leaves about 50dp for the icon.
        int padding = DensityUtil.dip2px(context, 10.0f);
        centerPlayBtnPlugin.setPadding(padding, padding, padding,padding);
        FrameLayout.LayoutParams centerBtnViewLp = new FrameLayout.LayoutParams(DensityUtil.dip2px(context,70.0f),DensityUtil.dip2px(context,70.0f));
        centerBtnViewLp.gravity = Gravity.CENTER;
        parent.addView(centerPlayBtnPlugin,centerBtnViewLp);

        // The starting visibility comes only from uiConfig.showCenterPlayBtnWhenStarted.
        if(uiConfig.showCenterPlayBtnWhenStarted){
            centerPlayBtnPlugin.showControl(false, false);
        }else{
            centerPlayBtnPlugin.hideControl(false);
        }
        return centerPlayBtnPlugin;
    }

    public CenterPlayBtnPlugin(Context context) {
        super(context);
    }

    public CenterPlayBtnPlugin(Context context, AttributeSet attrSet) {
        super(context, attrSet);
    }

    public CenterPlayBtnPlugin(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    @Override
    protected void viewInflated(Context context, View view) {
        playButton = (ImageView)view.findViewById(R.id.iv_center_play_btn);

        playButton.setOnClickListener(new View.OnClickListener(){
            @Override
            @Instrumented
            public final void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Clicks do nothing until an operation listener is set. The choice between pause
                // and play is made from mIsPlaying at the moment of the click.
                if(mOperListener!=null) {
                    if(mIsPlaying) {
                        LogUtils.logDebug("CenterPlayBtnView", "call onPause");
                        mOperListener.onPause();
                    }else {
                        LogUtils.logDebug("CenterPlayBtnView", "call onPlay");
                        mOperListener.onPlay();
                    }
                }
            }
        });
        // Installs the operation listener that the click handler above reads, so a click handled
        // before this point is ignored.
        bindListeners(this);
        // Sets the starting icon now that playButton exists, because any earlier setPlaying call
        // returned early on a null button.
        updatePlayButton();
    }

    private void bindListeners(CenterPlayBtnPlugin centerBtnView){
        centerBtnView.setOperListener(new IPlayerPlugin.BaseOperListener(){

            @Override
            public final void onPlay() {
                //如果当前是暂停，开始播放
                mPlayer.play();
                // With no player listener the play still happens and only the toolbar report is
                // skipped.
                if(mPlayerListener!=null){
                    mPlayerListener.playerToolbarAction("action_center_play",true);
                }
                mPlayer.showOrHideAll("CenterBtn-onPlay", true, true, true);
            }

            @Override
            public final void onPause() {
                mPlayer.pause(BeeVideoPlayerView.PauseAction.ACTION_USER);
                if(mPlayerListener!=null){
                    mPlayerListener.playerToolbarAction("action_center_play",false);
                }
                // Same call as in onPlay, except the third flag is false instead of true.
                mPlayer.showOrHideAll("CenterBtn-onPause",true,false,true);
            }
        });

        // 界面可见性监听
        centerBtnView.setVisibleListener(new LazyLoadView.IVisibleListener() {
            @Override
            public final void onVisibleChanged(boolean isShow) {
                // Skipped when no player is attached yet, so neither the player nor the event bus
                // hears about the change.
                if (mPlayer != null)  {
                    mPlayer.setControlsVisChanged(isShow, CenterPlayBtnPlugin.this, "center_play_btn");
                    // The event carries the topic, this control's id, and the new visibility.
                    PlayerEvent playerEvent = new PlayerEvent("beebus://ui/controls_vis_changed", "center_play_btn", isShow);
                    mPlayer.getEventBus().post(playerEvent);
                }
            }
        });
    }

    @Override
    public int getLayoutId(){
        return R.layout.layout_center_toolbar;
    }

    @Override
    public void setPlaying(boolean isPlaying){
        // The super call updates mIsPlaying first, because updatePlayButton reads it.
        super.setPlaying(isPlaying);
        updatePlayButton();
    }

    private void updatePlayButton(){
        // Before inflation there is no button to update, and viewInflated calls this again once it
        // exists.
        if(playButton == null){
            return;
        }
        // The update is posted to the UI thread so setPlaying may be called from other threads.
        // mIsPlaying is read when the runnable runs, so quick toggles end on the latest state.
        runOnUIThread(new Runnable(){
            @Override
            public final void run() {
                if(mIsPlaying){
                    playButton.setImageResource(R.drawable.video_pause);
                }else{
                    playButton.setImageResource(R.drawable.video_play);
                }

            }
        });

    }

}
