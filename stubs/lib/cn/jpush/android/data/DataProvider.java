// Stand-in for the push SDK (cn.jpush): the message the push server left for an app package.
// With no server there is none.
package cn.jpush.android.data;

import android.content.Context;

public class DataProvider {

    public static String getProviderValue(Context context, String packageName) {
        return null;
    }

}
