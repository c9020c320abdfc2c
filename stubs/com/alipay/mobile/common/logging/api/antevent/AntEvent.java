/*
 * Stand-in for an mPaaS analytics event: send() logs it and keeps it in a list that a test can
 * read (there is no analytics server).
 */
package com.alipay.mobile.common.logging.api.antevent;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AntEvent {
    private static final List<AntEvent> SENT = new CopyOnWriteArrayList<AntEvent>();

    private final String eventID;
    private final String bizType;
    private final int loggerLevel;
    private final Map<String, String> extParams;

    private AntEvent(Builder builder) {
        eventID = builder.eventID;
        bizType = builder.bizType;
        loggerLevel = builder.loggerLevel;
        extParams = new LinkedHashMap<String, String>(builder.extParams);
    }

    public void send() {
        Log.i("AntEvent", toString());
        SENT.add(this);
    }

    public static List<AntEvent> getSentEvents() {
        return SENT;
    }

    public String getEventID() {
        return eventID;
    }

    public Map<String, String> getExtParams() {
        return extParams;
    }

    @Override
    public String toString() {
        return "AntEvent{" + eventID + ", " + bizType + ", level=" + loggerLevel + ", " + extParams + "}";
    }

    public static class Builder {
        private String eventID;
        private String bizType;
        private int loggerLevel;
        private final Map<String, String> extParams = new LinkedHashMap<String, String>();

        public Builder setEventID(String eventID) {
            this.eventID = eventID;
            return this;
        }

        public Builder setBizType(String bizType) {
            this.bizType = bizType;
            return this;
        }

        public Builder setLoggerLevel(int loggerLevel) {
            this.loggerLevel = loggerLevel;
            return this;
        }

        public Builder addExtParam(String key, String value) {
            extParams.put(key, value);
            return this;
        }

        public AntEvent build() {
            return new AntEvent(this);
        }
    }
}
