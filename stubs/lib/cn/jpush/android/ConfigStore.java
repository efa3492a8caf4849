// Stand-in for the push SDK (cn.jpush): its saved settings, kept in memory for the process. With
// no push server there is no registration (uid, sid, rid stay 0) and nothing to report.
package cn.jpush.android;

import android.content.Context;

import java.util.HashMap;

/**
 * Keeps settings in one static map for the whole process, locked on the class in get and put; a
 * key never set, or set to null, reads as the caller's default, and clearSavedData empties the
 * map, so later reads return their defaults again.
 */
public class ConfigStore {
    private static final int HEARTBEAT_SECONDS = 300;
    private static final long launchTime = System.currentTimeMillis();
    private static final HashMap<String, Object> values = new HashMap<String, Object>();

    private static synchronized Object get(String key, Object defaultValue) {
        Object value = values.get(key);
        return value == null ? defaultValue : value;
    }

    private static synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    public static long getLaunchTime() {
        return launchTime;
    }

    public static String getChannel() {
        return (String) get("channel", "");
    }

    public static void setChannel(String channel) {
        put("channel", channel);
    }

    public static void setAppKey(String appKey) {
        put("appKey", appKey);
    }

    public static String getSavedAppKey() {
        return (String) get("appKey", null);
    }

    public static void saveErrorCode(Context context, int code) {
        put("errorCode", code);
    }

    public static synchronized void clearSavedData() {
        values.clear();
    }

    public static int getHeartbeatInterval() {
        return HEARTBEAT_SECONDS;
    }

    public static long getUid() {
        return 0L;
    }

    public static int getSid() {
        return 0;
    }

    public static long getRid() {
        return 0L;
    }

    public static int getStopState(Context context) {
        return (Integer) get("stopState", 0);
    }

    public static void setStopState(Context context, int state) {
        put("stopState", state);
    }

    public static void setEnabled(Context context, boolean enabled) {
        put("enabled", enabled);
    }

    public static void setUserInfo(Context context, String token, String cookie) {
        put("token", token);
        put("cookie", cookie);
    }

    public static void setAvailable(Context context, int available) {
        put("available", available);
    }

    public static void setVersion(Context context, String version) {
        put("version", version);
    }

    public static void setState(Context context, String state) {
        put("state", state);
    }

    public static boolean isReportEnabled() {
        return false;
    }

    public static boolean isStatsEnabled() {
        return false;
    }

    public static boolean isEventReportAllowed(Context context) {
        return false;
    }

    public static boolean isEventReportEnabled() {
        return false;
    }

}
