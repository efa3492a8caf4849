// Stand-in for the push SDK (cn.jpush): its start-up of the native side, which has nothing to
// set up here.
package cn.jpush.android.helpers;

import android.content.Context;

public class SdkEnvironment {

    public static void init(Context context) {
    }

}
