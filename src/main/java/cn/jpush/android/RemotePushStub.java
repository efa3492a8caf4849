/*
 * Server side of the same interface: a Binder subclass that a service extends to implement the
 * typed get and put methods. onTransact checks the interface token and reads the arguments in the
 * order the proxy wrote them. It then calls the matching abstract method and writes a no-exception
 * marker before any result. asInterface lets callers in the same process skip the IPC path.
 */
package cn.jpush.android;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemotePushStub extends Binder implements RemotePush {
	private static final String interfaceToken;

	static {
		// XOR-decode the interface descriptor with a five-value rolling key
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int key;
			switch (index % 5) {
			case 0:
				key = 6;
				break;
			case 1:
				key = 126;
				break;
			case 2:
				key = 53;
				break;
			case 3:
				key = 99;
				break;
			default:
				key = 101;
				break;
			}
			chars[index] = (char) (key ^ chars[index]);
			index++;
		} while (chars.length > index);
		interfaceToken = new String(chars).intern();
	}

	public RemotePushStub() {
		// Registering this object under the token lets queryLocalInterface return it to callers in
		// the same process.
		attachInterface(this, interfaceToken);
	}

	/**
	 * A null binder gives null, and a binder whose local interface is a RemotePush is used
	 * directly. Any other binder is wrapped in a RemotePushProxy.
	 */
	public static RemotePush asInterface(IBinder binder) {
		RemotePush service;
		if (binder == null) {
			service = null;
		} else {
			IInterface local = binder.queryLocalInterface(interfaceToken);
			if (local == null || !(local instanceof RemotePush)) {
				service = new RemotePushProxy(binder);
			} else {
				service = ((RemotePush)local);
			}
		}
		return service;
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
		boolean handled = true;
		switch(code) {
		// Answers the system's descriptor query with the token and reads no data.
		case IBinder.INTERFACE_TRANSACTION: {
			reply.writeString(interfaceToken);
		} break;
		case 1: {
			// Each case checks the token first, so a mismatch throws before any argument is read.
			data.enforceInterface(interfaceToken);
			int intValue = data.readInt();
			long longValue = data.readLong();
			boolean boolValue = data.readInt() != 0;
			float floatValue = data.readFloat();
			double doubleValue = data.readDouble();
			String stringValue = data.readString();
			this.storeMixed(intValue, longValue, boolValue, floatValue, doubleValue, stringValue);
			reply.writeNoException();
		} break;
		case 2: {
			data.enforceInterface(interfaceToken);
			int intResult = this.getInt(data.readString(), data.readInt());
			// The marker must come before the result, because the proxy calls readException before
			// it reads the value.
			reply.writeNoException();
			reply.writeInt(intResult);
		} break;
		case 3: {
			data.enforceInterface(interfaceToken);
			this.putInt(data.readString(), data.readInt());
			reply.writeNoException();
		} break;
		case 4: {
			data.enforceInterface(interfaceToken);
			long longResult = this.getLong(data.readString(), data.readLong());
			reply.writeNoException();
			reply.writeLong(longResult);
		} break;
		case 5: {
			data.enforceInterface(interfaceToken);
			this.putLong(data.readString(), data.readLong());
			reply.writeNoException();
		} break;
		case 6: {
			data.enforceInterface(interfaceToken);
			// Arguments are read as the key and then the default value, in the order the proxy
			// writes them.
			boolean boolResult = this.getBoolean(data.readString(), data.readInt() != 0);
			reply.writeNoException();
			int encoded = boolResult ? 1 : 0;
			reply.writeInt(encoded);
		} break;
		case 7: {
			data.enforceInterface(interfaceToken);
			String key = data.readString();
			this.putBoolean(key, data.readInt() != 0);
			reply.writeNoException();
		} break;
		case 8: {
			data.enforceInterface(interfaceToken);
			String stringResult = this.getString(data.readString(), data.readString());
			reply.writeNoException();
			reply.writeString(stringResult);
		} break;
		case 9: {
			data.enforceInterface(interfaceToken);
			this.putString(data.readString(), data.readString());
			reply.writeNoException();
		} break;
		default: {
			// Unknown codes go to Binder, which handles its own standard transactions and returns
			// false for the rest.
			handled = super.onTransact(code, data, reply, flags);
		} break;
		}
		return handled;
	}
}
