package com.bridavia.rebo.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's event bus (greenrobot EventBus default instance). Registering a subscriber twice or
 * unregistering one that is not registered does nothing.
 */
public class EventBusUtils {

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public static synchronized void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static synchronized void unregister(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
