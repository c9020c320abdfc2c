/*
 * Carries one bus event: a type string that BeeEventBus matches against listener keys, an optional
 * message and an arbitrary data payload. The fields are public and can be changed after
 * construction.
 */
package com.alipay.mobile.beehive.utils.event;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * SDK事件
 */
@MpaasClassInfo(ExportJarName="unknown", Level="product", Product=":android-phone-wallet-beevideo")
public class PlayerEvent {
	/**
	 * Routing uses only type; with a null or empty type the event reaches no listener.
	 */
	public PlayerEvent(String type) {
		this(type, (byte) 0);
	}

	// 仅设置type，msg置空，data保持默认值
	private PlayerEvent(String type, byte unused) {
		this.type = type;
		this.msg = null;
	}

	public PlayerEvent(String type, String msg, Object data) {
		this.type = type;
		this.msg = msg;
		this.data = data;
	}

	@Override
	public String toString() {
		return "PlayerEvent{" +
				"type='" + type + '\'' +
				", msg='" + msg + '\'' +
				", data=" + data +
				", consumed=" + consumed +
				'}';
	}

	public Object data;
	public String type;
	public String msg;

	private volatile boolean consumed;
}
