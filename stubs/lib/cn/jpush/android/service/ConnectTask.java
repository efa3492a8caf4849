// Stand-in for the push SDK (cn.jpush): opens the push connection and logs in. The push server
// cannot be had, so no connection is opened and connectionHandle stays 0.
package cn.jpush.android.service;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

final class ConnectTask implements Runnable {
    static final AtomicLong connectionHandle = new AtomicLong();
    static final AtomicBoolean busy = new AtomicBoolean();

    ConnectTask(Context context, PushHandler handler, boolean retry) {
    }

    @Override
    public void run() {
    }

    void close() {
        connectionHandle.set(0L);
    }

}
