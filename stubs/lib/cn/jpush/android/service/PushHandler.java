// Stand-in for the push SDK (cn.jpush): PushService's message handler; runs the heartbeat,
// heartbeat timeout and reconnect the service posts.
package cn.jpush.android.service;

import android.os.Handler;
import android.os.Message;

final class PushHandler extends Handler {
    private final PushService service;

    PushHandler(PushService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1005:
                PushService.sendHeartbeat(service, false);
                break;
            case 1004:
            case 1006:
                PushService.sendHeartbeat(service, true);
                break;
            case 1022:
                PushService.onHeartbeatTimeout(service);
                break;
            case 1011:
                service.checkConnection();
                break;
            default:
                break;
        }
    }

}
