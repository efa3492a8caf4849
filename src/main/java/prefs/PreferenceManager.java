/*
 * Typed getters and setters over one private SharedPreferences file named rebo_prefs, opened from
 * the application that AppInfo holds. Every setter commits with apply, so the change is visible to
 * readers at once and is written to disk in the background.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.device.AppInfo;

/**
 * The app's settings, all kept in one SharedPreferences file.
 */
public class PreferenceManager {

    private static final String FILE_NAME = "rebo_prefs";

    private static final PreferenceManager INSTANCE = new PreferenceManager();

    public static PreferenceManager getInstance() {
        return INSTANCE;
    }

    /**
     * Looked up again on every call instead of being held in a field, so the application must
     * already exist when any accessor runs.
     */
    private static SharedPreferences prefs() {
        return AppInfo.getApplication().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    /**
     * A null value removes the key, as SharedPreferences defines it, which is how callers clear a
     * stored string.
     */
    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
