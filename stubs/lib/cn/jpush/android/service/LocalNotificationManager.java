// Stand-in for the push SDK (cn.jpush): the notifications the app schedules itself, kept in
// memory by id (nothing is saved, so there is nothing to restore).
package cn.jpush.android.service;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;

import cn.jpush.android.data.JPushLocalNotification;

final class LocalNotificationManager {
    private static LocalNotificationManager instance;
    private final ArrayList<JPushLocalNotification> notifications = new ArrayList<JPushLocalNotification>();

    static synchronized LocalNotificationManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocalNotificationManager();
        }
        return instance;
    }

    void restore(Context context) {
    }

    synchronized void add(Context context, JPushLocalNotification notification) {
        notifications.add(notification);
    }

    synchronized void remove(Context context, long id) {
        Iterator<JPushLocalNotification> it = notifications.iterator();
        while (it.hasNext()) {
            if (it.next().id == id) {
                it.remove();
            }
        }
    }

    synchronized void clear(Context context) {
        notifications.clear();
    }

}
