/*
 * Shows watermarks over a video player, driven by four player events. get_video_info_success and
 * real_video_start build per-screen-mode watermark slots from the video info, and image watermarks
 * are downloaded into a local picture directory on the IO executor. real_video_start then decides
 * whether watermarks may show, and position updates switch each watermark on and off by its time
 * windows. Screen mode changes swap the active watermark and redraw it. A watermark whose refWnd
 * is 0 is drawn in the overlay WaterMarkView; any other refWnd hands the local image file to the
 * player through setWaterMarkInfo.
 */
package com.alipay.mobile.beehive.video.plugin.plugins.watermark;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.event.PlayerEvent;
import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;
import com.alipay.mobile.beevideo.R;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.monitor.traffic.AOPHelper;
import com.youku.player.util.Logger;
import com.youku.playerservice.data.BitStream;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.upsplayer.module.DisplayDTOS;
import com.youku.upsplayer.module.Watermark;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 水印插件
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class WaterMarkPlugin extends BaseUIPlugin {

    /**
     * Each constructor only passes through to BaseUIPlugin; waterMarkView stays null until
     * viewInflated assigns it, and every event handler dereferences it.
     */
    public WaterMarkPlugin(Context context) {
        super(context);
    }

    public WaterMarkPlugin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaterMarkPlugin(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Creates the plugin, makes it visible and adds it to the container at wrap-content size, so
     * the caller must pass a non-null container that will host the overlay.
     */
    public static WaterMarkPlugin createPlugin(Context context, UIConfig uiConfig,
                                               VideoConfig mediaConfig, FrameLayout container) {
        WaterMarkPlugin plugin = new WaterMarkPlugin(context);
        FrameLayout.LayoutParams containerLayoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                );
        plugin.setVisibility(VISIBLE);
        container.addView(plugin, containerLayoutParams);
        return plugin;
    }

    /**
     * Overlay that holds window-drawn watermarks (refWnd 0), the default watermark and the two
     * text watermarks.
     */
    private WaterMarkView waterMarkView;

    /**
     * Last info received with get_video_info_success; onScreenModeChange reads it to redraw the
     * default watermark, so a null here skips that redraw.
     */
    private SdkVideoInfo videoInfo;

    @Override
    protected void onPlayerSet() {
        // Needs mPlayer to be set already; after registration the event bus delivers these four
        // types to consumeEvent.
        List<String> eventTypeList = new ArrayList<>();
        eventTypeList.add("beebus://playerinfo/get_video_info_success");
        eventTypeList.add("beebus://playerinfo/real_video_start");
        eventTypeList.add("beebus://playerinfo/current_position_update");
        eventTypeList.add("beebus://ui/screen_mode_changed");
        mPlayer.getEventBus().register(eventTypeList, this);
    }

    /**
     * 事件回调.
     */
    @Override
    public boolean consumeEvent(PlayerEvent event) {
        LogUtils.logDebug("WaterMarkPlugin", "consumeEvent, event=" + event);
        // Three branches cast event.data to SdkVideoInfo, so those events must carry that type or
        // the cast throws; the result always comes from super, so this plugin never decides alone
        // whether an event is consumed.
        if ("beebus://playerinfo/get_video_info_success".equals(event.type)) {
            onGetVideoInfoSuccess((SdkVideoInfo)event.data);
        } else if ("beebus://playerinfo/real_video_start".equals(event.type)) {
            onRealVideoStart((SdkVideoInfo)event.data);
        } else if ("beebus://playerinfo/current_position_update".equals(event.type)) {
            onCurrentPositionUpdate((SdkVideoInfo)event.data);
        } else if ("beebus://ui/screen_mode_changed".equals(event.type)) {
            onScreenModeChange();
        }
        return super.consumeEvent(event);
    }


    /**
     * 概述：成功，返回视频详情
     */
    public void onGetVideoInfoSuccess(SdkVideoInfo videoInfo) {
        // The reference is stored before the null check, so a null info also clears what
        // onScreenModeChange later reads; watermarks are built only when the inner video info is
        // present.
        this.videoInfo = videoInfo;
            if (this.videoInfo == null) {
                return;
            }
            if (videoInfo.getVideoInfo() != null) {
                // 初始化状态, 仅仅执行赋值和初始化, 不做任何真正意义上的UI展示.
                constructWaterMarks(videoInfo, videoInfo.getVideoInfo().getWatermarks());
            }
    }

    /**
     * 概述：开始播放的时候，找出哪些水印需要展示
     */
    public void onRealVideoStart(SdkVideoInfo videoInfo) {
        // Builds the watermarks again only if no current watermark was chosen yet, then computes
        // shouldShowWaterMark and either draws the default watermark or hands over to the
        // position-based update.
        if (videoInfo == null) {
            return;
        }

        // 初始化新的时候，对水印进行重新赋值.
        if (currentWatermark == null && videoInfo.getVideoInfo() != null) {
            // 初始化状态, 仅仅执行赋值和初始化, 不做任何真正意义上的UI展示.
            constructWaterMarks(videoInfo, videoInfo.getVideoInfo().getWatermarks());
        }
        // Counts as stream play only when a stream is selected and its logo is neither empty nor
        // the literal "none".
        boolean isStreamPlay = false;

        BitStream bitStream = videoInfo.getSelectedStream();
        String streamId;
        if (bitStream != null
                && !TextUtils.isEmpty(streamId = videoInfo.getSelectedStream().getLogo())
                && !"none".equals(streamId)) {
            isStreamPlay = true;
        }

        // True when the video is allowed and the selected stream carries no logo.
        boolean isDownloadPlayShowWaterMark = videoInfo.isAllowed() && !isStreamPlay;
        Logger.d("WaterMarkPlugin", "isDownloadPlayShowWaterMark=" + isDownloadPlayShowWaterMark);
        // Example: logo "none", isAllowed false, isQualityDefault true, isStreamingOnly true and
        // smallWatermark set gives false || false || true, so watermarks may show.
        shouldShowWaterMark = isDownloadPlayShowWaterMark || (!isStreamPlay && !videoInfo.isQualityDefault()) ||
                (videoInfo.isStreamingOnly() && (smallWatermark != null || fullScreenHorizontalWatermark != null || fullScreenVerticalWatermark != null || currentWatermark != null));
        LogUtils.logWarn("WaterMarkPlugin", "onRealVideoStart, mShouldShowWaterMark=" + shouldShowWaterMark);

        // 视频需要显示的时候， 先显示默认的水印.
        // 默认显示的逻辑
        if (smallWatermark == null && fullScreenHorizontalWatermark == null &&
                fullScreenVerticalWatermark == null && currentWatermark == null) {
            // isExclusive  独播水印.
            if (shouldShowWaterMark) {
                // Reached only when no image watermark slot or current watermark exists.
                // hasShownDefaultWaterMark lets onScreenModeChange redraw the default mark in the
                // new size; when any watermark exists, the else branch below draws it at the
                // player's current position.
                waterMarkView.show();
                Logger.d("WaterMarkPlugin", "showDefaultWaterMark");
                boolean isSmallMode = !mPlayer.isFullScreen();
                hasShownDefaultWaterMark = true;
                waterMarkView.showDefaultWaterMark(videoInfo.isExclusive(), isSmallMode);
            } else {
                // The overlay itself is made visible even here; only its watermark is hidden.
                waterMarkView.show();
                Logger.d("WaterMarkPlugin", "hideWaterMark");
                waterMarkView.hideWaterMark();
            }
        } else {
            // 更新时间点的水印处理.
            updateWaterMarkAtPosition(videoInfo, mPlayer.getCurrentPosition());
        }

    }

    /**
     * Applied to the first display entry of image watermarks when the video is streaming-only,
     * e.g. width 200 becomes 70 and posX 40 becomes 14.
     */
    private float waterMarkScale = 0.35f;
    /**
     * Edge flag, so show and hide run once when the position enters or leaves a window, not on
     * every update.
     */
    private boolean isWaterMarkShown = false;

    /**
     * Acts only on currentWatermark; the text watermarks are handled by updateYoukuNum and
     * updateLicenseNum.
     */
    private void updateWaterMarkAtPosition(SdkVideoInfo videoInfo, long currentPosition) {
        // 更新时间点的水印处理.
        if (videoInfo == null) {
            return;
        }
        if (currentWatermark != null) {
            // An rsType 2 watermark is drawn even when shouldShowWaterMark is false; any other
            // type needs that flag.
            if (!shouldShowWaterMark && currentWatermark.rsType != 2) {
                return;
            }
            // The overlay is made visible on every call for window-drawn marks, whether or not a
            // window matches.
            if (currentWatermark.refWnd == 0) {
                waterMarkView.show();
            }
            // Position and window bounds are compared in the same units, which
            // onCurrentPositionUpdate treats as milliseconds (its 5000 marks five seconds).
            DisplayDTOS displayDTOS = findDisplayDTOS(currentWatermark.displayDTOS, (int)currentPosition);
            if (displayDTOS != null && !isWaterMarkShown) {
                isWaterMarkShown = true;
                // Window-drawn marks use the raw display entry in overlay coordinates; other marks
                // wait for the image file and are then placed by the player as fractions of the
                // video size.
                if (currentWatermark.refWnd == 0) {
                    waterMarkView.showWaterMark(currentWatermark, currentWatermark.rsUrl, displayDTOS.posX, displayDTOS.posY, displayDTOS.width, displayDTOS.height, mPlayer.isFullScreen());
                    Logger.d("WaterMarkPlugin", "showWaterMark in window");
                } else if (!new File(currentFilePath).exists() || (mIsFileDownLoading && !mIsFileDownloaded)) {
                    // Nothing is drawn before the image file is here, so a later update tries again.
                    isWaterMarkShown = false;
                } else {
                    int videoWidth = mPlayer.getVideoWidth();
                    int videoHeight = mPlayer.getVideoHeight();
                    if (videoInfo.getSelectedStream() != null) {
                        videoWidth = mPlayer.getVideoWidth();
                        videoHeight = mPlayer.getVideoHeight();
                    }
                    // Screen density is passed so the player can scale the watermark's width and
                    // height.
                    float density = mContext.getResources().getDisplayMetrics().density;

                    // Top-left is the default; the switch below measures from another corner.
                    // Example: 1280x720 video, posX 40, posY 20, size 200x60, refCoord 2 gives x =
                    // (1280-200-40)/1280 = 0.8125 and y = (720-60-20)/720 ≈ 0.889.
                    float waterMarkPosX = (float)displayDTOS.posX / videoWidth;
                    float waterMarkPosY = (float)displayDTOS.posY / videoHeight;

                    switch (currentWatermark.refCoord) {
                        case 2: // 右下
                            waterMarkPosX = (float)(videoWidth - displayDTOS.width - displayDTOS.posX) / videoWidth;
                            waterMarkPosY = (float)(videoHeight - displayDTOS.height - displayDTOS.posY) / videoHeight;
                            break;
                        case 3: // 左下
                            waterMarkPosY = (float)(videoHeight - displayDTOS.height - displayDTOS.posY) / videoHeight;
                            break;
                        case 1: // 右上.
                            waterMarkPosX = (float)(videoWidth - displayDTOS.width - displayDTOS.posX) / videoWidth;
                            break;
                        default:  // 左上
                            break;
                    }
                    Logger.d("WaterMarkPlugin", "showWaterMark in video");
                    // The first argument 1 switches the in-video watermark on with the local file;
                    // 0 in the hide branch switches it off.
                    mPlayer.setWaterMarkInfo(1, currentFilePath, displayDTOS.width, displayDTOS.height, waterMarkPosX, waterMarkPosY, density);
                }
            }

            // 隐藏.
            if (displayDTOS == null && isWaterMarkShown) {
                // Runs only after a show, so leaving a window hides the mark once, through the
                // same path it was drawn by.
                Logger.d("WaterMarkPlugin", "hide watermark. currentPosition=" + currentPosition);
                isWaterMarkShown = false;
                if (currentWatermark.refWnd == 0) {
                    waterMarkView.hideWaterMark();
                } else {
                    mPlayer.setWaterMarkInfo(0, this.currentFilePath, 0, 0, 0, 0, 0);
                }
            }
        }
    }

    /**
     * 概述：根据当前播放位置， 来找到是否有可展示的水印
     */
    public void onCurrentPositionUpdate(SdkVideoInfo videoInfo) {
        // Null info does nothing; otherwise the default text marks, then the image mark and then
        // both text marks are updated at the same truncated position.
        if (videoInfo != null) {
            int currentPosition = (int)mPlayer.getCurrentPosition();
            // 在优酷号和LicenseNum水印都没有的时候，才显示默认的YoukuNum和licenseNum
            if (licenseNumWatermark == null && youkuNumWatermark == null) {
                // Default text marks appear only when the video info supplied neither text
                // watermark. They are redrawn on every update before 5000, and the flag makes the
                // hide happen once afterwards.
                if (currentPosition < 5000) {
                    // 刚进入显示,过 5秒钟以后，就消失掉忽略掉.
                    waterMarkView.show();
                    Logger.d("WaterMarkPlugin", "showDefaultYoukuNumAndLicenseNum");
                    waterMarkView.showDefaultYoukuNumAndLicenseNum(videoInfo);
                    mHasShowDefaultYoukuNumberAndLicenseNum = true;
                } else {
                    if (mHasShowDefaultYoukuNumberAndLicenseNum) {
                        mHasShowDefaultYoukuNumberAndLicenseNum = false;
                        Logger.d("WaterMarkPlugin", "hideDefaultYoukuNumAndLicenseNum");
                        waterMarkView.hideDefaultYoukuNumAndLicenseNum();
                    }
                }
            }
            // 时间点，来显示水印.
            updateWaterMarkAtPosition(videoInfo, currentPosition);
            // Text watermarks ignore shouldShowWaterMark; they follow only their own time windows.
            updateYoukuNum(currentPosition);
            updateLicenseNum(currentPosition);
        }
    }

    /**
     * Same edge-triggered show and hide as the image watermark, but only the entry's position is
     * passed, not its size.
     */
    private void updateYoukuNum(int currentPosition) {
        // YoukNum 的时间点的更新.
        if (youkuNumWatermark != null) {
            DisplayDTOS displayDTOS = findDisplayDTOS(youkuNumWatermark.displayDTOS, currentPosition);
            if (displayDTOS != null && !isYoukuNumShown) {
                isYoukuNumShown = true;
                waterMarkView.showYoukuNum(youkuNumWatermark, displayDTOS.posX, displayDTOS.posY);
                Logger.d("WaterMarkPlugin", "showYoukuNum!");
            }

            // 隐藏.
            if (displayDTOS == null && isYoukuNumShown) {
                isYoukuNumShown = false;
                waterMarkView.hideYoukuNum();
                Logger.d("WaterMarkPlugin", "hideYoukuNum!");
            }
        }
    }

    /**
     * Mirrors updateYoukuNum for the license watermark, with its own isLicenseNumShown flag.
     */
    private void updateLicenseNum(int currentPosition) {
        // LicenseNum 的时间点的更新.
        if (licenseNumWatermark != null) {
            DisplayDTOS displayDTOS = findDisplayDTOS(licenseNumWatermark.displayDTOS, currentPosition);
            if (displayDTOS != null && !isLicenseNumShown) {
                isLicenseNumShown = true;
                waterMarkView.showLicenseNum(licenseNumWatermark, displayDTOS.posX, displayDTOS.posY);
                Logger.d("WaterMarkPlugin", "showLicenseNum");
            }

            // 隐藏.
            if (displayDTOS == null && isLicenseNumShown) {
                isLicenseNumShown = false;
                waterMarkView.hideLicenseNum();
                Logger.d("WaterMarkPlugin", "hideLicenseNum");
            }
        }
    }

    /**
     * Returns null for a null array or when no entry matches.
     */
    private static DisplayDTOS findDisplayDTOS(DisplayDTOS[] displayDTOSes, int time){
        DisplayDTOS displayDTOS = null;
        if(displayDTOSes != null) {
            for(int i = 0; i < displayDTOSes.length; i++){
                int start = displayDTOSes[i].start;
                // A duration of 0 means open-ended from start and returns at once; other entries
                // match on the closed range start..start+duration, and the last match wins.
                // Example: {0,3000} and {2000,5000} give the second entry at 2500 and null at
                // 8000.
                if (time >= start && displayDTOSes[i].duration == 0) {
                    displayDTOS = displayDTOSes[i];
                    return displayDTOS;
                } else {
                    int end = displayDTOSes[i].start + displayDTOSes[i].duration;
                    if (time >= start && time <= end) {
                        displayDTOS = displayDTOSes[i];
                    }
                }
            }
        }
        return displayDTOS;
    }

    /**
     * Computed once when the class loads; both the layout of image files and the download task use
     * it.
     */
    private static final String waterMarkDir = Environment.getExternalStorageDirectory().getPath() + "/alipay/pictures/";
    /**
     * Text watermarks: rsType 1 with non-empty text, type 2 goes to youkuNumWatermark and type 3
     * to licenseNumWatermark.
     */
    private Watermark youkuNumWatermark;
    private Watermark licenseNumWatermark;
    /**
     * The image watermark that position updates and scheduleShow act on, paired with
     * currentFilePath, its local image file.
     */
    private Watermark currentWatermark;
    private String currentFilePath;
    /**
     * One slot per displayMode; when several watermarks share a mode, the last in the array wins.
     */
    private Watermark allModeWatermark;
    private String allModeFilePath;
    private Watermark fullScreenVerticalWatermark;
    private String fullScreenVerticalFilePath;
    private Watermark fullScreenHorizontalWatermark;
    private String fullScreenHorizontalFilePath;
    private Watermark smallWatermark;
    private String smallFilePath;

    /**
     * Fills the slots from the array, then picks currentWatermark for the present screen mode; a
     * null array leaves every field as it was.
     */
    private void constructWaterMarks(SdkVideoInfo videoInfo, Watermark[] watermarks) {

         if (watermarks != null) {
            for (int i = 0; i < watermarks.length; i++) {
                Watermark watermark = watermarks[i];
                // 动态字符串, 比如优酷编号.
                if (watermark.rsType == 1 && !TextUtils.isEmpty(watermark.text)) {
                    if (watermark.type == 2) { // 优酷号
                        youkuNumWatermark = watermark;
                    }
                    if (watermark.type == 3) { // LicenseNum.
                        licenseNumWatermark = watermark;
                    }
                }

                // Any watermark that is not rsType 1 and has a URL is treated as an image. Its
                // file name is the part after the last "/", with ".png" added if it has no dot,
                // e.g. "x/abc123" gives "abc123.png".
                if (watermark.rsType != 1 && !TextUtils.isEmpty(watermark.rsUrl)) {
                    String waterFileName = watermark.rsUrl.substring(watermark.rsUrl.lastIndexOf("/") + 1);
                    if (!waterFileName.contains(".")) {
                        waterFileName = waterFileName + ".png";
                    }

                     // Only displayDTOS[0] is scaled, and it is changed in place on the Watermark
                     // object.
                     if(videoInfo.isStreamingOnly()) {
                         watermark.displayDTOS[0].width = (int)(watermark.displayDTOS[0].width * waterMarkScale);
                         watermark.displayDTOS[0].height = (int)(watermark.displayDTOS[0].height * waterMarkScale);
                         watermark.displayDTOS[0].posX *= waterMarkScale;
                         watermark.displayDTOS[0].posY *= waterMarkScale;
                     }
                    // The directory must exist before the file check and the download below.
                    File dir = new File(waterMarkDir);
                    if (!dir.exists()) { // 创建目录
                        dir.mkdirs();
                    }
                    // 下载水印图片资源.
                    final String fileName = waterMarkDir + "/" + waterFileName;

                    File file = new File(fileName);
                    // A download starts only when the file is not there yet. mIsFileDownLoading is
                    // never reset, so after a download the check above relies on mIsFileDownloaded.
                    // That flag is shared by every download; an image still downloading is not
                    // there under its name yet.
                    if (!file.exists()) {
                        mIsFileDownLoading = true;
                        downloadWaterMarkFile(watermark.rsUrl, fileName);
                    }
                    // Only modes 0 to 3 fill a slot; other modes are downloaded but never drawn.
                    switch (watermark.displayMode) { // 0 全局水印  1 全屏横屏水印 2 全屏竖屏水印 3 小屏水印
                        case 3: // 小屏
                            smallWatermark = watermark;
                            smallFilePath = fileName;
                            break;
                        case 0: // 全局水印
                            allModeWatermark = watermark;
                            allModeFilePath = fileName;
                            break;
                        case 2: // 全屏竖屏
                            fullScreenVerticalWatermark = watermark;
                            fullScreenVerticalFilePath = fileName;
                            break;
                        case 1: // 全屏横屏
                            fullScreenHorizontalWatermark = watermark;
                            fullScreenHorizontalFilePath = fileName;
                            break;
                        default:
                            break;
                    }
                }
            } // end of for.
             // The screen mode is worked out the same way as in onScreenModeChange.
             Logger.d("WaterMarkPlugin", "constructWaterMarks!");

            // 0 stands for small screen, 1 for full-screen landscape, 2 for full-screen portrait;
            // full screen in any other orientation falls back to 0.
            int screenDirectionType = 0;
            int fullScreenHorizontalDirectionType = 1;
            int fullScreenVerticalDirectionType = 2;

            int direction = mPlayer.getScreenDirection();
            if (mPlayer.isFullScreen()) {
                if (direction == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    screenDirectionType = fullScreenHorizontalDirectionType;
                } else if (direction == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    screenDirectionType = fullScreenVerticalDirectionType;
                }
            }
            // A slot is copied only when it is filled, so an empty slot keeps whatever
            // currentWatermark held before.
            switch (screenDirectionType) {
                case 1 : // 全屏横屏水印
                    if (fullScreenHorizontalWatermark != null) {
                        currentWatermark = fullScreenHorizontalWatermark;
                        currentFilePath = fullScreenHorizontalFilePath;
                    }
                    break;
                case 2 : // 全屏竖屏水印.
                    if (fullScreenVerticalWatermark != null) {
                        currentWatermark = fullScreenVerticalWatermark;
                        currentFilePath = fullScreenVerticalFilePath;
                    }
                    break;
                case 0 : // 小屏
                default:
                    if (smallWatermark != null) {
                        currentWatermark = smallWatermark;
                        currentFilePath = smallFilePath;
                    }

                    break;
            }
            // 全局水印.
            if (allModeWatermark != null) {
                // A global watermark overrides the choice by screen mode.
                currentWatermark = allModeWatermark;
                currentFilePath = allModeFilePath;
            }
        }
    }

    boolean mIsFileDownLoading = false;
    /**
     * Set by the download thread once the file has its final name; read on the UI side by
     * updateWaterMarkAtPosition and scheduleShow.
     */
    boolean mIsFileDownloaded = false;

    /**
     * 异步下载水印图片.
     */
    private void downloadWaterMarkFile(final String urlString, final String filePath) {
        // The download runs on the IO executor into a part file that takes the image's name only
        // once complete, so the exists checks never see an empty or partial image and a failed
        // download is tried again.
        TaskScheduleService taskScheduleService = (TaskScheduleService)LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());
        // The service is looked up by interface name, and the task runs on its IO executor, off
        // the calling thread.
        taskScheduleService.acquireExecutor(TaskScheduleService.ScheduleType.IO).execute(new Runnable() {
            @Override
            public void run() {
                InputStream in = null;
                OutputStream out = null;

                try {
                    File fileDir = new File(waterMarkDir);
                    if (!fileDir.exists()) {
                        if(fileDir.mkdir()) { // 创建目录
                            Logger.d("create font dir success!");
                        }
                    } else {
                        Logger.d("font folder is exist.");
                    }

                    File file = new File(filePath);
                    // Checked again on the worker thread, so a file that arrived after the
                    // caller's check is not downloaded twice.
                    if (!file.exists()) {
                        in = openUrlStream(urlString);
                        // The part file is made in the image's own directory, so the rename below
                        // stays within one file system.
                        File part = File.createTempFile(file.getName(), ".part", file.getParentFile());
                        out = new FileOutputStream(part);

                        byte[] buffer = new byte[4096];
                        int readLen;
                        while ((readLen = in.read(buffer)) != -1) {
                            out.write(buffer, 0, readLen);
                        }
                        in.close();
                        out.close();
                        // A failed rename is turned into an IOException and goes to the same catch
                        // as the network errors, leaving mIsFileDownloaded unchanged.
                        if (!part.renameTo(file)) {
                            throw new IOException("rename failed: " + part);
                        }
                        mIsFileDownloaded = true;
                        Logger.d("download watermark pic file success! filePath=" + filePath);
                    } else {
                        Logger.d("default file is exist!");
                    }
                } catch (IOException e) {
                    // Failures are only logged; the image stays absent, so the caller's exists
                    // check starts a new download next time.
                    Logger.e("Downloading watermark file failed exception!!");
                }  finally {
                    try {
                        if (out != null)
                            out.close();
                        if (in != null)
                            in.close();
                    } catch (IOException e) {
                        Logger.e("Downloading watermark file failed!!");
                    }
                }
            }
        });
    }

    /**
     * Opens a stream to a URL.
     */
    private static InputStream openUrlStream(String urlString) throws IOException {
        // Opens an HTTP connection to the URL and returns its input stream through AOPHelper; the
        // caller closes the stream.
        URL url = new URL(urlString);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        return AOPHelper.getInputStream(connection);
    }

    @Override
    protected int getLayoutId() {
        // The inflated layout must contain a WaterMarkView with id rl_watermark for viewInflated.
        return R.layout.layout_player_watermark_container;
    }

    @Override
    protected void viewInflated(Context context, View view) {
        // The cast assumes that view is a WaterMarkView.
        waterMarkView = (WaterMarkView) view.findViewById(R.id.rl_watermark);
    }

    /**
     * Set in onRealVideoStart and never cleared, so every later screen mode change redraws the
     * default watermark.
     */
    private boolean hasShownDefaultWaterMark;
    /**
     * True while the default text marks are up, so they are hidden only once after five seconds.
     */
    boolean mHasShowDefaultYoukuNumberAndLicenseNum = false;
    private boolean isYoukuNumShown = false;
    private boolean isLicenseNumShown = false;
    /**
     * Recomputed on each real video start; gates the image watermark except rsType 2.
     */
    private boolean shouldShowWaterMark;

    /**
     * 概述：屏幕旋转的时候处理水印的机制.
     */
    public void onScreenModeChange() {
        // Maps the player state to the same 0/1/2 screen types as constructWaterMarks.
        int screenDirectionType = 0;
        int fullScreenHorizontalDirectionType = 1;
        int fullScreenVerticalDirectionType = 2;

        int direction = mPlayer.getScreenDirection();

        if (mPlayer.isFullScreen()) {
            if (direction == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                screenDirectionType = fullScreenHorizontalDirectionType;
            } else if (direction == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                screenDirectionType = fullScreenVerticalDirectionType;
            }
        }

        // 优先满足全局水印的展示.
        if (currentWatermark != null && currentWatermark.displayMode == 0) {
            // A global watermark applies in every mode, so only its size and place are refreshed.
            Logger.d("WaterMarkPlugin", "onScreenModeChange, OnlineWaterMarkInfo.DISPLAY_MODE_ALL");
            scheduleShow(mPlayer.isFullScreen());
            return;
        }

        // 即屏幕有水印的情况，才操作，减少屏幕旋转的不必要操作.
        if (waterMarkView.isShowing()) {
            // Only acts while the overlay is visible. Each case hides a watermark of another mode,
            // switches to the new mode's slot (which may be null), redraws the default mark if one
            // was shown, and then scheduleShow redraws.
            switch (screenDirectionType) {
                case 0: // 小屏.
                    if (currentWatermark != null && (currentWatermark.displayMode == 1 ||
                            currentWatermark.displayMode == 2)) {
                        Logger.d("WaterMarkPlugin", "screenModeChange to MODE_SMALL, hide fullscreen_horizontal or fullscreen_horizontal watermark");
                        if (currentWatermark.refWnd == 0) {
                            waterMarkView.hideWaterMark();
                        } else {
                            mPlayer.setWaterMarkInfo(0, this.currentFilePath, 0, 0, 0, 0, 0);
                        }
                    }
                    currentWatermark = smallWatermark;
                    currentFilePath = smallFilePath;
                    if (hasShownDefaultWaterMark && videoInfo != null) {
                        // true selects the small-screen form of the default watermark; the
                        // full-screen cases pass false.
                        waterMarkView.showDefaultWaterMark(videoInfo.isExclusive(), true);
                    }
                    break;
                case 1: // 全屏横屏.
                    if (currentWatermark != null && (currentWatermark.displayMode == 3 ||
                            currentWatermark.displayMode == 2)) {
                        Logger.d("WaterMarkPlugin", "screenModeChange to MODE_FULL_SCREEN, hide small or fullscreen_vertical watermark");
                        if (currentWatermark.refWnd == 0) {
                            waterMarkView.hideWaterMark();
                        } else {
                            mPlayer.setWaterMarkInfo(0, this.currentFilePath, 0, 0, 0, 0, 0);
                        }
                    }
                    currentWatermark = fullScreenHorizontalWatermark;
                    currentFilePath = fullScreenHorizontalFilePath;
                    if (hasShownDefaultWaterMark && videoInfo != null) {
                        waterMarkView.showDefaultWaterMark(videoInfo.isExclusive(), false);
                    }
                    break;
                case 2: // 全屏竖屏.
                    if (currentWatermark != null && (currentWatermark.displayMode == 3 ||
                            currentWatermark.displayMode == 1)) {
                        Logger.d("WaterMarkPlugin", "screenModeChange to MODE_FULL_SCREEN_VERTICAL, hide small or fullscreen_horizontal watermark");
                        if (currentWatermark.refWnd == 0) {
                            waterMarkView.hideWaterMark();
                        } else {
                            mPlayer.setWaterMarkInfo(0, this.currentFilePath, 0, 0, 0, 0, 0);
                        }
                    }
                    currentWatermark = fullScreenVerticalWatermark;
                    currentFilePath = fullScreenVerticalFilePath;
                    if (hasShownDefaultWaterMark && videoInfo != null) {
                        waterMarkView.showDefaultWaterMark(videoInfo.isExclusive(), false);
                    }
                    break;
                default:
                    break;
            }

            // Redraws the newly chosen watermark at once instead of waiting for the next position
            // update.
            scheduleShow(mPlayer.isFullScreen());
        }
    }

    /**
     * 概述： 重新显示
     */
    private void scheduleShow(boolean isFullScreen) {
        // Unlike updateWaterMarkAtPosition, it ignores shouldShowWaterMark and isWaterMarkShown
        // and does not update that flag.
        if (currentWatermark != null) {
            int currentPosition = (int)mPlayer.getCurrentPosition();
            DisplayDTOS displayDTOS = findDisplayDTOS(currentWatermark.displayDTOS, currentPosition);
            if (displayDTOS != null) {
                if (currentWatermark.refWnd == 0) {
                    waterMarkView.show();
                    waterMarkView.showWaterMark(currentWatermark, currentWatermark.rsUrl, displayDTOS.posX, displayDTOS.posY, displayDTOS.width, displayDTOS.height, isFullScreen);
                    Logger.d("WaterMarkPlugin", "showWaterMark in window");
                } else if (!new File(currentFilePath).exists() || (mIsFileDownLoading && !mIsFileDownloaded)) {
                } else {
                    int videoWidth = mPlayer.getVideoWidth();
                    int videoHeight = mPlayer.getVideoHeight();
                    if (mPlayer != null) {
                        videoWidth = mPlayer.getVideoWidth();
                        videoHeight = mPlayer.getVideoHeight();
                    }
                    // Same corner-to-fraction conversion as in updateWaterMarkAtPosition, e.g.
                    // refCoord 1 with width 1280, size 200 and posX 40 gives x = 0.8125.
                    float waterMarkPosX = (float)displayDTOS.posX / videoWidth;
                    float waterMarkPosY = (float)displayDTOS.posY / videoHeight;
                    float density = mContext.getResources().getDisplayMetrics().density;
                    switch (currentWatermark.refCoord) {
                        case 2: // 右下
                            waterMarkPosX = (float)(videoWidth - displayDTOS.width - displayDTOS.posX) / videoWidth;
                            waterMarkPosY = (float)(videoHeight - displayDTOS.height - displayDTOS.posY) / videoHeight;
                            break;
                        case 3: // 左下
                            waterMarkPosY = (float)(videoHeight - displayDTOS.height - displayDTOS.posY) / videoHeight;
                            break;
                        case 1: // 右上.
                            waterMarkPosX = (float)(videoWidth - displayDTOS.width - displayDTOS.posX) / videoWidth;
                            break;
                        default: // 左上
                            break;
                    }
                    Logger.d("WaterMarkPlugin", "showWaterMark in video");
                    mPlayer.setWaterMarkInfo(1, currentFilePath, displayDTOS.width, displayDTOS.height, waterMarkPosX, waterMarkPosY, density);
                }
            }

            // Hides the mark whenever the position is outside every window, through the path
            // matching refWnd.
            if (displayDTOS == null) { // 默认隐藏
                if (currentWatermark.refWnd == 0) {
                    waterMarkView.hideWaterMark();
                } else {
                    mPlayer.setWaterMarkInfo(0, currentFilePath, 0, 0, 0, 0, 1.0f);
                }
            }
        }
    }
}
