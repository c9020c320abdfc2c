/*
 * Keeps, for each topic string, a list of subscribers, and hands each posted event to every
 * subscriber of that topic by queueing one task per subscriber on a single background thread.
 * register and unregister are synchronized with each other. post takes no lock and walks a
 * copy-on-write list, so it may run alongside them. Tasks run one at a time in the order queued,
 * so one post reaches its subscribers in registration order, and earlier posts are delivered
 * first.
 */
package com.alipay.mobile.beehive.eventbus;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide bus of named topics. BACKGROUND subscribers get their events on one background
 * thread, in the order posted.
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-beevideo")
public class EventBusManager {
    private static final EventBusManager INSTANCE = new EventBusManager();
    /**
     * A null topic throws NullPointerException in register and post, because ConcurrentHashMap
     * takes no null keys. Lists stay in the map after their last subscriber leaves; post then
     * loops over an empty list.
     */
    private final Map<String, List<IEventSubscriber>> subscribers = new ConcurrentHashMap<String, List<IEventSubscriber>>();
    private final ExecutorService background = Executors.newSingleThreadExecutor();

    public static EventBusManager getInstance() {
        return INSTANCE;
    }

    public synchronized void register(IEventSubscriber subscriber, ThreadMode mode, String... topics) {
        for (String topic : topics) {
            // The check-then-put is covered by the method lock, so two registrations for a new
            // topic cannot each install their own list.
            List<IEventSubscriber> list = subscribers.get(topic);
            if (list == null) {
                list = new CopyOnWriteArrayList<IEventSubscriber>();
                subscribers.put(topic, list);
            }
            // Registering the same subscriber twice for a topic keeps one entry, so it gets each
            // event once.
            if (!list.contains(subscriber)) {
                list.add(subscriber);
            }
        }
    }

    public synchronized void unregister(IEventSubscriber subscriber) {
        for (List<IEventSubscriber> list : subscribers.values()) {
            list.remove(subscriber);
        }
    }

    public void post(final Object event, final String topic) {
        final List<IEventSubscriber> list = subscribers.get(topic);
        if (list == null) {
            return;
        }
        for (final IEventSubscriber subscriber : list) {
            // The task holds the subscriber itself, so a subscriber unregistered after post but
            // before the task runs still gets this event.
            background.execute(new Runnable() {
                @Override
                public void run() {
                    subscriber.onEvent(topic, event);
                }
            });
        }
    }

    public void post(String topic) {
        post(null, topic);
    }
}
