/*
 * Keeps one manager per application context; it registers a receiver for the connectivity
 * broadcast and remembers whether mobile data and whether Wi-Fi is the active connected network.
 * On each broadcast it recomputes both flags and calls only the listeners of a flag that changed,
 * so listeners hear transitions, never repeats. Each listener is added once and is called on the
 * main thread, where the receiver runs.
 */
package com.lf.controler.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

/**
 * Watches the connectivity broadcast and tells its listeners when mobile data comes up or goes
 * down, and when Wi-Fi connects or disconnects.
 */
public class NetWorkManager {

    public static final int WIFI_STATE_DISCONNECTED = 0;
    public static final int WIFI_STATE_CONNECTED = 1;

    public interface IMobileDataListener {
        void onSwitch(boolean isOpen);
    }

    public interface IWifiListener {
        void onStateChange(int state);
    }

    private static NetWorkManager mInstance;

    private Context mContext;
    private ArrayList<IMobileDataListener> mMobileDataListeners = new ArrayList<IMobileDataListener>();
    private ArrayList<IWifiListener> mWifiListeners = new ArrayList<IWifiListener>();
    /**
     * Last told states, seeded in the constructor so the first broadcast compares against the real
     * state.
     */
    private boolean mMobileOpen;
    private boolean mWifiConnected;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the active network's type is checked, so while Wi-Fi is active mobile reads
            // false even when mobile data is switched on.
            boolean mobile = isConnected(ConnectivityManager.TYPE_MOBILE);
            boolean wifi = isConnected(ConnectivityManager.TYPE_WIFI);
            // Only a change of either state is told; the sticky first delivery changes nothing.
            if (mobile != mMobileOpen) {
                mMobileOpen = mobile;
                // Iterates over a copy, so a listener that adds a listener while being called does
                // not break the loop.
                for (IMobileDataListener listener : new ArrayList<IMobileDataListener>(mMobileDataListeners)) {
                    listener.onSwitch(mobile);
                }
            }
            if (wifi != mWifiConnected) {
                mWifiConnected = wifi;
                for (IWifiListener listener : new ArrayList<IWifiListener>(mWifiListeners)) {
                    listener.onStateChange(wifi ? WIFI_STATE_CONNECTED : WIFI_STATE_DISCONNECTED);
                }
            }
        }
    };

    /**
     * One manager per Application (a new one, as each test makes, gets its own receiver).
     */
    public static NetWorkManager getInstance(Context context) {
        // Compared by identity with the application context; a different one builds a new manager,
        // which registers its own receiver.
        if (mInstance == null || mInstance.mContext != context.getApplicationContext()) {
            mInstance = new NetWorkManager(context.getApplicationContext());
        }
        return mInstance;
    }

    private NetWorkManager(Context context) {
        mContext = context;
        mMobileOpen = isConnected(ConnectivityManager.TYPE_MOBILE);
        mWifiConnected = isConnected(ConnectivityManager.TYPE_WIFI);
        // Registered on the application context, so the receiver is not tied to any Activity.
        mContext.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Whether any network is connected.
     */
    public boolean isConnect() {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Unlike isConnected(int), any network type counts.
        return info != null && info.isConnected();
    }

    private boolean isConnected(int type) {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == type;
    }

    public void addMobileDataListener(IMobileDataListener listener) {
        // A listener already present (by equals) is not added again, so it is never called twice
        // per change.
        if (!mMobileDataListeners.contains(listener)) {
            mMobileDataListeners.add(listener);
        }
    }

    public void addWifiListener(IWifiListener listener) {
        if (!mWifiListeners.contains(listener)) {
            mWifiListeners.add(listener);
        }
    }
}
