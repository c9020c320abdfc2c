package com.alipay.mobile.beehive.utils.event;

import android.text.TextUtils;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 蜂巢Event总线
 */
@MpaasClassInfo(ExportJarName="unknown", Level="product", Product=":android-phone-wallet-beevideo")
public class BeeEventBus {
    private Map<String, List<IEventListener>> listenersByType = new HashMap<>();

    public final void register(List<String> eventTypes, IEventListener listener) {
        // eventTypes must not be null. An empty list with a null listener skips this branch and
        // falls into a loop that has nothing to visit.
        if (eventTypes.size() == 0 && (null != listener)) {
            List<IEventListener> list = getOrCreateListeners("beebus://all");
            if (null != list && !list.contains(listener)) {
                list.add(listener);
            }
            return;
        }

        for (String eventType : eventTypes) {
            if ((null == listener) || TextUtils.isEmpty(eventType)) {
                continue;
            }
            List<IEventListener> list = getOrCreateListeners(eventType);
            if (null == list) {
                continue;
            }
            // Duplicates are found by equals, so registering one listener twice for a type still
            // delivers once; a listener filed under both a type and the catch-all gets that event
            // twice.
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    public final void post(PlayerEvent playerEvent) {
        dispatch(playerEvent);
    }

    private void dispatch(PlayerEvent playerEvent) {
        if (listenersByType.size() > 0) {
            Set<String> keys = listenersByType.keySet();
            if (null != keys && keys.size() > 0) {
                // An event whose type is null or empty matches no key, not even the catch-all.
                for (String key : keys) {
                    // Listeners registered with no types (under "beebus://all") hear every event.
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(playerEvent.type) && (key.equals(playerEvent.type) || "beebus://all".equals(key))) {
                        notifyListeners(listenersByType.get(key), playerEvent);
                    }
                }
            }
        }
    }

    /**
     * The boolean from consumeEvent is not read, so every non-null listener in the list gets the
     * event.
     */
    private static void notifyListeners(List<IEventListener> listeners, PlayerEvent event) {
        if (null != listeners && listeners.size() > 0) {
            for (IEventListener listener : listeners) {
                if (null == listener) {
                    continue;
                }
                listener.consumeEvent(event);
            }
        }
    }

    /**
     * Returns null only for an empty type; otherwise it returns the existing list or stores and
     * returns a new empty one.
     */
    private List<IEventListener> getOrCreateListeners(String eventType) {
        List<IEventListener> listeners = null;
        if (!TextUtils.isEmpty(eventType)) {
            Map<String, List<IEventListener>> map = listenersByType;
            if (null != map) {
                listeners = map.get(eventType);
                if (null == listeners) {
                    listeners = new ArrayList<>();
                    listenersByType.put(eventType, listeners);
                }
            }
        }
        return listeners;
    }

    @MpaasClassInfo(ExportJarName="unknown", Level="product", Product=":android-phone-wallet-beevideo")
    public interface IEventListener {
        boolean consumeEvent(PlayerEvent event);
    }
}
