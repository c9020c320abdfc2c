/*
 * Carries the request for one playback: what to play (URL, video id, segments, format), how to
 * play it (quality, start position, progress, looping, DRM and codec flags), and side data such as
 * an extras bundle and auto-play info. Most fields are public and mutable, and the getters read
 * them directly, so whatever was last assigned to a field is what its getter returns. Setters and
 * the enable methods return this, so a request can be built in one chained expression.
 */
package com.youku.playerservice;

import android.os.Bundle;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.youku.playerservice.data.StreamSegItem;
import com.youku.playerservice.data.request.UpsProxyInfo;
import com.youku.playerservice.statistics.AutoPlayInfo;

import java.util.List;
import java.util.Map;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class PlayVideoInfo {
    /**
     * Static, so assigning it changes the value seen by every instance at once, not just one
     * request.
     */
    public static String playMode = "inline";

    private String sourceUrl;
    /**
     * Public, and getSegments returns this same list reference, so changes made through either are
     * visible to both.
     */
    public List<StreamSegItem> segments;
    private UpsProxyInfo upsProxyInfo;
    private boolean proxyEnabled;
    public int playType;
    public String format;
    public String url;
    public String videoId;
    public Map<String, String> extraParams;
    private String showId;
    public long duration;
    public String title;
    public boolean localFallback;
    public int quality;
    public boolean live;
    public String thumbnailUrl;
    public String playerType = null;
    public String description;
    /**
     * Defaults: requested quality 3, no progress (-1), start at position 0, and DRM types 7.
     */
    public int requestedQuality = 3;
    public int progress = -1;
    public int startPosition = 0;
    public int drmType = 7;
    public boolean directPlay;
    public boolean wrapUrlToM3u8;
    public boolean cached;
    public AutoPlayInfo autoPlayInfo;
    /**
     * Created once per instance and returned by getExtras without copying, so callers add entries
     * to this request's bundle in place.
     */
    private Bundle extras = new Bundle();
    private int streamType;
    private String psid;
    private String ckey;
    public boolean prefetch;
    private boolean useCache = true;
    public boolean looping;
    private String uiSource;
    private boolean playlist;
    private String password;
    private boolean h265Disabled;
    private String langCode;

    @Deprecated
    public boolean autoStart = true;

    @Deprecated
    public long startTime = 0;

    @Deprecated
    public int seekMode = 0;

    /**
     * The class's only constructor, though deprecated. It creates a fresh AutoPlayInfo each time,
     * so autoPlayInfo is non-null unless something later assigns null to it.
     */
    @Deprecated
    public PlayVideoInfo() {
        this.autoPlayInfo = new AutoPlayInfo();
    }

    public final String getSourceUrl() {
        return this.sourceUrl;
    }

    public final UpsProxyInfo getUpsProxyInfo() {
        return this.upsProxyInfo;
    }

    public final int getPlayType() {
        return this.playType;
    }

    /**
     * Overwrites any earlier play type with 4 and returns this for chaining.
     */
    public final PlayVideoInfo setPlayTypeLocal() {
        this.playType = 4;
        return this;
    }

    public final String getFormat() {
        return this.format;
    }

    public final String getUrl() {
        return this.url;
    }

    public final PlayVideoInfo setUrl(final String url) {
        this.url = url;
        return this;
    }

    public final String getVideoId() {
        return this.videoId;
    }

    public final PlayVideoInfo setVideoId(final String videoId) {
        this.videoId = videoId;
        return this;
    }

    public final String getShowId() {
        return this.showId;
    }

    public final PlayVideoInfo setShowId(final String showId) {
        this.showId = showId;
        return this;
    }

    public final String getTitle() {
        return this.title;
    }

    public final boolean isLocalFallback() {
        return this.localFallback;
    }

    /**
     * One-way switch: nothing here sets localFallback back to false except a direct write to the
     * public field.
     */
    public final PlayVideoInfo enableLocalFallback() {
        this.localFallback = true;
        return this;
    }

    public final int getQuality() {
        return this.quality;
    }

    public final String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    public final String getDescription() {
        return this.description;
    }

    public final PlayVideoInfo setDescription(final String description) {
        this.description = description;
        return this;
    }

    public final int getRequestedQuality() {
        return this.requestedQuality;
    }

    public final PlayVideoInfo setRequestedQuality(final int requestedQuality) {
        this.requestedQuality = requestedQuality;
        return this;
    }

    public final int getProgress() {
        return this.progress;
    }

    public final PlayVideoInfo setProgress(final int progress) {
        this.progress = progress;
        return this;
    }

    public final boolean isDirectPlay() {
        return this.directPlay;
    }

    /**
     * Same one-way pattern as enableLocalFallback; only a direct write to directPlay clears it.
     */
    public final PlayVideoInfo enableDirectPlay() {
        this.directPlay = true;
        return this;
    }

    /**
     * Unlike the enable methods, this setter can clear the flag as well as set it.
     */
    public final PlayVideoInfo setWrapUrlToM3u8(final boolean wrapUrlToM3u8) {
        this.wrapUrlToM3u8 = wrapUrlToM3u8;
        return this;
    }

    public final boolean isCached() {
        return this.cached;
    }

    public final boolean isProxyEnabled() {
        return this.proxyEnabled;
    }

    public final Bundle getExtras() {
        return this.extras;
    }

    public final List<StreamSegItem> getSegments() {
        return this.segments;
    }

    public final long getDuration() {
        return this.duration;
    }

    public final int getStartPosition() {
        return this.startPosition;
    }

    public final int getStreamType() {
        return this.streamType;
    }

    public final String getPsid() {
        return this.psid;
    }

    public final String getCkey() {
        return this.ckey;
    }

    public final String getUiSource() {
        return this.uiSource;
    }

    public final boolean isPlaylist() {
        return this.playlist;
    }

    public final String getPassword() {
        return this.password;
    }

    public final boolean isH265Disabled() {
        return this.h265Disabled;
    }

    public final String getLangCode() {
        return this.langCode;
    }
}
