/*
 * Checks that IDeviceProviderBinder calls and the IApplicationInfoCallback reply survive the
 * Parcel marshalling of the AIDL stubs and proxies. A provider stub answers registration for one
 * fixed package name. It answers readApplicationInfo by calling the callback with a filled
 * GApplicationInfo. Each stub is wrapped by remote() so that asInterface returns a proxy, which
 * sends every argument and result through a Parcel instead of a direct Java call. The callback
 * runs within the transaction, so the received list is already filled when readApplicationInfo
 * returns.
 */
package com.jalleto.android.frame.device;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/**
 * The registration check and the application info of the device-manager app travel through the
 * hand-written AIDL proxies and stubs (as between two processes).
 */
@RunWith(RobolectricTestRunner.class)
public class IDeviceProviderBinderTest {

    /** A binder that only passes transactions on, so the caller's side gets a proxy. */
    private static IBinder remote(final Binder target) {
        // The wrapper is a separate Binder with no attached interface, so Stub.asInterface cannot
        // find the local stub and builds a proxy around it.
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // The transaction code, data, reply and flags reach the target unchanged, so the
                // target stub unmarshals exactly what the proxy wrote.
                return target.transact(code, data, reply, flags);
            }
        };
    }

    @Test
    public void registrationAndApplicationInfoCrossTheBinder() throws Exception {
        IDeviceProviderBinder.Stub provider = new IDeviceProviderBinder.Stub() {
            @Override
            public boolean isDeviceRegistered(String deviceId) {
                return "com.jalleto.android.app.land.zhej".equals(deviceId);
            }

            @Override
            public void readApplicationInfo(String packageName, IApplicationInfoCallback callback) throws RemoteException {
                callback.callback(new GApplicationInfo(packageName, "国土巡查", 12, "1.2.0", 2048L,
                        "http://127.0.0.1/app.apk", 1714521600000L, null, "21", "说明", null, "修复"));
            }
        };
        IDeviceProviderBinder client = IDeviceProviderBinder.Stub.asInterface(remote(provider));
        // A different object shows that asInterface returned a proxy; if it were the provider
        // itself, the checks below would pass without any marshalling.
        assertNotSame(provider, client);

        assertTrue(client.isDeviceRegistered("com.jalleto.android.app.land.zhej"));
        // Any other id comes back false through the same path, so both boolean values are shown to
        // cross.
        assertFalse(client.isDeviceRegistered("com.other.app"));

        final List<GApplicationInfo> received = new ArrayList<>();
        // The callback is itself a stub wrapped by remote(), so the GApplicationInfo returns
        // through a second proxy and is written and read as a Parcelable.
        IApplicationInfoCallback.Stub callback = new IApplicationInfoCallback.Stub() {
            @Override
            public void callback(GApplicationInfo info) {
                received.add(info);
            }
        };
        client.readApplicationInfo("com.jalleto.android.app.land.zhej",
                IApplicationInfoCallback.Stub.asInterface(remote(callback)));

        // get(0) throws if the callback was never reached.
        GApplicationInfo info = received.get(0);
        // These fields cover a String, an int, two longs and the last constructor argument, so a
        // field read in the wrong order shows up here.
        assertEquals("com.jalleto.android.app.land.zhej", info.getPackageName());
        assertEquals(12, info.getVersionCode());
        assertEquals(2048L, info.getFileSize());
        assertEquals(1714521600000L, info.getUploadDate());
        assertEquals("21", info.getMinSdkVersion());
        assertEquals("修复", info.getUploadDescription());
    }
}
