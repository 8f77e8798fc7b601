/*
 * Callback that reports either a ready device music manager together with an int mode, or a
 * failure error code.
 */
package com.zenvaria.app.icarplayer.listener;

import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceMusicManager;

public interface OnDeviceMusicManagerReadyListener {
    void onMusicManagerReady(BluetoothDeviceMusicManager.IBluetoothDeviceMusicManager musicManager, int mode);

    void onMusicManagerReadyFailed(int errorCode);
}
