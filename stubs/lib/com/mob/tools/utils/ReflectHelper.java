// Stand-in for the Mob tools reflection helper: importClass loads a class by its full name and
// makes it known by its simple name; newInstance calls that class's public constructor whose
// parameters take the given arguments (a primitive parameter takes its boxed value).
package com.mob.tools.utils;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.HashMap;

public class ReflectHelper {
    private static final HashMap<String, Class<?>> classes = new HashMap<String, Class<?>>();

    public static synchronized void importClass(String name) throws Throwable {
        Class<?> cls = Class.forName(name);
        classes.put(cls.getSimpleName(), cls);
    }

    public static Object newInstance(String name, Object... args) throws Throwable {
        Class<?> cls;
        synchronized (ReflectHelper.class) {
            cls = classes.get(name);
        }
        if (cls == null) {
            throw new ClassNotFoundException(name);
        }
        for (Constructor<?> constructor : cls.getConstructors()) {
            if (accepts(constructor.getParameterTypes(), args)) {
                return constructor.newInstance(args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            Class<?> type = types[i];
            if (type.isPrimitive()) {
                // the boxed type of a primitive, e.g. long -> Long
                type = Array.get(Array.newInstance(type, 1), 0).getClass();
                if (!type.isInstance(args[i])) {
                    return false;
                }
            } else if (args[i] != null && !type.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

}
