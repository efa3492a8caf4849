// Stand-in for the push SDK (cn.jpush): uploads usage statistics to the push server; with no server
// there is nothing to do.
package cn.jpush.android.util;

import android.content.Context;

public class StatsUtils {

    public static void upload(Context context) {
    }

}
