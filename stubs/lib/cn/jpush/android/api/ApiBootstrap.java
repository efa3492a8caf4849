// Stand-in for the push SDK (cn.jpush): its activity lifecycle hook, which fed usage statistics
// to the push server; with no server there is nothing to register.
package cn.jpush.android.api;

import android.app.Application;

public class ApiBootstrap {
    public static boolean lifecycleEnabled;

    public static void registerLifecycle(Application application) {
    }

}
