/*
 * Binder interface through which GActivity talks to the offline licence service. getVerifyResult
 * reads the current verification result, and setLicence submits a licence string. An
 * implementation extends Stub, whose onTransact decodes each request by transaction code and
 * writes the reply. Clients get a Proxy from asInterface, which writes the interface token and
 * arguments, calls transact and reads the reply in the same order. Both sides must agree on
 * DESCRIPTOR, the transaction codes and the parcel layout.
 */
package com.jalleto.android.lib.jalleto;

import com.jalleto.android.lib.jalleto.service.MobileLicVerifyResult;

public interface IMobileLicVerifyBinder extends android.os.IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    abstract class Stub extends android.os.Binder implements IMobileLicVerifyBinder {
        /**
         * Written as the interface token by the proxy and checked by enforceInterface on the
         * receiving side, so a mismatch rejects the call.
         */
        private static final java.lang.String DESCRIPTOR = "com.jalleto.android.lib.jalleto.IMobileLicVerifyBinder";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.jalleto.android.lib.jalleto.IMobileLicVerifyBinder interface,
         * generating a proxy if needed.
         */
        public static IMobileLicVerifyBinder asInterface(android.os.IBinder obj) {
            // Within the same process, queryLocalInterface returns the Stub itself, and calls run
            // directly without parceling. Otherwise the binder is wrapped in a Proxy.
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IMobileLicVerifyBinder))) {
                return ((IMobileLicVerifyBinder) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // A leading int marks the result: 1 is followed by the parcelled result, and 0
                // stands for null. The proxy reads the same marker before creating the object.
                case TRANSACTION_getVerifyResult: {
                    data.enforceInterface(DESCRIPTOR);
                    MobileLicVerifyResult _result = this.getVerifyResult();
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // The boolean travels as an int, 1 for true and 0 for false.
                case TRANSACTION_setLicence: {
                    data.enforceInterface(DESCRIPTOR);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    boolean result = this.setLicence(_arg0);
                    reply.writeNoException();
                    reply.writeInt(((result) ? (1) : (0)));
                    return true;
                }
                default: {
                    // Unknown codes go to Binder.onTransact, which returns false for them.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IMobileLicVerifyBinder {
            /**
             * Static, so one fallback implementation is shared by every proxy in the process.
             */
            public static IMobileLicVerifyBinder sDefaultImpl;
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public MobileLicVerifyResult getVerifyResult() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                MobileLicVerifyResult _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_getVerifyResult, _data, _reply, 0);
                    // transact returns false when the remote side does not handle the code. In
                    // that case a registered default implementation answers instead. Without one,
                    // the reply is read as usual.
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().getVerifyResult();
                    }
                    // Rethrows any exception the service side wrote with writeNoException's
                    // counterpart, before the result is read.
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = MobileLicVerifyResult.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    // Both parcels come from Parcel.obtain's pool and are returned in finally, on
                    // success or on exception.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean setLicence(String licence) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(licence);
                    boolean _status = mRemote.transact(TRANSACTION_setLicence, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().setLicence(licence);
                    }
                    _reply.readException();
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION. Stub and Proxy must use the same
         * numbering for each method.
         */
        static final int TRANSACTION_getVerifyResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_setLicence = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

        public static boolean setDefaultImpl(IMobileLicVerifyBinder impl) {
            // Only one user of this interface can use this function
            // at a time. This is a heuristic to detect if two different
            // users in the same process use this function.
            if (Stub.Proxy.sDefaultImpl != null) {
                // A second non-null registration throws. Passing null returns false and leaves the
                // current value unchanged.
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IMobileLicVerifyBinder getDefaultImpl() {
            return Stub.Proxy.sDefaultImpl;
        }
    }

    MobileLicVerifyResult getVerifyResult() throws android.os.RemoteException;

    boolean setLicence(java.lang.String licence) throws android.os.RemoteException;

    /**
     * Stand-alone implementation that returns null, false and no binder. It is usable as the
     * fallback passed to setDefaultImpl.
     */
    class Default implements IMobileLicVerifyBinder {
        @Override
        public android.os.IBinder asBinder() {
            return null;
        }

        @Override
        public MobileLicVerifyResult getVerifyResult() throws android.os.RemoteException {
            return null;
        }

        @Override
        public boolean setLicence(java.lang.String licence)
                throws android.os.RemoteException {
            return false;
        }
    }
}
