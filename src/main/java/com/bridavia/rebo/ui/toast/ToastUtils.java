/*
 * Static helpers that show AppMsg banners over an activity. show chooses the banner color by
 * comparing the text with the code_error string, and showMessage resolves a string resource and
 * passes it to show. makeMessage builds its own banner with a caller-chosen duration, shows it and
 * returns it.
 */
package com.bridavia.rebo.ui.toast;

import android.app.Activity;
import android.support.annotation.IntDef;
import android.support.annotation.StringRes;

import com.devspark.appmsg.AppMsg;
import com.bridavia.rebo.R;
import com.bridavia.rebo.app.BaseActivity;
import com.bridavia.rebo.app.AppContext;

/**
 * Util方法处理Toast显示
 */
public class ToastUtils {
    /**
     * Durations in milliseconds accepted by makeMessage; show always uses 1000 regardless.
     */
    public static final int SHORT_DURATION = 3000;
    public static final int LONG_DURATION  = 5000;

    /**
     * 显示Toast
     *
     * @param activity
     * @param msg
     */
    public static void show(Activity activity, String msg) {
        if (activity != null) {
            AppMsg.Style style;
            if (msg.equals(AppContext.getInstance().getContext().getString(R.string.code_error))) {
                style = new AppMsg.Style(1000, R.color.black40);
            } else {
                style = new AppMsg.Style(1000, R.color.color_FFD600);
            }
            AppMsg.makeText(activity, msg, style).show();
        }
    }

    public static void showMessage(BaseActivity activity, @StringRes int msgId) {
        // Skips destroyed activities as well as null, whereas makeMessage checks only for null.
        if (activity == null || activity.isUiDestroyed()) {
            return;
        }
        show(activity, AppContext.getInstance().getString2(msgId));
    }

    public static AppMsg makeMessage(BaseActivity activity, @StringRes int msgId, @ToastUtils.Duration int duration) {
        if (activity == null) {
            return null;
        }
        AppMsg appMsg = AppMsg.makeText(activity, msgId, new AppMsg.Style(duration, R.color.color_FFD600));
        appMsg.show();
        return appMsg;
    }


    @IntDef({SHORT_DURATION, LONG_DURATION})
    public @interface Duration{}
}
