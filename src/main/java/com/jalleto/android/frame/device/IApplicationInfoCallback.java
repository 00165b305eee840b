/*
 * Defines a one-method callback that carries a GApplicationInfo across processes through Binder.
 * Stub is the receiving side: it unpacks each incoming parcel and calls callback on the local
 * implementation. Proxy is the sending side: it packs the argument and calls transact on a remote
 * binder. On both sides the object is written as a 1 or 0 presence flag followed by its fields.
 * After the call the receiver writes the object back so the sender can refresh its copy. One
 * default implementation can be installed, and Proxy uses it when transact returns false.
 */
package com.jalleto.android.frame.device;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * ClassName: IApplicationInfoCallback
 * Description:应用信息回调
 */
public interface IApplicationInfoCallback extends IInterface {
    /**
     * 回调函数
     *
     * @param info 应用对象
     * @throws RemoteException 远程调用失败
     */
    void callback(GApplicationInfo info) throws RemoteException;

    abstract class Stub extends Binder implements IApplicationInfoCallback {
        private static final String DESCRIPTOR = "com.jalleto.android.frame.device.IApplicationInfoCallback";
        /**
         * Proxy sends this code and onTransact dispatches on it, so both sides must agree on it
         * and on the descriptor.
         */
        static final int TRANSACTION_callback = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            // Registering the descriptor lets queryLocalInterface in asInterface return this
            // object directly when caller and implementation share a process.
            this.attachInterface(this, "com.jalleto.android.frame.device.IApplicationInfoCallback");
        }

        public static IApplicationInfoCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.jalleto.android.frame.device.IApplicationInfoCallback");
                // A local implementation is returned as is; otherwise the binder is wrapped in a
                // Proxy that marshals each call. A null binder yields null.
                return (IApplicationInfoCallback) ((iin != null && iin instanceof IApplicationInfoCallback) ? (IApplicationInfoCallback) iin : new Proxy(obj));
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
                case TRANSACTION_callback: {
                    // enforceInterface throws SecurityException when the parcel's interface token
                    // does not match DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    GApplicationInfo info;
                    // A 0 flag means the sender passed null, and no fields follow.
                    if (data.readInt() != 0) {
                        info = GApplicationInfo.CREATOR.createFromParcel(data);
                    } else {
                        info = null;
                    }
                    this.callback(info);
                    reply.writeNoException();
                    // The object is written back after callback so that changes made by the
                    // implementation reach the caller, again behind a presence flag.
                    if (info != null) {
                        reply.writeInt(1);
                        info.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IApplicationInfoCallback {
            /**
             * Shared by every Proxy and set only through setDefaultImpl.
             */
            public static IApplicationInfoCallback sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.jalleto.android.frame.device.IApplicationInfoCallback";
            }

            @Override
            public void callback(GApplicationInfo app) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.jalleto.android.frame.device.IApplicationInfoCallback");
                    if (app != null) {
                        data.writeInt(1);
                        app.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // When transact returns false and a default is installed, the call goes to
                    // that default instead of reading a reply.
                    boolean status = this.mRemote.transact(TRANSACTION_callback, data, reply, 0);
                    if (!status && IApplicationInfoCallback.Stub.getDefaultImpl() != null) {
                        IApplicationInfoCallback.Stub.getDefaultImpl().callback(app);
                        return;
                    }
                    // readException rethrows any exception reported by the remote side before the
                    // echoed object is read; the reply flag then decides whether app is refreshed
                    // from it.
                    reply.readException();
                    if (reply.readInt() != 0) {
                        app.readFromParcel(reply);
                    }
                } finally {
                    // Both parcels go back to the pool on every path, including the early return
                    // and exceptions.
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Only one default may ever be set: a second call throws IllegalStateException, and null
         * is ignored with false.
         */
        public static boolean setDefaultImpl(IApplicationInfoCallback impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static IApplicationInfoCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op implementation; asBinder returns null, so it has no binder to transact through.
     */
    class Default implements IApplicationInfoCallback {
        @Override
        public void callback(GApplicationInfo app) throws RemoteException {

        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
