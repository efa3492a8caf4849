// Stand-in for the push SDK (cn.jpush): the target of PushService's repeating heartbeat alarm;
// it starts PushService again.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ServiceInterface.startPushService(context);
    }

}
