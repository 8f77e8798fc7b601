/*
 * Lists the music on the memory card of a Bluetooth device, using the shared base fragment's
 * loading with a card-specific manager.
 */
package com.elvilio.lib.musicmodule.fragments;

import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceCardMusicManager;

/**
 * 蓝牙设备 - 存储卡音乐列表 的Fragment
 */
public class BluetoothCardMusicFragment extends BluetoothDeviceMusicBaseFragment {

    public void startLoadMusic(BluetoothDeviceCardMusicManager musicManager){
        super.startLoadMusic(musicManager);
    }
}
