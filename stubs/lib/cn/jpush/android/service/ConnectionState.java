// Stand-in for the push SDK (cn.jpush): the push connection's state (a = connected,
// b = disconnected) and whether the device has a network.
package cn.jpush.android.service;

public enum ConnectionState {
    a, b;

    public static boolean networkConnected;

}
