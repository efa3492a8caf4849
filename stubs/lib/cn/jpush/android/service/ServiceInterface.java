// Stand-in for the push SDK (cn.jpush): starts PushService and answers its state. Push is on as
// long as PushSdkManager.pushEnabled says so; the service is connected while it has a connection.
package cn.jpush.android.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.PushSdkManager;

final class ServiceInterface {
    private static boolean serviceCreated;

    static void setServiceCreated(Context context, boolean created) {
        serviceCreated = created;
    }

    static boolean isPushEnabled(Context context) {
        return PushSdkManager.pushEnabled;
    }

    static boolean isServiceConnected(Context context) {
        return serviceCreated && ConnectTask.connectionHandle.get() != 0L;
    }

    static void startPushService(Context context) {
        context.startService(new Intent(context, PushService.class));
    }

    static void startPushServiceDelayed(final Context context, int delayMs) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                startPushService(context);
            }
        }, delayMs);
    }

    static void onNetworkConnected(Context context) {
        startPushService(context);
    }

    static void onNetworkDisconnected(Context context) {
    }

}
