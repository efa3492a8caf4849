/*
 * Client side of a Binder interface that reads and writes typed key-value entries in the push
 * service. Each method writes the interface token and its arguments into a pooled Parcel, sends it
 * under a fixed transaction code, rethrows any exception the service reported, and then reads the
 * result. The codes and the order of the written fields must match RemotePushStub.onTransact
 * exactly, because that side reads them by position.
 */
package cn.jpush.android;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class RemotePushProxy implements RemotePush {
	private IBinder remote;
	/**
	 * Must equal the descriptor that the stub attaches and enforces, or enforceInterface rejects
	 * every call.
	 */
	private static final String interfaceToken;

	static {
		// XOR-decode the interface descriptor with a five-value rolling key
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int key;
			// Uses the same five-step key cycle as the other decoders, but with its own key
			// values.
			switch (index % 5) {
			case 0:
				key = 66;
				break;
			case 1:
				key = 30;
				break;
			case 2:
				key = 80;
				break;
			case 3:
				key = 34;
				break;
			default:
				key = 84;
				break;
			}
			chars[index] = (char) (key ^ chars[index]);
			index++;
		} while (chars.length > index);
		interfaceToken = new String(chars).intern();
	}

	/**
	 * Wraps a binder from another process; RemotePushStub.asInterface creates one when it finds no
	 * local implementation.
	 */
	RemotePushProxy(IBinder remote) {
		super();
		this.remote = remote;
	}

	@Override
	public final int getInt(String key, int defaultValue) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			// The token goes first so that the stub's enforceInterface can check it before any
			// argument is read.
			data.writeInterfaceToken(interfaceToken);
			data.writeString(key);
			data.writeInt(defaultValue);
			// Flags value 0 makes a blocking two-way call, so the calling thread waits for the
			// reply.
			this.remote.transact(2, data, reply, 0);
			// Rethrows an exception that the stub wrote into the reply; on success the stub wrote
			// a no-exception marker, and the int follows it.
			reply.readException();
			return reply.readInt();
		} finally {
			// Both parcels go back to the pool on every path, including when transact or
			// readException throws.
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final long getLong(String key, long defaultValue) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(interfaceToken);
			data.writeString(key);
			data.writeLong(defaultValue);
			// Code 4 is routed to getLong on the stub side; any other code would dispatch to a
			// different method.
			this.remote.transact(4, data, reply, 0);
			reply.readException();
			return reply.readLong();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final String getString(String key, String defaultValue) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(interfaceToken);
			data.writeString(key);
			data.writeString(defaultValue);
			this.remote.transact(8, data, reply, 0);
			reply.readException();
			return reply.readString();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final void storeMixed(int i, long l, boolean b, float f, double f2, String s) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(interfaceToken);
			data.writeInt(i);
			data.writeLong(l);
			data.writeInt(b ? 1 : 0);
			data.writeFloat(f);
			data.writeDouble(f2);
			data.writeString(s);
			this.remote.transact(1, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final boolean getBoolean(String key, boolean defaultValue) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(interfaceToken);
			data.writeString(key);
			data.writeInt(defaultValue ? 1 : 0);
			this.remote.transact(6, data, reply, 0);
			reply.readException();
			// Any nonzero int is read as true, which matches how the stub decodes booleans.
			return reply.readInt() != 0;
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final IBinder asBinder() {
		return this.remote;
	}

	@Override
	public final void putInt(String key, int value) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(interfaceToken);
			data.writeString(key);
			data.writeInt(value);
			this.remote.transact(3, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final void putLong(String key, long l) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(interfaceToken);
			data.writeString(key);
			data.writeLong(l);
			this.remote.transact(5, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final void putString(String key, String value) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(interfaceToken);
			data.writeString(key);
			data.writeString(value);
			this.remote.transact(9, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public final void putBoolean(String key, boolean value) throws RemoteException {
		int encoded = 0;
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(interfaceToken);
			data.writeString(key);
			if(value) {
				encoded = 1;
			}
			data.writeInt(encoded);
			this.remote.transact(7, data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
}
