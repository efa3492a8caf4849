// Stand-in for the push SDK (cn.jpush): the thread that sends requests over the push connection.
// There is no connection, so requests are dropped.
package cn.jpush.android.service;

import android.content.Context;
import android.os.HandlerThread;

import cn.jpush.protocol.core.request.ServiceRequest;

final class ConnectionThread extends HandlerThread {

    ConnectionThread(Context context, PushHandler handler) {
        super("push-connection");
    }

    void onConnectionOpened() {
    }

    void onConnectionClosed() {
    }

    void sendRequest(ServiceRequest request, int timeoutMs) {
    }

}
