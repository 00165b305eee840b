/*
 * Binder contract between GpsLocationService and its clients with four calls: isStarted,
 * isNotFirst, setOptions and refreshLocation. Stub is the service side that GpsLocationBinder
 * extends, and asInterface gives an in-process caller that object directly while wrapping a remote
 * binder in Proxy. Proxy writes each call into a Parcel headed by the interface token and sends it
 * with that call's transaction code. Stub.onTransact checks the token, reads the arguments in the
 * same order, calls the method and writes the reply. Default answers false and does nothing, for
 * use through setDefaultImpl.
 */
package com.jalleto.android.core.gps.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.jalleto.android.core.gps.GpsLocationOptions;

public interface IGpsLocationBinder extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IGpsLocationBinder {
        /**
         * Written by the proxy as the interface token and checked by enforceInterface, so both
         * sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.jalleto.android.core.gps.service.IGpsLocationBinder";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object under the descriptor so queryLocalInterface finds it when
            // caller and service share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.jalleto.android.core.gps.service.IGpsLocationBinder interface,
         * generating a proxy if needed.
         */
        public static IGpsLocationBinder asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Non-null only in the same process, where calls then skip parcelling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IGpsLocationBinder))) {
                return ((IGpsLocationBinder) iin);
            }
            // A remote binder gets a proxy that marshals every call.
            return new Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the framework's descriptor query without calling any interface
                    // method.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_isStarted: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isStarted();
                    reply.writeNoException();
                    // Booleans travel as ints, 1 for true and 0 for false, and Proxy reads any
                    // non-zero value as true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_isNotFirst: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isNotFirst();
                    reply.writeNoException();
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_setOptions: {
                    data.enforceInterface(DESCRIPTOR);
                    GpsLocationOptions _arg0;
                    // Reads the presence flag Proxy.setOptions writes first: 0 means null,
                    // otherwise the options follow.
                    if ((0 != data.readInt())) {
                        _arg0 = GpsLocationOptions.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.setOptions(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_refreshLocation: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    // The key is passed as written, including null.
                    _arg0 = data.readString();
                    this.refreshLocation(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to the Binder base class.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.jalleto.android.core.gps.service.IGpsLocationBinder {
            /**
             * Static, so one fallback serves every proxy in the process.
             */
            public static IGpsLocationBinder sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public boolean isStarted() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes the call synchronous, waiting for the reply; a false result
                    // means the remote side did not handle the code, and the default
                    // implementation is then used if one is set.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_isStarted, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().isStarted();
                    }
                    // Rethrows an exception the stub wrote into the reply; a normal reply carries
                    // writeNoException first.
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    // Both parcels are recycled on every path, including the early return through
                    // the default implementation.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isNotFirst() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_isNotFirst, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().isNotFirst();
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void setOptions(GpsLocationOptions options) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Presence flag ahead of the options so the stub can tell null from a value.
                    if ((options != null)) {
                        _data.writeInt(1);
                        options.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setOptions, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().setOptions(options);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void refreshLocation(String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_refreshLocation, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().refreshLocation(key);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes follow the method order from FIRST_CALL_TRANSACTION; Proxy and onTransact must
         * share these values.
         */
        static final int TRANSACTION_isStarted = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_isNotFirst = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_setOptions = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_refreshLocation = (IBinder.FIRST_CALL_TRANSACTION + 3);

        /**
         * Fails if a default is already set, even when impl is null; a null impl returns false and
         * sets nothing.
         */
        public static boolean setDefaultImpl(IGpsLocationBinder impl) {
            // Only one user of this interface can use this function
            // at a time. This is a heuristic to detect if two different
            // users in the same process use this function.
            if (Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IGpsLocationBinder getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    public boolean isStarted() throws RemoteException;

    public boolean isNotFirst() throws RemoteException;

    public void setOptions(GpsLocationOptions options) throws RemoteException;

    public void refreshLocation(String key) throws RemoteException;

    /**
     * Fallback that reports not started, never updated, ignores options and refresh requests, and
     * has no binder.
     */
    class Default implements com.jalleto.android.core.gps.service.IGpsLocationBinder {

        @Override
        public boolean isStarted() throws RemoteException {
            return false;
        }

        @Override
        public boolean isNotFirst() throws RemoteException {
            return false;
        }

        @Override
        public void setOptions(GpsLocationOptions options) throws RemoteException {

        }

        @Override
        public void refreshLocation(String key) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
