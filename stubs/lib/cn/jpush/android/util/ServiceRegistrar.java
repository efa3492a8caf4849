// Stand-in for the push SDK (cn.jpush): drops the registration with the push server when the app
// key changed; with no server there is nothing to do.
package cn.jpush.android.util;

import android.content.Context;

public class ServiceRegistrar {

    public static void reset(Context context) {
    }

}
