// Stand-in for the push SDK (cn.jpush): keeps the application context for its helpers; the
// stand-in helpers take the context as an argument, so nothing is kept.
package cn.jpush.android.util;

import android.content.Context;

public class ContextUtils {

    public static void init(Context context) {
    }

}
