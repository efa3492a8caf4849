// Stand-in for the push SDK (cn.jpush): reports a device event (start-up) to the push server; with
// no server there is nothing to do.
package cn.jpush.android.util;

import android.content.Context;

public class ReportHelper {

    public static void report(Context context) {
    }

}
