// Stand-in for the push SDK (cn.jpush): PushService's delayed background work; with no push
// server it has none to do.
package cn.jpush.android.service;

final class ReconnectTask implements Runnable {

    ReconnectTask(PushService service, long delay) {
    }

    @Override
    public void run() {
    }

}
