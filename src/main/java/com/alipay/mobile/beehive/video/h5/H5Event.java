package com.alipay.mobile.beehive.video.h5;

import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * A player event for the page: type -1 error, 0 state, 1 progress, 2 full screen change,
 * 3 control action, 4 controls shown, 5 view clicked.
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class H5Event {
    public int type;
    public int code;
    /** The third constructor argument: a message, an action, or for type 2 the direction. */
    public String message;
    public Object extra;
    /**
     * Neither constructor sets it, so it is null until the caller assigns one.
     */
    public TimeStruct timeStruct;

    public H5Event(int type, int code, String message) {
        // extra is null.
        this(type, code, message, null);
    }

    public H5Event(int type, int code, String message, Object extra) {
        this.type = type;
        this.code = code;
        this.message = message;
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "H5Event{type=" + type + ", code=" + code + ", message=" + message + ", extra=" + extra
            + ", timeStruct=" + timeStruct + "}";
    }

    @MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
    public static class TimeStruct {
        public long time;
        public long playTime;
        public long duration;

        public TimeStruct(long time, long playTime, long duration) {
            this.time = time;
            this.playTime = playTime;
            this.duration = duration;
        }

        @Override
        public String toString() {
            return "TimeStruct{time=" + time + ", playTime=" + playTime + ", duration=" + duration + "}";
        }
    }
}
