// Stand-in for the push SDK (cn.jpush): the connection PushSdkManager.init binds PushService with;
// it hands the service's settings store to PushSdkManager.pushService.
package cn.jpush.android;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class PushConnection implements ServiceConnection {

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        PushSdkManager.pushService = RemotePushStub.asInterface(binder);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        PushSdkManager.pushService = null;
    }

}
