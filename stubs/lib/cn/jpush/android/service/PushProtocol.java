// Stand-in for the push SDK (cn.jpush): its native protocol library, in plain Java. It reports
// the lowest version PushSdkManager accepts; the heartbeat has no connection to go over.
package cn.jpush.android.service;

public class PushProtocol {

    public static int GetSdkVersion() {
        return 200;
    }

    public static void HbJPush(long connection, long uid, int sid, long rid, short imLoginFlag) {
    }

}
