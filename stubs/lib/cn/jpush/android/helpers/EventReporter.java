// Stand-in for the push SDK (cn.jpush): reports message events (received, opened, denied) to the
// push server; with no server the reports go nowhere.
package cn.jpush.android.helpers;

import android.content.Context;

public class EventReporter {

    public static void report(Context context, boolean online, String tag, boolean paused, boolean enabled) {
    }

    public static void report(Context context, String event) {
    }

    public static void report(String messageId, int code, Context context) {
    }

}
