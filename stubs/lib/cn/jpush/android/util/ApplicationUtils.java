// Stand-in for the push SDK (cn.jpush): device and app checks. Network state and permissions are
// read from the system; the statistics hook is off and there is no wake lock to hold.
package cn.jpush.android.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ApplicationUtils {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    // ConnectivityManager.TYPE_* of the active network (1 = Wi-Fi), -1 when there is none
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null ? -1 : info.getType();
    }

    public static boolean checkPermission(Context context, String packageName, String permission) {
        return context.getPackageManager().checkPermission(permission, packageName)
                == PackageManager.PERMISSION_GRANTED;
    }

    // the SDK's check that the app may relay a message; the stand-in lets it
    public static boolean checkPermission(Context context, String name, boolean own) {
        return true;
    }

    public static boolean isLifecycleEnabled(Context context) {
        return false;
    }

    public static boolean isServiceConfigValid(Context context) {
        return true;
    }

    public static boolean isSdkReady(Context context) {
        return true;
    }

    public static void onServiceCreated(Context context) {
    }

    public static void onServiceDestroyed(Context context) {
    }

    public static void beginWork(Context context) {
    }

    public static void endWork() {
    }

    public static void openSettings(Context context) {
    }

    public static void enableNetwork(Context context, boolean enabled) {
    }

}
