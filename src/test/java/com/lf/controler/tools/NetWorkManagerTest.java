/*
 * Drives connectivity changes through Robolectric's shadow ConnectivityManager and checks which of
 * them reach NetWorkManager's mobile-data and wifi listeners. The connect helper sets the active
 * network, sends the connectivity broadcast and idles the main looper, so every receiver has run
 * before the next step. The test then compares the recorded calls, in order, with one expected
 * string.
 */
package com.lf.controler.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.lf.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class NetWorkManagerTest {

    private static void connect(int type, boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) App.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The detailed state and the plain state are both flipped by the one flag, so a network is
        // either fully connected or fully disconnected.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        // The receivers react to this broadcast and not to the shadow's state itself; idling the
        // main looper delivers it before connect returns.
        App.mContext.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listenersHearOnlyChanges() {
        // The mobile state is set before any listener is added, so repeating it below is no change
        // and the expected list holds no "mobile true".
        connect(ConnectivityManager.TYPE_MOBILE, true);
        ArrayList<String> heard = new ArrayList<>();
        NetWorkManager manager = NetWorkManager.getInstance(App.mContext);
        manager.addMobileDataListener(open -> heard.add("mobile " + open));
        manager.addWifiListener(state -> heard.add("wifi " + state));

        connect(ConnectivityManager.TYPE_MOBILE, true);
        connect(ConnectivityManager.TYPE_WIFI, true);
        connect(ConnectivityManager.TYPE_WIFI, false);
        // Traced: the repeated mobile connect adds nothing; wifi connecting moves the active
        // network off mobile, giving "mobile false" and "wifi 1"; wifi disconnecting gives "wifi
        // 0".
        assertEquals("[mobile false, wifi 1, wifi 0]", heard.toString());
        assertFalse(manager.isConnect());
    }
}
