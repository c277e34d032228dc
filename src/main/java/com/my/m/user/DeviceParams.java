/*
 * Builds one device string from battery level, build fingerprint, serial and Bluetooth address, in
 * the form b_<level>_f_<fingerprint>_s_<serial>_b_<address>. Below Lollipop the level comes from a
 * battery-changed broadcast registered in the constructor. From Lollipop on, get reads it from
 * BatteryManager on every call.
 */
package com.my.m.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;

import com.lf.app.App;
import com.lf.controler.tools.DeviceData;

public class DeviceParams {
    /**
     * Stays -1 until a reading arrives, so below Lollipop a get called before onReceive yields
     * b_-1.
     */
    public int battery = -1;

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            battery = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            // Unregisters after the first delivery, so only one reading is taken.
            App.mContext.unregisterReceiver(this);
        }
    };

    public DeviceParams() {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            App.mContext.registerReceiver(mReceiver, filter);
        }
    }

    public String get() {
        StringBuffer result = new StringBuffer();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BatteryManager batteryManager = (BatteryManager)App.mContext.getSystemService(Context.BATTERY_SERVICE);
            battery = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        }
        result.append("b_");
        result.append(battery);
        result.append("_f_");
        result.append(Build.FINGERPRINT);
        result.append("_s_");
        result.append(Build.SERIAL);
        result.append("_b_");
        result.append(DeviceData.getBluetoothAddress());
        return result.toString();
    }
}
