/*
 * Turns the device's default Bluetooth adapter on or off and reports whether it is enabled. Each
 * method looks the adapter up afresh, and a missing adapter reads as disabled and turns every call
 * into a no-op.
 */
package com.zenvaria.app.icarplayer.util;

import android.bluetooth.BluetoothAdapter;

public class BluetoothUtil {

	public static boolean isBluetoothEnable() {
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		return mBluetoothAdapter == null ? false:mBluetoothAdapter.isEnabled();
	}
	
	public static boolean enableBluetooth() {
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter == null)
        {
            return false;
        } else {
            if (!mBluetoothAdapter.isEnabled()) mBluetoothAdapter.enable();
            // True means only that an adapter exists; the result of enable() is not checked.
            return true;
        }
	}
	
	public static void disableBluetooth() {
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (mBluetoothAdapter == null) {
			return;
		}
		if(mBluetoothAdapter.isEnabled()) {
			mBluetoothAdapter.disable();
		}
	}
}
