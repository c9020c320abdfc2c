/*
 * Turns a video-info object into the text a player consumes. Depending on the play type,
 * createPlaylist returns the raw URL, builds a multi-segment playlist from segment items, or wraps
 * one URL in a fixed single-entry playlist. The playlist builders write the same header and end
 * tag, log the result through the debug logger and return the same text. The class keeps no state,
 * so one instance can serve any number of calls.
 */
package com.youku.playerservice;

import android.text.TextUtils;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.youku.player.util.Logger;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.data.StreamSegItem;

import java.util.List;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class DefaultDataSourceProcessor implements IDataSourceProcessor {
    /**
     * Writes a duration line and a URL line for each segment; a null list yields only the header
     * lines and the end tag. Only the first segment's duration line carries extra attributes: an
     * optional start time and the quality level.
     */
    private static String buildM3u8(SdkVideoInfo sdkVideoInfo, List<StreamSegItem> streamSegItems, long targetDuration) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("#PLSEXTM3U\n");
        buffer.append("#EXT-X-TARGETDURATION:");
        buffer.append(targetDuration);
        buffer.append("\n#EXT-X-VERSION:2\n");
        buffer.append("#EXT-X-DISCONTINUITY\n");

        // The null check sits in the loop condition, so a null list skips the loop instead of
        // throwing.
        for (int i=0; streamSegItems != null && i<streamSegItems.size(); i++) {
            StreamSegItem segItem = streamSegItems.get(i);

            buffer.append("#EXTINF:");
            buffer.append(segItem.getDuration());
            // RTMP sources use the segment's RTMP URL and append the demand type
            // and the segment size, for example "&fileSize=1048576".
            String url = sdkVideoInfo.isRtmp() ? segItem.getRtmpUrl() + "&yk_demand_type=rtmpe&fileSize=" + segItem.getSize() :
                    segItem.getUrl();

            if (i == 0) {
                // The start time comes from getEndPosition when it is above 1000, so 5000 gives "
                // START_TIME 5000". Otherwise the head length is used, but only when allowed,
                // present and positive; with neither, no START_TIME is written.
                if (sdkVideoInfo.getEndPosition() > 1000) {
                    buffer.append(" START_TIME ");
                    buffer.append(sdkVideoInfo.getEndPosition());
                }
                else if (sdkVideoInfo.isStartTimeAllowed() && sdkVideoInfo.hasHead() && sdkVideoInfo.getHeadLength() > 0) {
                    buffer.append(" START_TIME ");
                    buffer.append(sdkVideoInfo.getHeadLength());
                }

                buffer.append(" HD ");
                buffer.append(sdkVideoInfo.getQualityLevel());
            }
            buffer.append("\n");
            buffer.append(url);

            // Backup URLs go on the same line after a semicolon, and only when the joined string
            // is non-empty.
            String otherUrls = SdkVideoInfo.joinBackupUrls(segItem.getSegmentUrls());
            if (!TextUtils.isEmpty(otherUrls)) {
                buffer.append(";");
                buffer.append(otherUrls);
            }
            buffer.append("\n");
        }
        buffer.append("#EXT-X-ENDLIST\n");

        Logger.d("DefaultDataSourceProcessor", "构建m3u8列表stream type:" + sdkVideoInfo.getQualityLevel() + " vid:" + sdkVideoInfo.getVid());
        Logger.d("DefaultDataSourceProcessor", buffer.toString());
        return  buffer.toString();
    }

    private static String buildFallbackPlaylist(String url) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("#PLSEXTM3U\n");
        buffer.append("#EXT-X-TARGETDURATION:2147483647\n");
        buffer.append("#EXT-X-VERSION:2\n");
        buffer.append("#EXTINF:9223372036854775808.000000 HD 2\n");
        buffer.append(url);
        buffer.append("\n");
        buffer.append("#EXT-X-ENDLIST\n");
        Logger.d("DefaultDataSourceProcessor", buffer.toString());
        return  buffer.toString();
    }

    @Override
    public final String createPlaylist(SdkVideoInfo sdkVideoInfo) {
        String text = null;

        if (sdkVideoInfo == null) {
            return "";
        }
        switch (sdkVideoInfo.getPlayType()) {
            case 1:
                text = buildM3u8(sdkVideoInfo, sdkVideoInfo.getSelectedStream().getSegments(), sdkVideoInfo.getSelectedStream().getDurationMs() / 1000);
                break;
            case 2:
                // Type 2 returns the URL itself rather than playlist text.
                text = sdkVideoInfo.getUrl();
                break;
            case 3:
                text = buildM3u8(sdkVideoInfo, sdkVideoInfo.getSegItems(), sdkVideoInfo.getTotalDurationMs() / 1000);
                break;
            case 4:
                text = buildFallbackPlaylist(sdkVideoInfo.getUrl());
                break;
        }

        return text;
    }
}
