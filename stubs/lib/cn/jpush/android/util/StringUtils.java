// Stand-in for the push SDK (cn.jpush): string checks for its settings.
package cn.jpush.android.util;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String normalize(String s) {
        return s == null ? null : s.trim();
    }

}
