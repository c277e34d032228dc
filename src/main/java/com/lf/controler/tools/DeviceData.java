package com.lf.controler.tools;

import android.bluetooth.BluetoothAdapter;

/**
 * Identifiers of the device.
 */
public class DeviceData {

    /**
     * The Bluetooth MAC address, or "" on a device without Bluetooth or when it may not be read.
     */
    public static String getBluetoothAddress() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null || adapter.getAddress() == null) {
                return "";
            }
            return adapter.getAddress();
        } catch (SecurityException e) {
            return "";
        }
    }
}
