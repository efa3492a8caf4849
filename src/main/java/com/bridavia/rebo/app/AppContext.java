/*
 * Process-wide singleton that gives access to the application context, its resources and inflater,
 * a main-thread Handler, the distribution channel, and one-time SDK setup. The context-based
 * getters all delegate to the static context stored by ReboApplication.onCreate, which is null
 * before that runs. initSdks is called from there and starts core services first, then feature
 * modules in a fixed order.
 */
package com.bridavia.rebo.app;

import app.device.AppInfo;

import com.bridavia.rebo.utils.StringUtils;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;

import com.bridavia.rebo.AppBuildConfig;

import sdk.SdkManager;
import platform.PlatformManager;
import app.monitor.PerformanceManager;
import json.GsonProvider;
import com.bridavia.rebo.utils.ListenerRegistry;
import analytics.UmengManager;
import image.ImageLoader;
import session.UserSession;
import storage.CacheDirProvider;
import device.DeviceManager;
import share.ShareManager;

public class AppContext {

    /**
     * Bound to the main Looper, so work posted here runs on the UI thread whichever thread posts
     * it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private String channel;

    private AppContext() {
    }

    /**
     * The holder class delays creating the instance until the first getInstance call, and class
     * initialisation guarantees it is created once even across threads.
     */
    private static final class InstanceHolder {
        private static final AppContext INSTANCE = new AppContext();
    }

    public static AppContext getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean isDebug() {
        return AppBuildConfig.DEBUG;
    }

    public Context getContext() {
        return ReboApplication.getAppContext();
    }

    public Application getApplication() {
        return ReboApplication.getApplication();
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public Resources getResources2() {
        return getContext().getResources();
    }

    public LayoutInflater getLayoutInflater() {
        return (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public String getString2(@StringRes int id) {
        return getResources2().getString(id);
    }

    public String getChannel() {
        // Worked out once and cached. Debug builds report "debug"; other builds use the channel
        // read from the APK, with a fixed fallback when that is empty. Since AppBuildConfig.DEBUG
        // is false, this build always reads from the APK.
        if (channel == null) {
            if (isDebug()) {
                channel = "debug";
            } else {
                channel = AppInfo.getChannelFromApk(getContext());
                if (StringUtils.isEmpty( channel)) {
                    channel = "360";
                }
            }
        }
        return channel;
    }

    public void initSdks() {
        PlatformManager.getInstance().init();
        ListenerRegistry.getInstance().init();
        PerformanceManager.getInstance().init();
        GsonProvider.getInstance().init();
        SdkManager.getInstance().init();
        // Feature modules start only after the core services above are initialised.
        initModules();
   }

    private void initModules() {
        UmengManager.getInstance().init();
        ImageLoader.getInstance().init();
        UserSession.getInstance().init();
        CacheDirProvider.getInstance().init();

        // The chat manager's init is idempotent, so the second call does nothing.
        app.chat.ChatManager.getInstance().init();
        app.chat.ChatManager.getInstance().init();

        DeviceManager.getInstance().init();
        ShareManager.getInstance().init();
    }

}
