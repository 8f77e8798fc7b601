/*
 * Callback through which a Bluetooth device's FM sender manager is handed over once that manager
 * is ready.
 */
package com.zenvaria.app.icarplayer.listener;

import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceFmSenderManager;

public interface OnDeviceFmSenderManagerReady {

    /**
     * bluz设备已经准备好FM调频功能
     */
    void onFmSenderManagerReady(BluetoothDeviceFmSenderManager fmSenderManager);

}
