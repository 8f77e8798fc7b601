/*
 * Lists the music on a USB drive attached to a Bluetooth device, using the base fragment's loading
 * with a USB-specific manager type.
 */
package com.elvilio.lib.musicmodule.fragments;

import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceUsbMusicManager;

/**
 * 蓝牙设备 - USB音乐列表 的Fragment
 */
public class BluetoothUSBMusicFragment extends BluetoothDeviceMusicBaseFragment {
    /**
     * 开始加载Usb音乐
     * @param musicManager
     */
    public void startLoadMusic(BluetoothDeviceUsbMusicManager musicManager){
        super.startLoadMusic(musicManager);
    }

}
