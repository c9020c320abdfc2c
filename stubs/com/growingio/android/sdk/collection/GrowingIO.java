/*
 * Stand-in for the GrowingIO analytics SDK: keeps what it is told (configuration, user id, people
 * variables, tracked events) so it can be read back; nothing is sent.
 */
package com.growingio.android.sdk.collection;

import android.app.Application;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GrowingIO {
    private static GrowingIO instance = new GrowingIO(null);

    private final Configuration configuration;
    private final Map<String, String> peopleVariables = new HashMap<>();
    private final List<Object[]> events = new ArrayList<>();
    private String userId;

    private GrowingIO(Configuration configuration) {
        this.configuration = configuration;
    }

    public static GrowingIO startWithConfiguration(Application application, Configuration configuration) {
        instance = new GrowingIO(configuration);
        return instance;
    }

    public static GrowingIO getInstance() {
        return instance;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void clearUserId() {
        userId = null;
    }

    public String getUserId() {
        return userId;
    }

    public void setPeopleVariable(String key, String value) {
        peopleVariables.put(key, value);
    }

    public Map<String, String> getPeopleVariables() {
        return peopleVariables;
    }

    public void track(String eventId) {
        events.add(new Object[]{eventId, null, null});
    }

    public void track(String eventId, Number number) {
        events.add(new Object[]{eventId, number, null});
    }

    public void track(String eventId, JSONObject variable) {
        events.add(new Object[]{eventId, null, variable});
    }

    public void track(String eventId, Number number, JSONObject variable) {
        events.add(new Object[]{eventId, number, variable});
    }

    /**
     * Each tracked event as {eventId, number or null, variable or null}, in order.
     */
    public List<Object[]> getEvents() {
        return events;
    }
}
