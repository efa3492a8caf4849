// Stand-in for the push SDK (cn.jpush): opens a pushed message by its id or link. The messages
// come from the push server, so there is none to open.
package cn.jpush.android.api;

import android.content.Context;

public class MessageDispatcher {

    public static void dispatch(Context context, String messageIdOrUri) {
    }

}
