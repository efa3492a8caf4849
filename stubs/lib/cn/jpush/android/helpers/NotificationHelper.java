// Stand-in for the push SDK (cn.jpush): builds a plain system notification from a pushed
// message and title and posts it (the extras and sound of the message are not used).
package cn.jpush.android.helpers;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import cn.jpush.android.data.NotificationData;

public class NotificationHelper {
    private static int nextId = 1;

    public static NotificationData createNotification(Context context, String message, String title,
            String extras, String soundUri) {
        NotificationData data = new NotificationData();
        data.id = nextId++;
        data.notification = new Notification.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .build();
        return data;
    }

    public static void showNotification(Context context, NotificationData data) {
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(data.id, data.notification);
    }

}
