/*
 * Binder interface, in the standard AIDL stub form, through which a client asks a watchdog service
 * to start or stop watching a named target and to hide or show its notification. On the service
 * side, a Stub subclass implements the three methods, and onTransact unpacks each incoming Parcel
 * by transaction code and calls them. On the client side, asInterface wraps a remote IBinder in
 * Proxy, which packs the arguments in the same order and sends them. Both sides must agree on
 * DESCRIPTOR and the transaction numbers, and any change to the methods must be mirrored in both
 * onTransact and Proxy.
 */
package com.jalleto.android.core.service;

/**
 * <p>@文件描述：远程服务的接口</p>
 */
public interface IWatchDogAidl extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements com.jalleto.android.core.service.IWatchDogAidl {
        /**
         * Interface token that Proxy writes first and that enforceInterface checks on arrival; a
         * mismatch makes the receiving side reject the call.
         */
        private static final java.lang.String DESCRIPTOR = "com.jalleto.android.core.service.IWatchDogAidl";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object as the local implementation so that asInterface in the same
            // process finds it and skips the Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.jalleto.android.core.service.IWatchDogAidl interface,
         * generating a proxy if needed.
         */
        public static com.jalleto.android.core.service.IWatchDogAidl asInterface(android.os.IBinder obj) {
            // A null binder yields null rather than a proxy around nothing.
            if ((obj == null)) {
                return null;
            }
            // In the same process this returns the Stub itself, so calls go straight to it without
            // parceling; across processes it returns null and a Proxy is built.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.jalleto.android.core.service.IWatchDogAidl))) {
                return ((com.jalleto.android.core.service.IWatchDogAidl) iin);
            }
            return new com.jalleto.android.core.service.IWatchDogAidl.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            // A Stub is its own binder, so the object and its binder are the same instance.
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Answers the framework's query for the interface name with the descriptor.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_addWatch: {
                    // Throws SecurityException if the Parcel does not start with DESCRIPTOR, so
                    // calls meant for another interface never reach addWatch.
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    // Reads must follow Proxy's write order: the token first, then the single
                    // string.
                    _arg0 = data.readString();
                    this.addWatch(_arg0);
                    // Writes the success marker that Proxy's readException consumes.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeWatch: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.removeWatch(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setHideNotification: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0;
                    // Booleans travel as ints: Proxy sends 1 for true and 0 for false, and any
                    // non-zero value reads back as true.
                    _arg0 = (0 != data.readInt());
                    this.setHideNotification(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes go to the Binder default, which returns false; Proxy then falls back
            // to the default implementation if one is set.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements com.jalleto.android.core.service.IWatchDogAidl {
            private android.os.IBinder mRemote;
            /**
             * Fallback implementation used only when the remote side reports that it did not
             * handle a transaction.
             */
            public static com.jalleto.android.core.service.IWatchDogAidl sDefaultImpl;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                // Returns the remote binder, so two Proxies of the same service share one binder
                // object.
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void addWatch(java.lang.String pkg) throws android.os.RemoteException {
                // Parcels come from the shared pool and must be recycled, which the finally block
                // does even when transact throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkg);
                    // Flag 0 makes this a blocking two-way call. transact returns false when the
                    // remote side did not handle the code, and only then is the default
                    // implementation used.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_addWatch, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().addWatch(pkg);
                        return;
                    }
                    // Rethrows, on this side, an exception that the remote side reported in the
                    // reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void removeWatch(java.lang.String pkg) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkg);
                    // Same pattern as addWatch, differing only in the transaction code sent.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_removeWatch, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().removeWatch(pkg);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setHideNotification(boolean hide) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Encoded as 1 or 0 to match the int read in onTransact.
                    _data.writeInt(((hide) ? (1) : (0)));
                    // Same handling as addWatch: false plus a set default means the call is
                    // handled locally.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_setHideNotification, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().setHideNotification(hide);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public static boolean setDefaultImpl(com.jalleto.android.core.service.IWatchDogAidl impl) {
            // Only one user of this interface can use this function
            // at a time. This is a heuristic to detect if two different
            // users in the same process use this function.
            if (Proxy.sDefaultImpl != null) {
                // A second call throws even if it passes the same implementation, so the default
                // can be set only once per process.
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            // Null leaves the default unset and reports false rather than throwing.
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static com.jalleto.android.core.service.IWatchDogAidl getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Codes are numbered from FIRST_CALL_TRANSACTION in declaration order. Stub and Proxy
         * share these constants, so reordering them changes the wire protocol for peers built from
         * the old order.
         */
        static final int TRANSACTION_addWatch = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_removeWatch = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_setHideNotification = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    }

    // 添加监听看门狗
    void addWatch(java.lang.String pkg) throws android.os.RemoteException;

    // 移除监听看门狗
    void removeWatch(java.lang.String pkg) throws android.os.RemoteException;

    // 设置通知栏是否显示
    void setHideNotification(boolean hide) throws android.os.RemoteException;


    /**
     * No-op implementation whose methods ignore their arguments and whose asBinder returns null.
     */
    public static class Default implements com.jalleto.android.core.service.IWatchDogAidl {
        @Override
        public void addWatch(java.lang.String pkg) throws android.os.RemoteException {
        }

        @Override
        public void removeWatch(java.lang.String pkg) throws android.os.RemoteException {
        }

        @Override
        public void setHideNotification(boolean hide) throws android.os.RemoteException {
        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }
}
