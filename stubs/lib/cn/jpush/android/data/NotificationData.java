// Stand-in for the push SDK (cn.jpush): a notification built from a pushed message.
package cn.jpush.android.data;

import android.app.Notification;

public class NotificationData {
    public boolean shown;
    public int id;
    public Notification notification;

}
