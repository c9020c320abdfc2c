package com.alipay.mobile.beehive.urltransform;

import android.text.TextUtils;

import com.alipay.android.phone.mobilecommon.multimedia.api.APMToolService;
import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaVideoService;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.utils.MicroServiceUtil;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.h5container.service.H5EventHandlerService;
import com.alipay.mobile.nebula.process.H5IpcServer;
import com.alipay.mobile.nebula.util.H5Utils;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class BeeIDTransUtils {


    /**
     * Log tag handed to LogUtils, which wraps it together with the module name.
     */
    private static final String TAG = "BeeVideoPlayerViewWrapper";

    public static PlayerCoreInfo generateCoreInfo(String videoId, int playerType) {

        final PlayerCoreInfo coreInfo = new PlayerCoreInfo(videoId, playerType);

        if (videoId.startsWith("https://resource/")) { // Local resources
            // Every resource id is marked type 1 with needUps cleared. Only a successful
            // resolution below promotes it to type 3.
            coreInfo.type = 1;
            boolean enableNewCore = true;
            MicroApplicationContext microApplicationContext = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
            ConfigService configService = (ConfigService) microApplicationContext.findServiceByInterface(ConfigService.class.getName());
            final String key = "enableNewCoreWhenPlayingLocalIdOrDJangoId";
            // If the config service is absent or returns an empty value, the setting falls back to
            // "true", so the resolution path is on by default.
            String newCoreEnable = "true";
            if (configService != null) {// 资源类视频，默认使用新核心
                newCoreEnable = configService.getConfig(key);
                if (TextUtils.isEmpty(newCoreEnable)) {
                    newCoreEnable = "true";
                }
            }

            try {
                // parseBoolean gives true only for "true" in any letter case. Any other non-empty
                // config value, such as "1", turns off the resolution steps below.
                enableNewCore = Boolean.parseBoolean(newCoreEnable);
            } catch (Exception e) {
                LogUtils.logException(TAG, e);
            }
            LogUtils.logDebug(TAG, "generateCoreInfo, key=enableNewCoreWhenPlayingLocalIdOrDJangoId" +
                    ", val=" + newCoreEnable + ", newCore=" + enableNewCore);
            coreInfo.needUps = false;
            /*
             * videoId could be:
             * 1. localResource    https://resource/AA.video / https://resource/BB.image
             * 2. localId          https://resource/apml...
             * 3. DJangoId         https://resource/...
             */
            LogUtils.logDebug(TAG, "generateCoreInfo, local resource, vid=" + videoId);
            final String vid = videoId.replace("https://resource/", "");
            String newVid = vid;
            if (!TextUtils.isEmpty(vid)) {
                // The suffix is tested with endsWith but removed with replace, so every match
                // goes: "AA.video" becomes "AA". When vid is empty, url keeps the full original
                // videoId.
                if (vid.endsWith(".video")) {
                    newVid = vid.replace(".video", "");
                } else if (vid.endsWith(".image")) {
                    newVid = vid.replace(".image", "");
                }
                coreInfo.url = newVid;
            }
            LogUtils.logDebug(TAG, "generateCoreInfo, after trim, newVid=" + newVid);
            // When the new core is disabled, url stays the trimmed id and type stays 1.
            if (!TextUtils.isEmpty(newVid) && enableNewCore) {
                // localId
                if (newVid.startsWith("apml")) {
                    LogUtils.logDebug(TAG, "generateCoreInfo, is LocalId");
                    final String localPath = decodeLocalId(newVid);
                    LogUtils.logWarn(TAG, "generateCoreInfo, call ipc, path=" + localPath);
                    if (!TextUtils.isEmpty(localPath) && (localPath.startsWith("/") || localPath.startsWith("file://"))) {
                        if (localPath.startsWith("file://")) {
                            String path = localPath.replace("file://", "");
                            LogUtils.logDebug(TAG, "generateCoreInfo, trim file://, localPath=" + path);
                            coreInfo.url = path;
                        } else {
                            coreInfo.url = localPath;
                        }
                        coreInfo.type = 3;
                    }
                } else {
                    // DJangoId，后面可能拼接了以"|"分隔的参数，只取前面的id去存储里查一下是否有缓存的地址
                    if (newVid.contains("|")) {
                        // For example, "abc|w=100" is looked up as "abc", while coreInfo.url still
                        // holds "abc|w=100" unless a lookup below succeeds. A leading "|" leaves
                        // newVid empty, so no lookup runs.
                        newVid = newVid.substring(0, newVid.indexOf("|"));
                        LogUtils.logDebug(TAG, "generateCoreInfo, DJangoId, newVid=" + newVid);
                    }

                    if (!TextUtils.isEmpty(newVid)) {
                        String localPath = getVideoPathById(newVid);
                        LogUtils.logDebug(TAG, "generateCoreInfo, after getVideoPathById, localPath=" + localPath);
                        // Only an absolute path counts as a stored local file. Anything else falls
                        // through to buildUrl.
                        if (!TextUtils.isEmpty(localPath) && localPath.startsWith("/")) {// 存储的key可能也存了地址
                            coreInfo.url = localPath;
                            coreInfo.type = 3;
                        } else {
                            // 拿不到本地地址，则继续调用buildUrl
                            MultimediaVideoService videoService = MicroServiceUtil.getService(MultimediaVideoService.class);
                            if (videoService != null) {
                                try {
                                    String url = videoService.buildUrl(newVid, null);
                                    LogUtils.logDebug(TAG, "generateCoreInfo, call buildUrl, url=" + url);
                                    // Only results starting with "http" are taken. Otherwise url
                                    // and type keep their earlier values.
                                    if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                                        coreInfo.url = url;// 非http开头的地址过滤掉
                                        coreInfo.type = 3;
                                    }
                                } catch (Exception e) {
                                    LogUtils.logException(TAG, e);
                                }
                            }
                        }
                    }
                }
            }
        } else if (videoId.startsWith("http") || videoId.startsWith("rtmp") || videoId.startsWith("/") || videoId.startsWith("file")) {
            coreInfo.needUps = false;
            if (videoId.startsWith("file://")) {
                coreInfo.url = videoId.replace("file://", "");
            }
        }
        LogUtils.logDebug(TAG, "generateCoreInfo finished, info=" + coreInfo);
        return coreInfo;
    }

    /**
     * DJangoId转为本地存储中的地址
     *
     * @param djangoId
     * @return
     */
    private static String getVideoPathById(String djangoId) {
        // Returns the stored path for the id, or null when the needed service or IPC proxy is
        // missing or the call throws. The caller treats null the same as a result that is not a
        // path.
        LogUtils.logDebug(TAG, "getVideoPathById, djangoId=" + djangoId);
        // In the tiny process the lookup goes over IPC through H5IpcServer. Otherwise
        // MultimediaVideoService is called in the same process.
        if (H5Utils.isInTinyProcess()) {
            H5EventHandlerService h5EventHandlerService = MicroServiceUtil.getService(H5EventHandlerService.class);
            if (h5EventHandlerService != null) {
                try {
                    H5IpcServer h5IpcServer = h5EventHandlerService.getIpcProxy(H5IpcServer.class);
                    if (h5IpcServer != null) {
                        String path = h5IpcServer.getVideoPathById(djangoId);
                        LogUtils.logDebug(TAG, "getVideoPathById throw IPC, path=" + path);
                        return path;
                    }
                } catch (Throwable e) {
                    LogUtils.logException(TAG, e);
                }
            }
        } else {
            MultimediaVideoService multimediaVideoService = MicroServiceUtil.getService(MultimediaVideoService.class);
            if (multimediaVideoService != null) {
                try {
                    String path = multimediaVideoService.getVideoPathById(djangoId);
                    LogUtils.logDebug(TAG, "getVideoPathById, path=" + path);
                    return path;
                } catch (Throwable e) {
                    LogUtils.logException(TAG, e);
                }
            }
        }
        return null;
    }

    /**
     * localId转为本地地址
     *
     * @param localId
     * @return
     */
    private static String decodeLocalId(String localId) {
        // Uses the same process split as getVideoPathById, calling H5IpcServer.decodeToPath over
        // IPC or APMToolService.decodeToPath directly. Returns null when the service or proxy is
        // unavailable or the IPC call throws.
        if (H5Utils.isInTinyProcess()) {
            H5EventHandlerService h5EventHandlerService = MicroServiceUtil.getService(H5EventHandlerService.class);
            if (h5EventHandlerService != null) {
                try {
                    H5IpcServer h5IpcServer = h5EventHandlerService.getIpcProxy(H5IpcServer.class);
                    if (h5IpcServer != null) {
                        return h5IpcServer.decodeToPath(localId);
                    }
                } catch (Throwable e) {
                    LogUtils.logException(TAG, e);
                }
            }
        } else {
            APMToolService apmToolService = MicroServiceUtil.getService(APMToolService.class);
            if (apmToolService != null) {
                String path = apmToolService.decodeToPath(localId);
                LogUtils.logDebug(TAG, "localId :" + localId + " path:" + path);
                return path;
            } else {
                LogUtils.logError(TAG, "apmToolService ==null ");
            }
        }
        return null;
    }



    /**
     * Mutable result holder filled in by generateCoreInfo. For resource ids type ends as 1 or 3;
     * for all other ids it is the caller's playerType.
     */
    @MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
    public static class PlayerCoreInfo {
        public PlayerCoreInfo(final String url, final int type) {
            this.url = url;
            this.type = type;
            // needUps starts true. generateCoreInfo clears it for resource, http, rtmp, "/" and
            // "file" ids.
            this.needUps = true;
        }

        public String url;
        public int type;
        public boolean needUps;

        @Override
        public String toString() {
            return "PlayerCoreInfo{" +
                    "url='" + url + '\'' +
                    ", type=" + type +
                    ", needUps=" + needUps +
                    '}';
        }
    }
}
