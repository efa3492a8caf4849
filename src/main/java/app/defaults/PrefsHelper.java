/*
 * Reads and writes two strings, the stored app list and its version label, in one private settings
 * file shared by the defaults tasks of this package. Every call opens the file through the given
 * context, so any context of the app sees the same values.
 */
package app.defaults;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The stored app list and its version label, in the app's settings file.
 */
class PrefsHelper {

    /**
     * The settings file's name; reads and writes only meet if they use this same name.
     */
    private static final String FILE_NAME = "rebo_prefs";
    private static final String KEY_APP_LIST_VERSION = "app_list_version";
    private static final String KEY_APP_LIST = "app_list";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Gives the empty default until a version has been saved.
     */
    static String getAppListVersion(Context context) {
        return prefs(context).getString(KEY_APP_LIST_VERSION, "");
    }

    static String getAppList(Context context) {
        return prefs(context).getString(KEY_APP_LIST, "");
    }

    /**
     * apply() updates the in-memory values at once and writes to disk later, so a read straight
     * after sees the new value.
     */
    static void saveAppListVersion(Context context, String version) {
        prefs(context).edit().putString(KEY_APP_LIST_VERSION, version).apply();
    }

    static void saveAppList(Context context, String list) {
        prefs(context).edit().putString(KEY_APP_LIST, list).apply();
    }
}
