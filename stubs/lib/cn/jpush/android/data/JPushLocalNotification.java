// Stand-in for the push SDK (cn.jpush): a notification the app schedules itself, by id.
package cn.jpush.android.data;

import java.io.Serializable;

public class JPushLocalNotification implements Serializable {
    public long id;

}
