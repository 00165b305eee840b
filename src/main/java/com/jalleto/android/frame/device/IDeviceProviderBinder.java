/*
 * Defines a two-method Binder service. One method asks whether a device id is registered; the
 * other requests application info for a package name and hands over an IApplicationInfoCallback to
 * receive it. Stub decodes incoming transactions and calls the local implementation. Proxy encodes
 * the arguments, calls transact and decodes the boolean reply. readApplicationInfo returns nothing
 * itself: the callback travels as a binder, so the service can call back into the caller's
 * process. One process-wide default can be installed and is used when transact returns false.
 */
package com.jalleto.android.frame.device;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * ClassName: IDeviceProviderBinder
 */
public interface IDeviceProviderBinder extends IInterface {
    boolean isDeviceRegistered(String deviceId) throws RemoteException;

    /**
     * The answer arrives through callback, not as a return value.
     */
    void readApplicationInfo(String packageName, IApplicationInfoCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IDeviceProviderBinder {
        private static final String DESCRIPTOR = "com.jalleto.android.frame.device.IDeviceProviderBinder";
        /**
         * Proxy sends these codes and onTransact dispatches on them, so both sides must use the
         * same values.
         */
        static final int TRANSACTION_isDeviceRegistered = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_readApplicationInfo = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            this.attachInterface(this, "com.jalleto.android.frame.device.IDeviceProviderBinder");
        }

        public static IDeviceProviderBinder asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.jalleto.android.frame.device.IDeviceProviderBinder");
                return (IDeviceProviderBinder) ((iin != null && iin instanceof IDeviceProviderBinder) ? (IDeviceProviderBinder) iin : new Proxy(obj));
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_isDeviceRegistered: {
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order Proxy wrote them: here only the device id
                    // string.
                    String deviceId = data.readString();
                    boolean result = this.isDeviceRegistered(deviceId);
                    reply.writeNoException();
                    // The boolean travels as an int, 1 for true and 0 for false.
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_readApplicationInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    String packageName = data.readString();
                    // The binder written by Proxy is turned back into a callback: the same object
                    // within one process, otherwise a Proxy that calls across. A null binder gives
                    // a null callback.
                    IApplicationInfoCallback callback = IApplicationInfoCallback.Stub.asInterface(data.readStrongBinder());
                    this.readApplicationInfo(packageName, callback);
                    // Only the exception status goes into the reply; there is no result value.
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IDeviceProviderBinder {
            public static IDeviceProviderBinder sDefaultImpl;
            /**
             * Remote binder that every call goes through; asBinder also returns it.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.jalleto.android.frame.device.IDeviceProviderBinder";
            }

            @Override
            public boolean isDeviceRegistered(String imei) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken("com.jalleto.android.frame.device.IDeviceProviderBinder");
                    data.writeString(imei);
                    boolean status = this.mRemote.transact(TRANSACTION_isDeviceRegistered, data, reply, 0);
                    // When transact returns false and a default is installed, the answer comes
                    // from that default and the reply is not read.
                    if (!status && IDeviceProviderBinder.Stub.getDefaultImpl() != null) {
                        result = IDeviceProviderBinder.Stub.getDefaultImpl().isDeviceRegistered(imei);
                        return result;
                    }
                    reply.readException();
                    // Any non-zero int is read as true.
                    result = 0 != reply.readInt();
                } finally {
                    // Both parcels are recycled on every path, including the early return and
                    // exceptions.
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public void readApplicationInfo(String packageName, IApplicationInfoCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.jalleto.android.frame.device.IDeviceProviderBinder");
                    data.writeString(packageName);
                    // A null callback is sent as a null binder; otherwise its binder is sent so
                    // the service can reach it.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    boolean status = this.mRemote.transact(TRANSACTION_readApplicationInfo, data, reply, 0);
                    if (!status && IDeviceProviderBinder.Stub.getDefaultImpl() != null) {
                        IDeviceProviderBinder.Stub.getDefaultImpl().readApplicationInfo(packageName, callback);
                        return;
                    }
                    // Rethrows a remote exception if one was reported; nothing else is read from
                    // the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Only one default may ever be set: a second call throws IllegalStateException, and null
         * is ignored with false.
         */
        public static boolean setDefaultImpl(IDeviceProviderBinder impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static IDeviceProviderBinder getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Fallback that reports every device as unregistered and ignores application info requests
     * without ever invoking the callback.
     */
    class Default implements IDeviceProviderBinder {
        @Override
        public boolean isDeviceRegistered(String imei) throws RemoteException {
            return false;
        }

        @Override
        public void readApplicationInfo(String packageName, IApplicationInfoCallback callback) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
