/*
 * Builds and starts an online play-info request for one video. The constructor reads the cookie
 * and user agent once from the PlayerConfig. getVideoUrl either calls the listener straight back
 * for play types 2 and 4, or marks the request start on the PlayTimeTrack, builds the
 * PlayVideoInfo query fields and the NetworkParameter connection settings, and hands both, with
 * the extra parameters and the listener, to a new UpsService. The subtitle flag and extra
 * parameters are read only when a request is built, so their setters must run before getVideoUrl
 * to take effect.
 */
package com.youku.playerservice.data.request;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.ut.device.UTDevice;
import com.youku.player.util.Logger;
import com.youku.player.util.OrangeConfigProxy;
import com.youku.playerservice.PlayerConfig;
import com.youku.playerservice.data.MediaMap;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.data.request.service.UpsService;
import com.youku.playerservice.statistics.PlayTimeTrack;
import com.youku.playerservice.util.DrmManager;
import com.youku.playerservice.util.PlayerUtil;
import com.youku.uplayer.LogTag;
import com.youku.upsplayer.request.NetworkParameter;
import com.youku.upsplayer.request.PlayVideoInfo;

import java.util.HashMap;
import java.util.Map;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class OnlineVideoRequest {
	/**
	 * Read once from the token provider in the constructor, so a cookie that changes later is not
	 * seen by this instance's requests.
	 */
	private String cookie;
	private String userAgent;

	/**
	 * Used as both the connect and the read timeout, and no shown setter changes it.
	 */
	private int connectTimeout = 50000;

	/**
	 * When true, subtitle is added to the requested media types; false by default.
	 */
	private boolean subtitleEnabled = false;

	private Context context;

	private PlayTimeTrack playTimeTrack;

	private PlayerConfig playerConfig;

	/**
	 * Extra query parameters passed to UpsService with every request.
	 */
	private Map<String, String> extraParams;

	/**
	 * config and its token provider are dereferenced here, so neither may be null; track may be
	 * null, since getVideoUrl checks it before calling onStartReqUps.
	 */
	public OnlineVideoRequest(Context context, PlayerConfig config, PlayTimeTrack track) {
		this.context = context;
		cookie = config.getTokenProvider().call("cookie");
		userAgent = config.getUserAgent();
		playTimeTrack = track;
		this.playerConfig = config;
	}

	/**
	 * The map is stored by reference, not copied; passing null makes the next request install the
	 * default map.
	 */
	public final void setExtraParams(Map<String, String> map) {
		extraParams = map;
	}

	public final void setSubtitleEnabled(boolean enabled) {
		subtitleEnabled = enabled;
	}



	/**
	 * networkStatus is forwarded to UpsService and also sets the tq flag: only "normal_load",
	 * ignoring case, counts as a normal load.
	 */
	public final void getVideoUrl(SdkVideoInfo videoInfo, String networkStatus, OnVideoRequestListener listener) {
		Logger.d(LogTag.TAG_PLAYER, "获取正片信息 getVideoUrl");
		// 播放类型 2 和 4 不需要请求 ups，直接回调
		if (videoInfo.getPlayType() == 2
				|| videoInfo.getPlayType() == 4) {
			listener.onVideoInfoReady(videoInfo);
		} else {
			// Recorded before the parameters are assembled, so the tracked time includes building
			// the request.
			if (playTimeTrack != null) {
				playTimeTrack.onStartReqUps();
			}
			PlayVideoInfo playVideoInfo = createPlayVideoInfo(videoInfo, networkStatus);
			UpsService upsService = new UpsService(context, playerConfig, playTimeTrack);
			NetworkParameter parameter = createNetworkParameter();
			// Defaults are used only when no map was set; the new map is stored in the field, so
			// later calls reuse it rather than rebuilding it.
			if(extraParams == null) {
				extraParams = new HashMap<String, String>(2);
				extraParams.put("needad", "0");
				extraParams.put("needbf", "1");
			}

			upsService.getVideoUrl(playVideoInfo, extraParams, parameter, videoInfo, listener,
					networkStatus);
		}
	}

	
	private NetworkParameter createNetworkParameter() {
		NetworkParameter parameter = new NetworkParameter();
		parameter.connect_timeout = connectTimeout;
		parameter.cookie = cookie;
		parameter.userAgent = userAgent;
		// The read timeout copies the connect timeout, so both are 50000.
		parameter.read_timeout = parameter.connect_timeout;
		return parameter;
	}

	// 将请求的清晰度映射为 ups 的 qxd 参数值
	private static String mapVideoTypeCode(int code) {
		// For example, a requested quality of 1 gives qxd "3" and 4 gives "5"; code 3 or any
		// unlisted code gives an empty string.
		if (code == 5) {
			return "1";
		} else if (code == 2) {
			return "2";
		} else if (code == 1) {
			return "3";
		} else if (code == 0) {
			return "4";
		} else if (code == 4) {
			return "5";
		} else {
			return "";
		}

	}



	/**
	 * Each call reads the current time, client IP, network type and tokens afresh, so the fields
	 * reflect the moment of the request.
	 */
	private PlayVideoInfo createPlayVideoInfo(SdkVideoInfo videoInfo, String networkStatus) {
		PlayVideoInfo playVideoInfo = new PlayVideoInfo();

		playVideoInfo.upsInterfaceVersion = videoInfo.getUpsInterfaceVersion();

		playVideoInfo.compress = videoInfo.isCompress();

		// qxd is set only after the video has played; a first request leaves it at PlayVideoInfo's
		// default.
		if (videoInfo.hasPlayed()) {
			playVideoInfo.qxd = mapVideoTypeCode(videoInfo.getRequestedQuality());
		}

		if (!TextUtils.isEmpty(videoInfo.getCdnHost())) {
			playVideoInfo.psid = videoInfo.getCdnHost();
		}

		// When the id does not pass the vid check, it is sent as showid and vid is sent empty.
		if (PlayerUtil.isVid(videoInfo.getVid())) {
			playVideoInfo.vid = videoInfo.getVid();
		} else {
			playVideoInfo.vid = "";
			playVideoInfo.showid = videoInfo.getVid();
		}

		if (!TextUtils.isEmpty(videoInfo.getPassword())) {
			playVideoInfo.password = videoInfo.getPassword();
		}
		if (!TextUtils.isEmpty(videoInfo.getVideoKind())) {
			playVideoInfo.src = videoInfo.getVideoKind();
		}
		playVideoInfo.language = videoInfo.getPreferredLang();

		playVideoInfo.client_ip = PlayerUtil.getClientIp(context);

		// The ccode comes from the config first, then from the source tag, then from
		// the fixed fallback.
		if (!TextUtils.isEmpty(playerConfig.getCcode())) {
			playVideoInfo.ccode = playerConfig.getCcode();
		} else {
			if (!TextUtils.isEmpty(videoInfo.getSourceTag())) {
				playVideoInfo.ccode = videoInfo.getSourceTag();
			} else {
				playVideoInfo.ccode = "01010101";
			}
		}

		// A stage number of 0 leaves show_videoseq unset; a stage number of 12 is sent as "12".
		if (videoInfo.getStageNumber() != 0)
			playVideoInfo.show_videoseq = String.valueOf(videoInfo.getStageNumber());

		playVideoInfo.utid = UTDevice.getUtdid(context);
		// Whole seconds: 1700000000123 milliseconds becomes "1700000000".
		playVideoInfo.client_ts = String.valueOf(System.currentTimeMillis() / 1000);

		playVideoInfo.point = "1";
		playVideoInfo.audiolang = "1";

		if (subtitleEnabled) {
			playVideoInfo.media_type = "standard,audio,subtitle";
		} else {
			playVideoInfo.media_type = "standard,audio";
		}
		// h265参数：0 返回264编码的播放串，1 返回265编码的播放串
		boolean notRequest265 = videoInfo.isH265Disabled();
		Logger.d(LogTag.TAG_PLAYER, "createPlayVideoInfo --> isNotRequest265 :" + notRequest265);
		// 265 is requested only when the video does not disable it and H265 is enabled in the config.
		playVideoInfo.h265 = (notRequest265 || !playerConfig.isH265Enabled()) ? "0" : "1";

		// Network type 1 maps to "1000", types 2 to 4 map to "4000", and any other value maps to
		// "9999".
		switch (PlayerUtil.getNetworkType(context)) {
		case 1:
			playVideoInfo.network = "1000";
			break;

		case 2:
		case 3:
		case 4:
			playVideoInfo.network = "4000";
			break;

		default:
			playVideoInfo.network = "9999";
			break;
		}

		playVideoInfo.tq = "0"; // 非预加载
		// Any other status, including null, marks the request as a preload; the literal is the
		// receiver, so a null status does not throw.
		if (!"normal_load".equalsIgnoreCase(networkStatus)) {
			playVideoInfo.tq = "1"; // 预加载
		}

		playVideoInfo.brand = Build.BRAND;// 手机品牌
		playVideoInfo.os_ver = playerConfig.getOsVersion();
		playVideoInfo.app_ver = playerConfig.getAppVersion();
		playVideoInfo.mac = playerConfig.getMac();
		// Each token is fetched from the provider anew for this request, unlike the cookie.
		playVideoInfo.yktk = playerConfig.getTokenProvider().call("yktk");
		playVideoInfo.stoken = playerConfig.getTokenProvider().call("stoken");
		playVideoInfo.ptoken = playerConfig.getTokenProvider().call("ptoken");


		// A failure in the key lookup, encryption or encoding is logged and swallowed, so the
		// request still goes ahead, and any of these two fields not yet assigned keeps its
		// default.
		try {// 从安全保镖接口获取加密R1，将encryptR_client和key_index参数传给ups服务端
			Logger.d("DrmManager",
					"播放请求前从安全保镖接口获取加密R1，将encryptR_client和key_index参数传给ups服务端");
			String keyIndex = DrmManager.getKeyIndex(context);
			String encryptedR = DrmManager.encrypt(context, keyIndex, "");
			playVideoInfo.encryptR_client = PlayerUtil.encodeParam(encryptedR);
			playVideoInfo.key_index = keyIndex;
			Logger.d("DrmManager", "staticSafeEncrypt:" + encryptedR);
			Logger.d("DrmManager", "encryptR_client:" + playVideoInfo.encryptR_client);
			Logger.d("DrmManager", "key_index:" + keyIndex);
		} catch (Exception e) {
			Logger.e("OnlineVideoRequest", e);
		}
		// drm_type is always sent, as the string form of the video's DRM type number.
		playVideoInfo.drm_type = String.valueOf(videoInfo.getDrmType());
		// d_type is added only when dolby_switch in network_retry_config is "1"; the default is
		// "0", so a missing setting leaves it out.
		if("1".equals(OrangeConfigProxy.getInstance().getConfig("network_retry_config",
				"dolby_switch", "0"))) {
			playVideoInfo.d_type = MediaMap.getDolbyType();
		}
		return playVideoInfo;
	}

}
