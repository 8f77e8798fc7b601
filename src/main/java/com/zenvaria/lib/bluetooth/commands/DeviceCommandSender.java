/*
 * Sends device verification and version queries through BluetoothDeviceCommandManager.sendCommand,
 * which drops frames while no BluzManager is set. verifyDevice chooses between the new and old
 * natively built verification frames based on the connected device. It sends nothing when no
 * device is connected. queryVersion sends its three frames in a row and blocks the calling thread
 * for 50 ms between them.
 */
package com.zenvaria.lib.bluetooth.commands;

import android.annotation.SuppressLint;
import android.content.Context;

import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager;
import com.common.util.log.debug.Tag;

/**
 * A helper to send commands to device.
 */
public final class DeviceCommandSender {
    /**
     * The new frame is chosen when the connected device's address starts with a fixed prefix or
     * when a firmware device ID is known. Otherwise the old frame is sent. BluetoothDeviceManager
     * is asked again at each check, so each check uses whatever device it reports at that moment.
     */
    public static void verifyDevice(Context context,int[] deviceTypes) {
        if(BluetoothDeviceManager.getInstance(context).getBluetoothDeviceConnected() != null){
            if(BluetoothDeviceManager.getInstance(context).getBluetoothDeviceConnected().getAddress() != null
                    && BluetoothDeviceManager.getInstance(context).getBluetoothDeviceConnected().getAddress().startsWith("C9:5C")){
                sendNewVerification(deviceTypes);
            }else{
                if(BluetoothDeviceManager.getInstance(context).getFirmwareDeviceID()!=null){
                    sendNewVerification(deviceTypes);
                }else{
                    sendOldVerification();
                }
            }
        }
    }

    private static void sendNewVerification(int[] deviceTypes) {
        BluetoothDeviceCommandManager.sendCommand(BluetoothDeviceCommandManager.verificateNew());
    }

    private static void sendOldVerification() {
        BluetoothDeviceCommandManager.sendCommand(BluetoothDeviceCommandManager.verificateOld());
    }

    /**
     * Blocks the calling thread for 50 ms. An interrupt is logged and swallowed, so the sequence
     * carries on and the thread's interrupt status stays cleared.
     */
    private static void sleepBriefly() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Query bluetooth device version
     */
    @SuppressLint("UseSparseArrays")
	public static void queryVersion(Context context,int[] deviceTypes) {
        // Sends three frames: a version query to device type deviceTypes[0], the same query to
        // 0xFF, then a FUNCTION_SUPPORT_NEW inquiry. deviceTypes needs at least one element. With
        // deviceTypes[0] = 0x05 the first frame is 0D 07 05 02 01 00 0E.
        BluetoothDeviceCommandManager.sendCommand(BluetoothDeviceCommandManager.buildCommand(deviceTypes[0], BluetoothDeviceCommandProtocol.Type.INQUIRY, 0x01, 0));
        // Builds the same frame a second time only to log it.
        Tag.i("APP sends command to Device", "get version which format is *.*.*:",
                BluetoothDeviceCommandManager.buildCommand(deviceTypes[0], BluetoothDeviceCommandProtocol.Type.INQUIRY, 0x01, 0));
        sleepBriefly();

        BluetoothDeviceCommandManager.sendCommand(BluetoothDeviceCommandManager.buildCommand(BluetoothDeviceCommandProtocol.DeviceType.ALL,
                BluetoothDeviceCommandProtocol.Type.INQUIRY, 0x01, 0));
        sleepBriefly();
        // No varargs are given here, so the frame has 6 bytes, 0D 06 FF 02 0B 0E, and carries no
        // payload.
        BluetoothDeviceCommandManager.sendCommand(BluetoothDeviceCommandManager.buildCommand(BluetoothDeviceCommandProtocol.DeviceType.ALL,
                BluetoothDeviceCommandProtocol.Type.INQUIRY,
                BluetoothDeviceCommandProtocol.Type.Inquiry.FUNCTION_SUPPORT_NEW));
    }
}
