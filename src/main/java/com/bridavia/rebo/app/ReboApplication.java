/*
 * Application entry point that stores itself and its context in static fields for global access.
 * It then runs process-wide setup in order: log configuration based on AppContext.isDebug, SDK and
 * module initialisation through AppContext, and finally the activity navigator.
 */
package com.bridavia.rebo.app;

import android.app.Application;
import android.content.Context;

import com.mob.tools.log.b_2;
import app.settings.LogConfig;
import com.bridavia.rebo.utils.UserNavigator;

public class ReboApplication extends Application {

    static Context appContext;
    static Application application;

    @Override
    public void onCreate() {
        super.onCreate();

        if (null == appContext) {
            // 程序启动时
            synchronized (ReboApplication.class) {
                // AppContext.getContext returns this field, so everything built on it sees null
                // until this assignment runs.
                appContext = this.getApplicationContext();
            }
        }

        if (null == application) {
            // 程序启动时
            synchronized (ReboApplication.class) {
                application = this;
            }
        }

        b_2.a();

        //log 配置初始化
        LogConfig.getInstance()
                .setEnabled(AppContext.getInstance().isDebug())
                .enableLogs();

        //初始化sdk
        AppContext.getInstance().initSdks();
        // Runs last, after the static fields are set and all SDKs and modules are initialised.
        UserNavigator.init(this);

    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Application getApplication() {
        return application;
    }
}
