// Stand-in for the push SDK (cn.jpush): the interface of its cross-process settings store, which
// RemotePushStub serves and RemotePushProxy calls through a Binder.
package cn.jpush.android;

import android.os.IInterface;
import android.os.RemoteException;

public interface RemotePush extends IInterface {

    void storeMixed(int i, long l, boolean b, float f, double d, String s) throws RemoteException;

    int getInt(String key, int defaultValue) throws RemoteException;

    void putInt(String key, int value) throws RemoteException;

    long getLong(String key, long defaultValue) throws RemoteException;

    void putLong(String key, long value) throws RemoteException;

    boolean getBoolean(String key, boolean defaultValue) throws RemoteException;

    void putBoolean(String key, boolean value) throws RemoteException;

    String getString(String key, String defaultValue) throws RemoteException;

    void putString(String key, String value) throws RemoteException;

}
