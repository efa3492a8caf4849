// Stand-in for the push SDK (cn.jpush): the settings store PushService serves to other processes
// through RemotePushStub; values are kept in memory while the service lives.
package cn.jpush.android.helpers;

import java.util.HashMap;

import cn.jpush.android.RemotePushStub;
import cn.jpush.android.service.PushService;

/**
 * Keeps values per instance in a map locked on the binder; a missing or null value reads as the
 * default, a key stored under another type fails its getter's cast, and storeMixed keeps nothing.
 */
public class ServiceBinder extends RemotePushStub {
    private final HashMap<String, Object> values = new HashMap<String, Object>();

    public ServiceBinder(PushService service) {
    }

    private synchronized Object get(String key, Object defaultValue) {
        Object value = values.get(key);
        return value == null ? defaultValue : value;
    }

    private synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    @Override
    public void storeMixed(int i, long l, boolean b, float f, double d, String s) {
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return (Integer) get(key, defaultValue);
    }

    @Override
    public void putInt(String key, int value) {
        put(key, value);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return (Long) get(key, defaultValue);
    }

    @Override
    public void putLong(String key, long value) {
        put(key, value);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return (Boolean) get(key, defaultValue);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return (String) get(key, defaultValue);
    }

    @Override
    public void putString(String key, String value) {
        put(key, value);
    }

}
