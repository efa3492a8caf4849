// Stand-in for the push SDK (cn.jpush): its log. Tagged calls go to android.util.Log; the
// argument-less trace calls (whose text the SDK builds but never passes) do nothing.
package cn.jpush.android.util;

import android.util.Log;

public class Logger {

    public static void verbose() {
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debug() {
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable t) {
        Log.d(tag, msg, t);
    }

    public static void info() {
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String tag, String msg, Throwable t) {
        Log.i(tag, msg, t);
    }

    public static void warn() {
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void trace() {
    }

    public static void traceVerbose() {
    }

    public static void traceDebug() {
    }

    public static void traceInfo() {
    }

    public static void traceWarn() {
    }

    public static void traceError() {
    }

}
