/*
 * Made by BluetoothDeviceManager when the device reports card mode; adds nothing to the base class
 * beyond naming the medium.
 */
package com.zenvaria.lib.bluetooth.managers;

import com.actions.ibluz.manager.MusicManager;

/**
 * The music of the device's TF card.
 */
public class BluetoothDeviceCardMusicManager extends BluetoothDeviceMusicManager implements BluetoothDeviceMusicManager.IBluetoothDeviceMusicManager {
    BluetoothDeviceCardMusicManager(MusicManager musicManager) {
        super(musicManager);
    }
}
