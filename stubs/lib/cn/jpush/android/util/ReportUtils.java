// Stand-in for the push SDK (cn.jpush): reports the app's state to the push server; with no server
// there is nothing to do.
package cn.jpush.android.util;

import android.content.Context;

public class ReportUtils {

    public static void report(Context context) {
    }

}
