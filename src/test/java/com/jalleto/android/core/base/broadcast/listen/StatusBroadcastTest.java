/*
 * Checks that NetworkStatusBroadcast and BatteryBroadcast turn system broadcasts into listener
 * calls. The network test changes the active network on the ConnectivityManager shadow, sends
 * CONNECTIVITY_ACTION and runs the main looper after each change, so every callback fires before
 * the next change. The battery test relies on a sticky ACTION_BATTERY_CHANGED sent before watching
 * starts.
 */
package com.jalleto.android.core.base.broadcast.listen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;

import com.jalleto.android.core.base.broadcast.bean.BatteryInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Network and battery observers reach their listeners from the system broadcasts
 */
@RunWith(RobolectricTestRunner.class)
public class StatusBroadcastTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void networkChangesReachTheListenerUntilStopped() {
        List<String> events = new ArrayList<>();
        NetworkStatusBroadcast broadcast = new NetworkStatusBroadcast(app, new NetworkStatusBroadcast.OnNetworkStatusListener() {
            @Override
            public void connToMobile() {
                events.add("mobile");
            }

            @Override
            public void connToWifi() {
                events.add("wifi");
            }

            @Override
            public void unConnNetwork() {
                events.add("none");
            }
        });
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Exactly three events are expected, so startWatch itself must not report a state.
        broadcast.startWatch();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        sendConnectivityChange();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        sendConnectivityChange();
        // With no active network, the listener gets unConnNetwork.
        shadowOf(cm).setActiveNetworkInfo(null);
        sendConnectivityChange();
        broadcast.stopWatch();
        // This broadcast arrives after stopWatch, so the list must still hold only three events.
        sendConnectivityChange();
        assertEquals(List.of("wifi", "mobile", "none"), events);
    }

    @Test
    public void batteryBroadcastHandsOverTheStickyBatteryState() {
        // Sent before the receiver exists, so the info can only arrive by sticky replay when the
        // receiver registers.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 42).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
        List<BatteryInfo> infos = new ArrayList<>();
        BatteryBroadcast broadcast = new BatteryBroadcast(app, infos::add);
        broadcast.startWatch();
        shadowOf(Looper.getMainLooper()).idle();
        broadcast.stopWatch();
        // The single sticky intent must yield exactly one BatteryInfo.
        assertEquals(1, infos.size());
        assertEquals(42, infos.get(0).getLevel());
        assertEquals(100, infos.get(0).getScale());
        assertEquals(BatteryManager.BATTERY_PLUGGED_USB, infos.get(0).getPlugged());
        assertEquals("Li-ion", infos.get(0).getTechnology());
    }

    private void sendConnectivityChange() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Delivery is posted to the main looper; idling it runs the receiver now, so events are
        // recorded in send order.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
