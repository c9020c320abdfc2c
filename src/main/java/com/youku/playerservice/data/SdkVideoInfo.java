/*
 * Builds the playback description for one video from a play request and, for server-resolved
 * playback, from the UPS VideoInfo response. The constructors set a play type and copy the
 * request. loadVideoInfo then reads the response's controller, video, subtitle, stream, dvd, pay
 * and show sections in a fixed order, builds the BitStream list and the DRM key map, and picks one
 * stream for the requested quality and language. Later getters such as getDrmKey, getVrType,
 * getPlayerCode and checkStreamCdn all work from that selected stream. The static QualityWeight
 * table supplies bit-mask weights so that findBitStream can fall back to the nearest available
 * quality.
 */
package com.youku.playerservice.data;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.youku.player.util.Logger;
import com.youku.playerservice.PlayVideoInfo;
import com.youku.playerservice.data.request.UpsProxyInfo;
import com.youku.playerservice.util.DrmManager;
import com.youku.playerservice.util.ListUtils;
import com.youku.playerservice.util.PlayerUtil;
import com.youku.playerservice.util.TLogUtil;
import com.youku.uplayer.LogTag;
import com.youku.uplayer.MediaPlayerProxy;
import com.youku.upsplayer.module.AfterVideoInfo;
import com.youku.upsplayer.module.Controller;
import com.youku.upsplayer.module.Dvd;
import com.youku.upsplayer.module.Fee;
import com.youku.upsplayer.module.Pay;
import com.youku.upsplayer.module.Segs;
import com.youku.upsplayer.module.Show;
import com.youku.upsplayer.module.Stream;
import com.youku.upsplayer.module.Trial;
import com.youku.upsplayer.module.User;
import com.youku.upsplayer.module.UtAntiTheaftBean;
import com.youku.upsplayer.module.Video;
import com.youku.upsplayer.module.VideoInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频播放链接信息包装类
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class SdkVideoInfo {

    private static final String TAG = LogTag.TAG_PLAYER;

    /**
     * 视频源头的tag
     */
    private String sourceTag;

    /**
     * 视频地址
     */
    protected String url;

    /**
     * 匹配码率时允许的最大权重差
     */
    public static int maxQualityDistance = 100;

    /**
     * 码率与权重对应表
     */
    private static QualityWeight weightQuality5 = new QualityWeight(5, 1 << 0);
    /**
     * The weights rise as powers of two in the order 5, 2, 1, 0, 4, 99, so the distance between
     * two codes is the difference of their masks. For example, code 2 (mask 2) is 6 away from code
     * 0 (mask 8) but only 1 away from code 5 (mask 1).
     */
    private static QualityWeight weightQuality2 = new QualityWeight(2, 1 << 1);
    private static QualityWeight weightQuality1 = new QualityWeight(1, 1 << 2);
    private static QualityWeight weightQuality0 = new QualityWeight(0, 1 << 3);
    private static QualityWeight weightQuality4 = new QualityWeight(4, 1 << 4);
    private static QualityWeight weightQuality99 = new QualityWeight(99, 1 << 5);

    /**
     * 码率加权对象
     */
    @MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
    public static class QualityWeight {

        /**
         * @param qualityCode
         *            视频码率或品质ID
         * @param bitMask
         *            权重值（从1开始，按2的倍数递增）
         */
        public QualityWeight(int qualityCode, int bitMask) {
            this.qualityCode = qualityCode;
            this.bitMask = bitMask;
        }

        public int qualityCode;
        public int bitMask;

        /**
         * 得到码率所属权重对象
         *
         * @param requiredQuality
         *            要得到权重对象的码率
         * @return 码率所属权重对象
         */
        public static QualityWeight forQuality(int requiredQuality) {
            // Every code without its own case falls back to the weight of code 2. For example,
            // codes 3, 9 or 7 all measure distance as if they were 2, so they sit 0 away from a
            // stream of quality 2.
            switch (requiredQuality) {
            case 0:
                return weightQuality0;
            case 1:
                return weightQuality1;
            case 2:
                return weightQuality2;
            case 4:
                return weightQuality4;
            case 5:
                return weightQuality5;
            case 99:
                return weightQuality99;
            default:
                return weightQuality2;
            }
        }
    }

    /**
     * 点播的一些信息
     */
    private String videoId;
    private String videoIdStr;
    private String videoTitle;
    /**
     * applyVideo fills this from the response's seconds times 1000, cast to int, so 12.5 seconds
     * become 12500.
     */
    private int durationMs;
    private boolean hasHead;
    /**
     * headLength and tailLength are parsed from the Dvd head and tail strings in applyDvd; both
     * stay 0 when those strings are empty.
     */
    private int headLength;
    private boolean hasTail;
    private int tailLength;
    private boolean panorama;
    private boolean exclusive;
    private boolean isPhoneStream;
    /**
     * This holds the controller's raw stream_mode. chooseStreamMode reads the controller again and
     * maps the value itself; it does not use this field.
     */
    private int streamMode;
    private String copyright;
    private String encodeId;
    private String categoryLetterId;
    private String subCategoryId;

    /**
     * 默认码率，默认-1
     */
    public int defaultQualityCode = -1;

    public int playModeFlag = 0;

    public int playCount = 0;

    public boolean compress = false;

    /**
     * 是否是串流视频
     */
    private boolean isStreamingOnly;

    /**
     * 从UPS得到的数据
     */
    protected VideoInfo videoInfo;

    protected boolean isAllowed;

    /**
     * 要播放的时间进度
     */
    private int startPosition = 0;
    /**
     * Both constructors that take a start point set the end point to the same value, so the two
     * match until setEndPosition changes one of them.
     */
    private int endPosition = 0;

    /**
     * 是否是列表播放
     */
    private boolean playlistMode = false;

    /**
     * 是否是rtmp传输
     */
    private boolean rtmpTransfer = false;

    public UtAntiTheaftBean utAntiTheaft = new UtAntiTheaftBean();

    private PayInfo payInfo;
    private boolean played = false;
    private boolean h265Disabled;
    /**
     * -1 means no quality was requested. findBitStream treats -1 and 3 alike and asks
     * chooseStreamMode for a format.
     */
    private int requestedQuality = -1;
    private int stageNumber = 0;
    /**
     * Only loadVideoInfo assigns this. It is null before the first load and also when no stream
     * matched; getDrmKey, getVrType, getPlayerCode and checkStreamCdn each fall back in that case.
     */
    private BitStream selectedStream;
    private String password;
    private String preferredLang = "";
    /**
     * This starts as the requested quality. After a load it takes the selected stream's bitrate
     * code, and isQualityDefault compares it with defaultQualityCode.
     */
    private int qualityLevel = -1;
    private String subtitleUrl;
    private String secondSubtitleUrl;
    private String videoKind;
    private List<String> showKinds;
    private String showTitle;
    private String showThumbUrl;
    private String showVerticalThumbUrl;
    /**
     * loadVideoInfo clears and refills this list. H.265 entries come first, then the H.264 entries
     * whose bitrate no kept H.265 stream already has.
     */
    private List<BitStream> bitStreams = new ArrayList<>();
    private boolean reservedFlag1 = false;
    private boolean reservedFlag2 = false;
    private boolean reservedFlag3 = false;
    private UpsProxyInfo upsProxyInfo;
    private String segmentIp = "";
    private boolean copyrightDrm;
    private boolean chinaDrm;
    private boolean forcedTrial;
    protected String cdnHost;
    private boolean hardwareDecode;
    private PlayVideoInfo playVideoInfo;
    /**
     * getPlayMode recomputes and stores this on each call, but only when one of its three
     * conditions holds; otherwise the stored value is returned as it is.
     */
    private int playMode = 0;

    private String dolbyStreamType;

    private String playToken;

    /**
     * The key is the quality code followed by the stream's audio language, when there is one. For
     * example, quality 2 with language "en" gives "2en", and with no language just "2". The value
     * is the DRM key string built in applyDrm.
     */
    private Map<String, String> drmKeyMap = new HashMap<>();

    /**
     * This uses the same keys as drmKeyMap and is filled only for chinaDRM streams, with the
     * stream's skip count.
     */
    private Map<String, Integer> drmSkipCountMap = new HashMap<>();
    private String fallbackKey = null; // a fallback value when invalid selectedStream object

    private String netType;
    /**
     * Set only for direct segment playback (play type 3), from the request or from the deprecated
     * segment constructor.
     */
    protected List<StreamSegItem> segItems;
    protected long totalDurationMs;
    /**
     * Starts at 1; useUpsV2 switches it to 2, and nothing in this class switches it back.
     */
    private int upsInterfaceVersion = 1;

    public final String getUrl() {
        return url;
    }

    public final PlayVideoInfo getPlayVideoInfo() {
        return playVideoInfo;
    }

    public final SdkVideoInfo setPlayVideoInfo(PlayVideoInfo playVideoInfo) {
        this.playVideoInfo = playVideoInfo;
        return this;
    }

    public final int getPlayMode() {
        if (isRtmp()) {
            playMode = 1;
        } else if (hasCopyrightDrm()) {
            playMode = 2;
        } else if (hasChinaDrm()) {
            playMode = 3;
        }
        return playMode;
    }

    public final String getDolbyStreamType() {
        return dolbyStreamType;
    }

    private List<String> dolbyFormats = new ArrayList<String>() {

        {
            add("mp4hd3v2sdr_dolby");
            add("mp5hd3v2vision_atmos");
            add("mp5hd3v2vision_dolby");
            add("mp5hd3v2hdr_dolby");
            add("mp5hd3v2hdr_atmos");
            add("mp4hd3v2sdr_atmos");
        }
    };

    /**
     * With no request to read, the object is set up as play type 1, the same type the request
     * constructor uses when the video must be resolved through UPS.
     */
    public SdkVideoInfo() {
        playType = 1;
    }

    /**
     * Play types are 2 for a direct URL, 4 for a direct URL to be wrapped as m3u8, 3 for direct
     * segments, and 1 for everything else. A direct URL wins over direct segments when a request
     * carries both. A null request throws a NullPointerException on the first field read.
     */
    public SdkVideoInfo(PlayVideoInfo playVideoInfo) {
        this.playVideoInfo = playVideoInfo;
        videoId = playVideoInfo.videoId;
        qualityLevel = playVideoInfo.getRequestedQuality();
        requestedQuality = playVideoInfo.getRequestedQuality();
        startPosition = playVideoInfo.getProgress();
        endPosition = playVideoInfo.getProgress();
        drmType = playVideoInfo.drmType;
        setVideoTitle(playVideoInfo.getTitle());
        setUiSource(playVideoInfo.getUiSource());
        setEncodeId(playVideoInfo.getShowId());
        setPlaylistMode(playVideoInfo.isPlaylist());
        setPassword(playVideoInfo.getPassword());
        setH265Disabled(playVideoInfo.isH265Disabled());
        setPreferredLang(playVideoInfo.getLangCode());
        setUpsProxyInfo(playVideoInfo.getUpsProxyInfo());

        // Both direct branches need isDirectPlay. A direct request with neither a URL nor segments
        // falls through to type 1.
        if (playVideoInfo.isDirectPlay() && playVideoInfo.getUrl() != null) {
            if (playVideoInfo.wrapUrlToM3u8) {
                playType = 4;
            } else {
                playType = 2;
            }
            url = playVideoInfo.getUrl();
        } else if (playVideoInfo.isDirectPlay() && playVideoInfo.getSegments() != null) {
            // For segment playback, the start and end points come from getStartPosition and
            // replace the getProgress values copied above.
            playType = 3;
            segItems = playVideoInfo.getSegments();
            totalDurationMs = playVideoInfo.getDuration();
            startPosition = playVideoInfo.getStartPosition();
            endPosition = playVideoInfo.getStartPosition();
        } else {
            playType = 1;
        }
    }

    /**
     * The segment-list constructor sets up play type 3 with start and end at the same position and
     * no request attached.
     */
    @Deprecated
    public SdkVideoInfo(List<StreamSegItem> vids, long totalDurationMs, int startPosition) {
        segItems = vids;
        this.totalDurationMs = totalDurationMs;
        playType = 3;
        this.startPosition = startPosition;
        endPosition = startPosition;
    }

    /**
     * A local URL maps to type 4 and any other URL to type 2, the same split the request
     * constructor makes with wrapUrlToM3u8.
     */
    @Deprecated
    public SdkVideoInfo(String localUrl, boolean isUseLocal) {
        url = localUrl;
        if (isUseLocal) {
            playType = 4;
        } else {
            playType = 2;
        }
    }

    /**
     * UI来源
     */
    private String uiSource;

    private SdkVideoInfo setUiSource(String uiSource) {
        this.uiSource = uiSource;
        return this;
    }

    public final String getSegmentIp() {
        return segmentIp;
    }

    public final void setSegmentIp(String segmentIp) {
        this.segmentIp = segmentIp;
    }

    /**
     * 是否是串流视频
     */
    public final boolean isStreamingOnly() {
        return isStreamingOnly;
    }

    /**
     * 设置是否是串流视频
     */
    public final void setStreamingOnly(boolean isStreamingOnly) {
        this.isStreamingOnly = isStreamingOnly;
    }

    private boolean hasCopyrightDrm() {
        return copyrightDrm;
    }

    /**
     * The two DRM flags only ever go from false to true. hasAnyDrm and getPlayMode read them.
     */
    private void setCopyrightDrm() {
        copyrightDrm = true;
    }

    private boolean hasChinaDrm() {
        return chinaDrm;
    }

    private void setChinaDrm() {
        chinaDrm = true;
    }

    public final int getHeadLength() {
        return headLength;
    }

    public final String getPassword() {
        return password;
    }

    private void setPassword(String password) {
        this.password = password;
    }

    /**
     * 解析VideoInfo数据
     *
     * @param context
     *            上下文
     * @param vi
     *            要加载的VideoInfo数据
     */
    public final synchronized void loadVideoInfo(Context context, VideoInfo vi) {
        // The order matters. applyStreams reads the subtitle URL and the RTMP flag, so
        // applySubtitles and applyVideo must run first. Stream selection needs bitStreams filled,
        // so it runs last. The method is synchronized so that concurrent loads do not interleave
        // these steps. Each call starts from empty streams and DRM keys, so a reload keeps none
        // of the data before.
        this.videoInfo = vi;
        bitStreams.clear();
        drmKeyMap.clear();

        // vi is used at once through videoInfo, so a null argument throws a NullPointerException
        // here, after bitStreams and drmKeyMap have already been cleared.
        applyController(videoInfo.getController());
        applyVideo(videoInfo.getVideo());
        applySubtitles(videoInfo);
        applyStreams();
        applyDvd(videoInfo.getDvd());
        applyPayInfo(videoInfo.getPay(), videoInfo.getFee(), videoInfo.getShow(), videoInfo.getUser(),
            videoInfo.getTrial());
        applyShow(videoInfo.getShow());

        // 此时已经得到BitStream列表，再按照用户选择的码率等级选择具体的BitStream
        String preferredLang = resolveLang(vi);
        // The local preferredLang shadows the field and may be null, in which case findBitStream
        // accepts streams of any audio language.
        selectedStream = findBitStream(context, requestedQuality, preferredLang);
        if (selectedStream != null) {
            // When no stream matched, qualityLevel keeps its previous value, such as the requested
            // quality from the constructor.
            qualityLevel = selectedStream.getBitrate();
        }
    }

    /**
     * One subtitle becomes the primary subtitle. With two or more, the second becomes primary and
     * the first secondary when the second is "chs"; otherwise the first is primary and the second
     * secondary. Entries after the second are ignored. For example, [en, chs] gives primary chs
     * and secondary en. With no subtitles, both fields keep their earlier values.
     */
    private void applySubtitles(VideoInfo videoInfo) {
        if (videoInfo.getSubtitles() != null && videoInfo.getSubtitles().length > 0) {
            if (videoInfo.getSubtitles().length == 1) {
                setSubtitleUrl(videoInfo.getSubtitles()[0].url);
            }
            if (videoInfo.getSubtitles().length > 1) {
                setSubtitleUrl(videoInfo.getSubtitles()[0].url);
                if ("chs".equals(videoInfo.getSubtitles()[1].subtitle_lang)) {
                    setSubtitleUrl(videoInfo.getSubtitles()[1].url);
                    setSecondSubtitleUrl(videoInfo.getSubtitles()[0].url);
                } else {
                    setSecondSubtitleUrl(videoInfo.getSubtitles()[1].url);
                }
            }
        }
    }

    /**
     * Returns "" rather than null until a response holding a video section has been loaded.
     */
    public final String getCtype() {
        if (getVideoInfo() != null && getVideoInfo().getVideo() != null) {
            return getVideoInfo().getVideo().ctype;
        }
        return "";
    }

    public final VideoInfo getVideoInfo() {
        return videoInfo;
    }

    /**
     * 判断特定语言是否可用
     *
     * @param lang
     *            语言标识字符串
     * @return true表示语言可用
     */
    private boolean isLangAvailable(String lang) {
        // Returns true only when lang is non-empty and equals some langcode in the dvd audiolang
        // list. It reads videoInfo, so it is only called during a load.
        if (!TextUtils.isEmpty(lang) && videoInfo.getDvd() != null && videoInfo.getDvd().audiolang != null) {
            for (int i = 0; i < videoInfo.getDvd().audiolang.length; i++) {
                if (lang.equals(videoInfo.getDvd().audiolang[i].langcode)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * The lookup goes in three steps. It uses the preferred language if the dvd offers it.
     * Otherwise it uses the language of the audiolang entry whose vid equals videoId, which
     * applyVideo has just set to the video's encodeid. Otherwise it returns null.
     */
    private String resolveLang(VideoInfo vi) {
        if (isLangAvailable(preferredLang)) {
            return preferredLang;
        } else {
            if (vi.getDvd() != null && vi.getDvd().audiolang != null) {
                for (int i = 0; i < vi.getDvd().audiolang.length; i++) {
                    if (vi.getDvd().audiolang[i].vid.equals(videoId)) {
                        return vi.getDvd().audiolang[i].langcode;
                    }
                }
                return null;
            } else {
                return null;
            }
        }
    }

    /**
     * 当前码率是否等于默认码率
     *
     * @return true表示相等
     */
    public final boolean isQualityDefault() {
        // With both values at their default of -1, for example when nothing was requested and
        // nothing was selected, this returns true.
        return qualityLevel == defaultQualityCode;
    }

    /**
     * The kinds list is replaced only when the show lists at least one kind. encodeId is
     * overwritten from the show, replacing the show id copied from the request. stage and
     * stageNumber both take show.stage.
     */
    private void applyShow(Show show) {
        if (show == null) {
            return;
        }
        if (show.showkind != null && show.showkind.length > 0) {
            showKinds = new ArrayList<>(Arrays.asList(show.showkind));
        }
        showTitle = show.title;
        showThumbUrl = show.show_thumburl;
        showVerticalThumbUrl = show.show_vthumburl_big_jpg;
        stage = show.stage;
        stageNumber = show.stage;
        exclusive = show.exclusive;
        copyright = show.copyright;
        encodeId = show.encodeid;
    }

    public final boolean isExclusive() {
        return exclusive;
    }

    public final void setEncodeId(String encodeId) {
        this.encodeId = encodeId;
    }

    public final int getQualityLevel() {
        return qualityLevel;
    }

    public final void setQualityLevel(int qualityLevel) {
        this.qualityLevel = qualityLevel;
    }

    /**
     * A new PayInfo replaces the old one on every load. Each section is copied only when it is
     * present, so missing sections leave PayInfo's own defaults. Trial details are filled only
     * when look_ten_type is 2, with both numbers parsed through parseIntSafe.
     */
    private void applyPayInfo(Pay pay, Fee fee, Show show, User user, Trial trial) {
        payInfo = new PayInfo();
        if (pay != null) {
            payInfo.free = pay.can_play;
            payInfo.title = String.valueOf(pay.price);
            payInfo.productId = String.valueOf(pay.duration);
        }
        if (fee != null && fee.paid_type != null) {
            payInfo.options = new ArrayList<>(Arrays.asList(fee.paid_type));
        }
        if (show != null) {
            payInfo.currency = show.encodeid;
            payInfo.price = show.title;
            payInfo.level = show.video_pay;
        }
        if (user != null) {
            payInfo.payType = String.valueOf(user.vip);
        }

        if (trial != null && trial.look_ten_type == 2) {
            payInfo.trial = new PayInfo.Trial();
            payInfo.trial.name = trial.type;
            payInfo .trial.days = parseIntSafe(trial.time);
            payInfo.trial.trialPrice = parseIntSafe(trial.episodes);
            payInfo.trial.description = trial.trial_str;
        }
    }

    /**
     * Null or empty input gives 0. So does any text Integer.parseInt rejects, such as "12a" or a
     * value beyond int range like "99999999999"; in those cases the stack trace is printed.
     */
    private static int parseIntSafe(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    private String extraTag;

    public final void setExtraTag(String extraTag) {
        this.extraTag = extraTag;
    }

    @Deprecated
    private void applyController(Controller c) {
        if (c == null) {
            return;
        }
        if ("1".equals(c.is_phone_stream)) {
            isPhoneStream = true;
        }
        streamMode = c.stream_mode;
    }

    public final int getEndPosition() {
        return endPosition;
    }

    public final void setEndPosition(int endPosition) {
        this.endPosition = endPosition;
    }

    public final int getDurationMs() {
        return durationMs;
    }

    public final void setDurationMs(int durationMs) {
        this.durationMs = durationMs;
    }

    /**
     * videoId is replaced by the video's encodeid here, and resolveLang later matches audiolang
     * entries against that value. rtmpTransfer is set only for transfer_mode "rtmp" and is never
     * cleared. Any "panorama" entry in the type list marks the video as panorama.
     */
    private void applyVideo(Video video) {
        if (video == null) {
            return;
        }
        videoTitle = video.title;
        videoIdStr = String.valueOf(video.id);
        videoId = video.encodeid;
        categoryLetterId = video.category_letter_id;
        if (video.subcategories != null && video.subcategories.length > 0 && video.subcategories[0] != null) {
            subCategoryId = video.subcategories[0].id;
        }
        durationMs = (int)(video.seconds * 1000);
        if (!TextUtils.isEmpty(video.transfer_mode)) {
            if ("rtmp".equals(video.transfer_mode)) {
                rtmpTransfer = true;
            }
        }
        if (video.type != null) {
            for (String type : video.type) {
                if ("panorama".equals(type)) {
                    setPanorama(true);
                    break;
                }
            }
        }
    }

    /**
     * Integer.valueOf throws a NumberFormatException for non-numeric head or tail text. Unlike
     * parseIntSafe, nothing here catches it, so the error leaves loadVideoInfo before the pay and
     * show sections are read.
     */
    private void applyDvd(Dvd dvd) {
        if (dvd != null) {
            if (!TextUtils.isEmpty(dvd.head)) {
                hasHead = true;
                headLength = Integer.valueOf(dvd.head);
            }

            if (!TextUtils.isEmpty(dvd.tail)) {
                hasTail = true;
                tailLength = Integer.valueOf(dvd.tail);
            }
        }
    }

    /** Skipping the head is never offered: nothing in the project turns it on. */
    public final boolean isStartTimeAllowed() {
        return false;
    }

    public final boolean hasHead() {
        return hasHead;
    }

    public final boolean isPlaylistMode() {
        return playlistMode;
    }

    private void setPlaylistMode(boolean playlistMode) {
        this.playlistMode = playlistMode;
    }

    // 播放类型
    private int playType;

    /**
     * The values are 1 for UPS-resolved playback, 2 for a direct URL, 3 for direct segments and 4
     * for a local or m3u8-wrapped URL, as set by the constructors.
     */
    public final int getPlayType() {
        return playType;
    }

    public final String getVid() {
        return videoId;
    }

    public final void setVideoId(String newVideoId) {
        videoId = newVideoId;
    }

    public final boolean isRtmp() {
        return rtmpTransfer;
    }

    /**
     * 把数组里的非空地址加上备份号，用;拼接成一个string
     */
    public static String joinBackupUrls(String[] arr) {
        // Empty or null entries are skipped and do not use up a backup number. For example, ["a",
        // null, "b"] gives "a&backup=1;b&backup=2". A null or empty array gives "".
        StringBuffer sb = new StringBuffer();

        if (arr != null && arr.length > 0) {
            int index = 1;
            for (int i = 0; i < arr.length; i++) {
                String s = arr[i];
                if (!TextUtils.isEmpty(s)) {
                    if (index > 1) {
                        sb.append(";");
                    }
                    sb.append(s);
                    sb.append("&backup=" + index);
                    index++;
                }
            }
        }

        return sb.toString();
    }

    /**
     * The controller's stream_mode is mapped first: 1 to 2, 2 to 1, 3 to 0, 4 to 4 when HD3 is
     * supported and otherwise to 0, 5 to 5, and anything else, or no controller, to 2. Mode 0 then
     * drops to 1 when HD2 is not supported.
     */
    private int chooseStreamMode(Context context) {
        int streamMode;
        if (videoInfo != null && videoInfo.getController() != null) {
            switch (videoInfo.getController().stream_mode) {
                case 1:
                    streamMode = 2;
                    break;
                case 2:
                    streamMode = 1;
                    break;
                case 3:
                    streamMode = 0;
                    break;
                case 4:
                    if (MediaPlayerProxy.isHD3Supported()) {
                        streamMode = 4;
                    } else {
                        streamMode = 0;
                    }
                    break;
                case 5:
                    streamMode = 5;
                    break;
                default:
                    streamMode = 2;
                    break;
            }
        } else {
            streamMode = 2;
        }

        if (streamMode == 0) {
            if (!MediaPlayerProxy.isHD2Supported()) {
                streamMode = 1;
            }
        }

        // PlayerUtil.getScreenSize supplies the threshold. The checks run in order, so one call
        // can step down twice. With a value of 500, mode 0 needs 648 and drops to 1, which needs
        // 486 and stays. With 400, it drops from 0 to 1 and then to 2. Modes 4 and 5 are never
        // checked.
        final int userBandwidth = PlayerUtil.getScreenSize(context);
        if (streamMode == 0) {
            if (getBitrateForMode(0) > userBandwidth) {
                streamMode = 1;
            }
        }

        if (streamMode == 1) {
            if (getBitrateForMode(1) > userBandwidth) {
                streamMode = 2;
            }
        }

        return streamMode;
    }

    /**
     * Returns null at once when there are no streams. Otherwise it scans every stream and keeps
     * the best match by exact code or, failing that, by smallest weight distance. For example, a
     * request for 2 over streams with codes 0, 5 and 1 first takes 0 (distance 6), then 5
     * (distance 1), and skips 1 (distance 2), so it returns 5.
     */
    private BitStream findBitStream(Context context, int format, String lang) {
        if (bitStreams == null || bitStreams.size() == 0) {
            Logger.e(TAG, "getBitStreamByQuality null, qualityType:" + format + " langCode:" + lang);
            TLogUtil.logPlayFlow("BitStreamList is null" + "：" + this.videoId);
            return null;
        }

        // Both "nothing requested" (-1) and code 3 are replaced by the device-based choice before
        // matching.
        if (format == -1 || format == 3) {
            format = chooseStreamMode(context);
        }
        BitStream retBitStream = null;
        // With the default limit of 100, and masks no larger than 32, every distance is at most
        // 31. So the first stream that passes the language filter is always taken as a candidate.
        int maxOffset = maxQualityDistance;
        boolean isH265 = false;
        // Search for stream
        for (BitStream bitStream : bitStreams) {
            // A request for 9 takes the first stream coded 9, whatever its language. For any other
            // request, streams coded 9 are never candidates.
            if (format == 9 && bitStream.getBitrate() == format) {
                retBitStream = bitStream;
                break;
            } else if ((lang == null || lang.equals(bitStream.getAudioLang())) && bitStream.getBitrate() != 9) {
                // An exact code match replaces any candidate with a different code. Between two
                // exact matches, the later one wins only if it is wider.
                if (bitStream.getBitrate() == format) {
                    if (retBitStream == null) {
                        retBitStream = bitStream;
                    } else if (retBitStream.getBitrate() != bitStream.getBitrate()
                        || bitStream.getWidth() > retBitStream.getWidth()) {
                        // 码率不同时替换，码率相同时取宽度大的那一路
                        retBitStream = bitStream;
                    }
                    // Once an exact match is found, the limit drops to 0. A later non-exact stream
                    // can still win only when both codes share a weight, for example a stream
                    // coded 3 against a request for 2, since both use code 2's mask.
                    maxOffset = 0;
                } else {
                    // A candidate within the current best distance replaces the pick when its code
                    // differs, or when it has the same code and is wider. Its distance then
                    // becomes the new limit, so ties go to the later stream.
                    int offset = Math.abs(QualityWeight.forQuality(bitStream.getBitrate()).bitMask
                        - QualityWeight.forQuality(format).bitMask);
                    if (offset <= maxOffset) {
                        if (retBitStream == null) {
                            retBitStream = bitStream;
                        }
                        else if (retBitStream.getBitrate() != bitStream.getBitrate()
                            || bitStream.getWidth() > retBitStream.getWidth()) {
                            // 码率不同时替换，码率相同时取宽度大的那一路
                            retBitStream = bitStream;
                        }
                        maxOffset = offset;
                    }
                }
            }
        }
        if (retBitStream == null) {
            Logger.e(TAG, "can not find bitStream!");
            TLogUtil.logPlayFlow("can not find bitStream " + "vid:" + videoId + " qualityType:" + format + " langCode:" + lang);
        }
        if (retBitStream != null) {
            // isH265 only feeds the debug log below; the selection itself does not depend on it.
            isH265 = retBitStream.isH265();
        }
        Logger.d(TAG, "retBitStream: isH265=" + isH265);
        return retBitStream;
    }

    public final BitStream getSelectedStream() {
        return selectedStream;
    }

    /**
     * Streams are skipped when they are null, have no segs, or have a type MediaMap does not know.
     * Audio streams are looked up by media_type and all others by stream_type.
     */
    private void applyStreams() {
        if (videoInfo == null) {
            return;
        }
        // With no streams, bitStreams stays empty, and findBitStream later returns null.
        if (videoInfo.getStream() == null || videoInfo.getStream().length <= 0) {
            return;
        }

        List<BitStream> h265Streams = new ArrayList<>();
        List<BitStream> streams = new ArrayList<>();

        for (Stream stream : videoInfo.getStream()) {

            if (stream == null || stream.segs == null) {
                continue;
            }

            MediaMap.MediaFormat mediaFormat = null;
            // 音频流按media_type查找格式
            if (stream.media_type != null && "audio".equals(stream.media_type)) {
                mediaFormat = MediaMap.getMediaFormat(stream.media_type);
            } else {
                mediaFormat = MediaMap.getMediaFormat(stream.stream_type);
            }
            if (mediaFormat != null) {
                Logger.d(TAG, "add seqment " + mediaFormat.name + " format=" + mediaFormat.format + " h265=" + mediaFormat.h265);
                TLogUtil.logPlayFlow("ups parse seg ：" + mediaFormat.name + " format=" + mediaFormat.format + " h265=" + mediaFormat.h265);
            } else {
                continue;
            }
            // Format 99 records the stream's format name as the Dolby type; when several streams
            // have it, the last one wins.
            if (99 == mediaFormat.format) {
                dolbyStreamType = mediaFormat.name;
                Logger.d(TAG, "dolbyStreamType:" + dolbyStreamType);
            }

            // 一个stream表示码率级别的描述，一个video下同一个码率级别可能被切分为多端段
            BitStream bs = new BitStream(stream.logo, mediaFormat.width, mediaFormat.format, stream.stream_type, stream.media_type,
                mediaFormat.h265, Math.max(stream.milliseconds_audio, stream.milliseconds_video), stream.size);
            // getDrmKey and findBitStream rely on the audio language.
            bs.setM3u8Url(stream.m3u8_url);
            bs.setAudioLang(stream.audio_lang);
            bs.setSubtitleLang(stream.subtitle_lang);

            // This local list shadows the segItems field, which holds only direct-play segments;
            // these segments belong to the BitStream.
            List<StreamSegItem> segItems = new ArrayList<>();
            // 每个stream可能分成多段
            for (Segs streamSeg : stream.segs) {

                if (streamSeg == null) {
                    continue;
                }

                // Segments with neither a CDN URL nor an RTMP URL are dropped. The stream is still
                // kept even if that leaves its segment list empty.
                if (streamSeg.cdn_url != null || streamSeg.rtmp_url != null) {
                    StreamSegItem item = new StreamSegItem(streamSeg.fileid, streamSeg.size,
                        streamSeg.total_milliseconds_video, streamSeg.total_milliseconds_audio, streamSeg.cdn_url,
                        streamSeg.rtmp_url, streamSeg.ad);
                    item.setSegmentUrls(streamSeg.cdn_backup);
                    segItems.add(item);
                }

            }
            bs.setSegments(segItems);

            // DRM keys are recorded for every parsed stream, including H.265 streams dropped just
            // below. This runs before the H.265 filter.
            applyDrm(stream, mediaFormat.format);

            // H.265 streams are kept only for non-RTMP playback without subtitles. They go
            // first, and any H.264 stream with the same bitrate is dropped in their favour.
            if (bs.isH265()) {
                if (!isRtmp() && getSubtitleUrl() == null) {
                    h265Streams.add(bs);
                }
            } else {
                streams.add(bs);
            }
        }

        // Because bitStreams was cleared at the start of the load, the H.265 streams end up at the
        // front of the list, and findBitStream's later-wins tie rules see them first.
        if (!ListUtils.isEmpty(h265Streams)) {
            bitStreams.addAll(h265Streams);
        }

        // An H.264 stream is dropped whenever any kept H.265 stream has the same code, whatever
        // the audio language. For example, H.265 [2] with H.264 [1, 2] gives [2 (H.265), 1]. When
        // subtitles or RTMP exclude all H.265 streams, every H.264 stream is kept.
        if (!ListUtils.isEmpty(streams)) {
            for (BitStream bs : streams) {
                boolean found = false;
                if (!ListUtils.isEmpty(h265Streams)) {
                    for (BitStream h265Stream : h265Streams) {
                        if (bs.getBitrate() == h265Stream.getBitrate()) {
                            found = true;
                            break;
                        }
                    }
                }
                if (!found) {
                    bitStreams.add(bs);
                }
            }
        }
    }

    /**
     * Streams without stream_ext are ignored, as are drm types other than the two handled here. A
     * later stream with the same code and language overwrites an earlier entry.
     */
    private void applyDrm(Stream stream, int quality) {
        if (stream.stream_ext == null) {
            return;
        }
        if ("copyrightDRM".equals(stream.drm_type)) {
            Logger.d("DrmManager", "是自研drm视频");
            setCopyrightDrm();

            if (!TextUtils.isEmpty(stream.encryptR_server) && !TextUtils.isEmpty(stream.stream_ext.copyright_key)) {
                String encryptR1 = DrmManager.getKey();
                Logger.d("DrmManager", "R1:" + encryptR1 + ",encryptR_server:" + stream.encryptR_server
                    + ",copyright_key:" + stream.stream_ext.copyright_key);
                String fullDrmKey = encryptR1 + "," + stream.encryptR_server + "," + stream.stream_ext.copyright_key;
                int qualityTemp = toQuality(quality);
                Logger.d("DrmManager", "tempQuality:" + qualityTemp);
                String key = String.valueOf(qualityTemp);
                if (!TextUtils.isEmpty(stream.audio_lang)) {
                    key = key + stream.audio_lang;
                }
                drmKeyMap.put(key, fullDrmKey);
            }
        } else if ("chinaDRM".equals(stream.drm_type)) {
            Logger.d("DrmManager", "是商业drm视频");
            setChinaDrm();
            String chinaDrmExdInf = stream.stream_ext.chinaDrmExtInf;
            int qualityTemp = toQuality(quality);
            Logger.d("DrmManager", "tempQuality:" + qualityTemp);
            String key = String.valueOf(qualityTemp);
            if (!TextUtils.isEmpty(stream.audio_lang)) {
                key = key + stream.audio_lang;
            }
            drmKeyMap.put(key, "drm_key_irdeto:" + chinaDrmExdInf);
            drmSkipCountMap.put(key, stream.stream_ext.skipCnt);
        }
    }

    /**
     * 获取当前选中码率流对应的DrmKey
     */
    public final String getDrmKey() {
        // Returns null when no key matches. With no selected stream, the fallback key is used only
        // for URL playback; for segment or unresolved playback the result is null. For example, a
        // stream coded 2 with language "en" looks up "2en".
        String key = null;
        if (selectedStream != null) {
            // The lookup key must be built exactly as applyDrm builds it: the bitrate followed by
            // the audio language, or by nothing when the stream has no language.
            key = drmKeyMap.get(String.valueOf(selectedStream.getBitrate())
                + (selectedStream.getAudioLang() == null ? "" : selectedStream.getAudioLang()));
        } else if (url != null) {
            key = fallbackKey;
        }
        return key;
    }

    public final void setFallbackKey(String key) {
        fallbackKey = key;
    }

    public final void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public final void setPanorama(boolean panorama) {
        this.panorama = panorama;
    }

    public final boolean isPanorama() {
        return panorama;
    }

    public final String getSourceTag() {
        return sourceTag;
    }

    public final boolean isH265Disabled() {
        return h265Disabled;
    }

    private void setH265Disabled(boolean h265Disabled) {
        this.h265Disabled = h265Disabled;
    }

    public final int getRequestedQuality() {
        return requestedQuality;
    }

    public final String getPreferredLang() {
        return preferredLang;
    }

    private SdkVideoInfo setPreferredLang(String preferredLang) {
        this.preferredLang = preferredLang;
        return this;
    }

    public final String getVideoKind() {
        return videoKind;
    }

    public final String getPlayToken() {
        return playToken;
    }

    public final void setPlayToken(String playToken) {
        this.playToken = playToken;
    }

    public final boolean isHardwareDecode() {
        return hardwareDecode;
    }

    public final void setHardwareDecode(boolean hardwareDecode) {
        this.hardwareDecode = hardwareDecode;
    }

    protected int stage;

    public final int getStageNumber() {
        return stageNumber;
    }

    private void setStageNumber(int stage) {
        stageNumber = stage;
    }

    public final Trial getTrial() {
        if (videoInfo != null) {
            return videoInfo.getTrial();
        }
        return null;
    }

    /**
     * Non-panorama videos give 0. The video's vrType is ignored for streaming-only playback.
     * Widths 0, 1 and 2 map to 0, 2 and 1, and any other width or no stream maps to 0. The result
     * is that number times 10 plus a vrType digit from 1 to 5; for example, width 1 with vrType
     * "3" gives 23. Any other vrType gives 0.
     */
    public final int getVrType() {
        Logger.d(TAG, "getVRType: enter");
        if (!isPanorama()) {
            Logger.d(TAG, "getVRType: return after isPanorama");
            return 0;
        }

        String videoVrType = "";
        if (!isStreamingOnly() && videoInfo != null && videoInfo.getVideo() != null
            && !TextUtils.isEmpty(videoInfo.getVideo().vrType)) {
            videoVrType = videoInfo.getVideo().vrType;
            Logger.d(TAG, "getVRType ----> videoInfo :" + videoVrType);
        } else {
            Logger.d(TAG, "getVRType ----> is null");
        }

        int num = 0;
        if (selectedStream != null) {
            switch (selectedStream.getWidth()) {
                case 0:
                    num = 0;
                    break;
                case 1:
                    num = 2;
                    break;
                case 2:
                    num = 1;
                    break;
            }
        }

        if (!TextUtils.isEmpty(videoVrType)) {
            if (videoVrType.equals("1")) {
                return num * 10 + 1;
            } else if (videoVrType.equals("2")) {
                return num * 10 + 2;
            } else if (videoVrType.equals("3")) {
                return num * 10 + 3;
            } else if (videoVrType.equals("4")) {
                return num * 10 + 4;
            } else if (videoVrType.equals("5")) {
                return num * 10 + 5;
            }
        }
        return 0;
    }

    /**
     * Widths 0, 1 and 2 map to 101, 103 and 102. No selected stream, or any other width, gives 1.
     */
    public final int getPlayerCode() {

        int num = 1;
        if (selectedStream != null) {
            switch (selectedStream.getWidth()) {
                case 0:
                    num = 101;
                    break;
                case 1:
                    num = 103;
                    break;
                case 2:
                    num = 102;
                    break;
            }
        }
        return num;
    }

    public final String getNetType() {
        // Falls back to "net" whenever no network type has been stored.
        return netType == null ? "net" : netType;
    }

    public final String getPsid() {
        if (videoInfo != null && videoInfo.getUps() != null) {
            // Returns "" instead of null when the response has no UPS section.
            return videoInfo.getUps().psid;
        } else {
            return "";
        }
    }

    public final boolean isForcedTrial() {
        // Both conditions are needed: the forced-trial flag and the current quality being the
        // default one.
        return forcedTrial && isQualityDefault();
    }

    public final boolean isAllowed() {
        return isAllowed;
    }

    public final boolean hasAnyDrm() {
        return hasCopyrightDrm() || hasChinaDrm();
    }

    private int urlCheckResult = -1;

    /**
     * With no selected stream, this returns 0 without storing a result, so a later call can still
     * compute one. Once computed, the answer is stored and returned on every later call.
     */
    public final int checkStreamCdn() {
        if (getSelectedStream() == null) {
            return 0;
        }
        if (urlCheckResult != -1) {
            return urlCheckResult;
        }

        try {
            for (StreamSegItem segItem : getSelectedStream().getSegments()) {
                String url;
                // For RTMP playback the segment's RTMP URL is read in place of its URL.
                if (isRtmp()) {
                    url = segItem.getRtmpUrl();
                } else {
                    url = segItem.getUrl();
                }
                if (segItem == null || TextUtils.isEmpty(url)) {
                    continue;
                }

                String[] backup = segItem.getSegmentUrls();
                // A segment yields 1 in two cases. If its URL does not start with the fixed
                // check-host prefix, it needs any backup list. If it does start with the prefix,
                // its first backup must be non-empty and must not start with that prefix. The
                // first segment that qualifies ends the scan; otherwise the result is 0.
                if (url.startsWith("http://cdn-check.example")) {
                    if (backup != null && backup.length > 0) {
                        if (!TextUtils.isEmpty(backup[0])) {
                            if (!backup[0].startsWith("http://cdn-check.example")) {
                                urlCheckResult = 1;
                                return urlCheckResult;
                            }
                        }
                    }
                } else {
                    if (backup != null && backup.length > 0) {
                        urlCheckResult = 1;
                        return urlCheckResult;
                    }
                }
            }

        } catch (Exception e) {
            // Any exception during the scan is printed and leads to a stored result of 0.
            e.printStackTrace();
        }

        urlCheckResult = 0;
        return urlCheckResult;
    }

    public final boolean hasAfterVideo() {
        return getAfterVideoInfo() != null;
    }

    private AfterVideoInfo getAfterVideoInfo() {
        if (videoInfo != null) {
            return videoInfo.getAfterVideoStream();
        }
        return null;
    }

    public final void clearAfterVideo() {
        // This changes the loaded VideoInfo itself, so hasAfterVideo returns false afterwards for
        // every holder of that response.
        if (videoInfo != null && videoInfo.getAfterVideoStream() != null) {
            videoInfo.setAfterVideoStream(null);
        }
    }

    private Bundle extras = new Bundle();

    /**
     * 对应于{@link com.youku.playerservice.PlayVideoInfo#getExtras()}
     */
    public final Bundle getExtras() {
        // With a request attached, callers get and change the request's own bundle. Otherwise they
        // use this object's bundle, which starts empty.
        return playVideoInfo != null ? playVideoInfo.getExtras() : extras;
    }

    public final List<StreamSegItem> getSegItems() {
        return segItems;
    }

    public final long getTotalDurationMs() {
        return totalDurationMs;
    }

    private void setUpsProxyInfo(UpsProxyInfo info) {
        upsProxyInfo = info;
    }

    public final boolean hasPlayed() {
        return played;
    }

    public final void resetPlayed() {
        this.played = false;
    }

    public final int getUpsInterfaceVersion() {
        return upsInterfaceVersion;
    }

    public final void useUpsV2() {
        upsInterfaceVersion = 2;
    }

    public final String getCdnHost() {
        return cdnHost;
    }

    public final String getSubtitleUrl() {
        return subtitleUrl;
    }

    private void setSubtitleUrl(String subtitleUrl) {
        this.subtitleUrl = subtitleUrl;
    }

    public final String getSecondSubtitleUrl() {
        return secondSubtitleUrl;
    }

    private void setSecondSubtitleUrl(String secondSubtitleUrl) {
        this.secondSubtitleUrl = secondSubtitleUrl;
    }

    public final boolean isCompress() {
        return compress;
    }

    public final void setCompress(boolean compress) {
        this.compress = compress;
    }

    /**
     * Defaults to 7 unless the PlayVideoInfo constructor copies the caller's DRM types.
     */
    private int drmType = 7;

    public final int getDrmType() {
        return drmType;
    }

    /**
     * chooseStreamMode compares these values with the screen-size figure, and only modes 0 (648)
     * and 1 (486) are queried there. Every mode without its own case returns 432.
     */
    private static int getBitrateForMode(int mode) {
        switch (mode) {
            case 0:
                return 648;
            case 1:
                return 486;
            case 4:
                return 972;
            default:
                return 432;
        }
    }

    /**
     * Returns the code unchanged, so applyDrm keys use the same format code that each BitStream
     * receives as its third constructor argument.
     */
    private static int toQuality(int streamMode) {
        return streamMode;
    }

}
