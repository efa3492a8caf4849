// Stand-in for the push SDK (cn.jpush): tells the app the push connection's state (no receiver
// listens here); no IM session rides on the push connection (login flag 0).
package cn.jpush.android.helpers;

import android.content.Context;

import cn.jpush.android.service.ConnectionState;

public class ConnectingHelper {

    public static void sendConnectionChanged(Context context, ConnectionState state) {
    }

    public static short getIMLoginFlag() {
        return 0;
    }

}
