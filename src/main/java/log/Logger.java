/*
 * Writes messages to logcat at debug, info, warn, error and verbose levels. Each method checks the
 * shared enabled flag first, and the forms without a tag pass "rebo" on to the tagged forms.
 * String.valueOf turns a null message into the text "null".
 */
package log;

import android.util.Log;

/**
 * The app's log: every line goes to logcat under the tag given (or "rebo"), while logging is on
 * (see app.settings.LogConfig).
 */
public class Logger {

    private static final String TAG = "rebo";

    /**
     * Volatile, so a setEnabled on one thread is seen by logging on other threads; logging starts
     * on.
     */
    private static volatile boolean enabled = true;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    /**
     * Has no tagged form, so warnings always carry the default tag.
     */
    public static void warn(String msg) {
        if (enabled) {
            Log.w(TAG, String.valueOf(msg));
        }
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg, Throwable t) {
        if (enabled) {
            Log.e(tag, String.valueOf(msg), t);
        }
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (enabled) {
            Log.v(tag, String.valueOf(msg));
        }
    }
}
