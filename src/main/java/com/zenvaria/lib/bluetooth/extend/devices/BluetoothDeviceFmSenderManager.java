package com.zenvaria.lib.bluetooth.extend.devices;

import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandManager;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandProtocol.DeviceType;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandProtocol.Type;

/**
 * The device's FM transmitter. Control frames (FM_SENDER, CONTROL, FREQUENCY) carry a sub-code in
 * byte 5: SWITCH with one byte (1 on, 0 off), or FREQUENCY with the frequency in kHz in 3 bytes,
 * high byte first. The device answers each control and each status inquiry with a FEEDBACK
 * FREQUENCY frame: on/off, then the frequency in kHz in 3 bytes. Album key frames (FEEDBACK
 * KEY_FUNCTION) carry 1 for previous, 2 for next.
 */
public class BluetoothDeviceFmSenderManager {
    private static final int SWITCH = 0x01, FREQUENCY = 0x02;

    public interface OnBluetoothDeviceFmSenderStatusChangedListener {
        void onBluetoothDeviceFmSenderStatusChanged(boolean open, int frequency);
    }

    public interface OnBluetoothDeviceFmSenderAlbumStatusChangedListener {
        void onBluetoothDeviceFmSenderAlbumStatusChanged(int state);
    }

    private OnBluetoothDeviceFmSenderStatusChangedListener statusListener;
    private OnBluetoothDeviceFmSenderAlbumStatusChangedListener albumListener;

    public void setOnBluetoothDeviceFmSenderStatusChangedListener(OnBluetoothDeviceFmSenderStatusChangedListener l) {
        statusListener = l;
    }

    public void setOnBluetoothDeviceFmSenderAlbumStatusChangedListener(OnBluetoothDeviceFmSenderAlbumStatusChangedListener l) {
        albumListener = l;
    }

    public void turnOn() {
        control(SWITCH, 1);
    }

    public void turnOff() {
        control(SWITCH, 0);
    }

    public void setFrequency(int frequency) {
        control(FREQUENCY, frequency >> 16, frequency >> 8, frequency);
    }

    /** Asks the device for its status; the answer reaches the status listener. */
    public void getStatus() {
        BluetoothDeviceCommandManager.sendCommand(BluetoothDeviceCommandManager.buildCommand(DeviceType.FM_SENDER, Type.INQUIRY, Type.Control.FREQUENCY));
    }

    private void control(int... data) {
        BluetoothDeviceCommandManager.sendCommand(BluetoothDeviceCommandManager.buildCommand(DeviceType.FM_SENDER, Type.CONTROL, Type.Control.FREQUENCY, data));
    }

    /** Takes a FEEDBACK frame from the device. */
    public void onFeedback(byte[] frame) {
        if (frame[4] == Type.Feedback.FREQUENCY && frame.length >= 10 && statusListener != null) {
            statusListener.onBluetoothDeviceFmSenderStatusChanged(frame[5] != 0, (frame[6] & 0xFF) << 16 | (frame[7] & 0xFF) << 8 | (frame[8] & 0xFF));
        } else if (frame[4] == Type.Feedback.KEY_FUNCTION && frame.length >= 7 && albumListener != null) {
            albumListener.onBluetoothDeviceFmSenderAlbumStatusChanged(frame[5]);
        }
    }
}
