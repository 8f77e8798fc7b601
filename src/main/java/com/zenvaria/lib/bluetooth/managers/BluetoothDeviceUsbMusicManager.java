/*
 * Made by BluetoothDeviceManager when the device reports USB mode; adds nothing to the base class
 * beyond naming the medium.
 */
package com.zenvaria.lib.bluetooth.managers;

import com.actions.ibluz.manager.MusicManager;

/**
 * The music of the device's USB stick.
 */
public class BluetoothDeviceUsbMusicManager extends BluetoothDeviceMusicManager implements BluetoothDeviceMusicManager.IBluetoothDeviceMusicManager {
    BluetoothDeviceUsbMusicManager(MusicManager musicManager) {
        super(musicManager);
    }
}
