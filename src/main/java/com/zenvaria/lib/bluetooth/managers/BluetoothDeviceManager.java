/*
 * Wraps the SDK's device and manager objects in one shared instance. build registers discovery and
 * connection callbacks on the SDK device. A connected state creates the SDK manager, and the
 * connection listener hears state 1 only once that manager calls back ready. On readiness the
 * manager is handed to BluetoothDeviceCommandManager and the custom-command, hotplug and mode
 * callbacks are hooked up. FEEDBACK frames then feed either the firmware ID or the FM sender
 * manager, each mode report replaces the card and USB music managers, and any other connection
 * state, like release, resets per-connection state through drop.
 */
package com.zenvaria.lib.bluetooth.managers;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.actions.ibluz.manager.BluzDevice;
import com.actions.ibluz.manager.BluzManager;
import com.actions.ibluz.manager.MusicManager;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandManager;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandProtocol;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandProtocol.Type;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceFmSenderManager;

/**
 * Finds, connects and drives the Bluetooth device through the vendor SDK. Connection states given
 * to the listener: 1 connected, 0 disconnected, 15 connect failed. Modes: 0 A2DP, 1 TF card,
 * 2 USB. All listeners are called on the main thread.
 */
public class BluetoothDeviceManager {

    public interface OnBluetoothDeviceManagerReadyListener {
        void onBluetoothDeviceManagerReady();
    }

    public interface OnBluetoothDeviceConnectionStateChangedListener {
        void onBluetoothDeviceConnectionStateChanged(BluetoothDevice device, int state);
    }

    public interface OnBluetoothDeviceGlobalUIChangedListener {
        void onBluetoothDeviceModeChanged(int mode);

        void onBluetoothDeviceVolumeChanged(int volume, boolean mute);

        void onBluetoothDeviceNameChanged(boolean useAlias);

        void onBluetoothDeviceNameChanged(int mode, boolean useAlias);

        void onBluetoothDeviceBatteryChanged(int level, boolean isCharging);

        void onBluetoothDeviceVoltageChanged(int level);

        void onBluetoothDeviceEQChanged(int eq);

        void onBluetoothDeviceEQChanged(int setting, int[] values);

        void onBluetoothDeviceKeyChanged(int key, int state);
    }

    public interface OnBluetoothDeviceHotplugChangedListener {
        void onBluetoothDeviceCardPlugChanged(boolean plugIn);

        void onBluetoothDeviceUhostPlugChanged(boolean plugIn);

        void onBluetoothDeviceLineInPlugChanged(boolean plugIn);

        void onBluetoothDeviceAntennaChanged(boolean isExtern);
    }

    public interface OnBluetoothDeviceCardMusicManagerReadyListener {
        void onBluetoothDeviceCardMusicManagerReady();
    }

    public interface OnBluetoothDeviceUsbMusicManagerReadyListener {
        void onBluetoothDeviceUsbMusicManagerReady();
    }

    public interface OnBluetoothDeviceDiscoveryListener {
        void onBluetoothDeviceDiscoveryStarted();

        void onBluetoothDeviceDiscoveryFinished();

        void onBluetoothDeviceDiscoveryFound(BluetoothDevice device);
    }

    /**
     * Guarded by the class lock, which getInstance takes as a static synchronized method and
     * release takes explicitly.
     */
    private static BluetoothDeviceManager instance;

    /**
     * Holds the application context rather than the caller's, because this instance outlives any
     * Activity that first asked for it.
     */
    private final Context context;
    /**
     * Read only in onManagerReady, so it must be set before a connection becomes ready to take
     * effect for that connection.
     */
    private int deviceType;
    /**
     * Compared with startsWith against each found device's address in onFound.
     */
    private String macAddressFilterPrefix = "";
    /**
     * Made by build; while it is null, the discovery and connect methods do nothing and
     * isDiscovering returns false.
     */
    private BluzDevice bluzDevice;
    /**
     * Created when the SDK reports a connection and cleared by drop; its ready callback, not its
     * creation, marks the connection usable.
     */
    private BluzManager bluzManager;
    /**
     * Created only when deviceType is FM_SENDER at readiness; onCommand forwards frames to it only
     * while it is non-null.
     */
    private BluetoothDeviceFmSenderManager fmSenderManager;
    /**
     * At most one of these two is non-null: onModeChanged clears both and sets only the one
     * matching the new mode, and drop clears both.
     */
    private BluetoothDeviceCardMusicManager cardMusicManager;
    private BluetoothDeviceUsbMusicManager usbMusicManager;
    /**
     * Last hotplug reports, read by isDevicePlugIn and reset to false by drop.
     */
    private boolean cardPlugIn, uhostPlugIn;
    /**
     * Is -1 until the device reports a mode, and again after drop; setMode and the music-manager
     * callback compare against it.
     */
    private int mode = -1;
    private String firmwareDeviceID;

    private OnBluetoothDeviceManagerReadyListener readyListener;
    private OnBluetoothDeviceConnectionStateChangedListener connectionListener;
    private OnBluetoothDeviceGlobalUIChangedListener globalUIListener;
    private OnBluetoothDeviceHotplugChangedListener hotplugListener;
    private OnBluetoothDeviceCardMusicManagerReadyListener cardReadyListener;
    private OnBluetoothDeviceUsbMusicManagerReadyListener usbReadyListener;
    private OnBluetoothDeviceDiscoveryListener discoveryListener;

    private BluetoothDeviceManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The context is used only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static synchronized BluetoothDeviceManager getInstance(Context context) {
        if (instance == null) {
            instance = new BluetoothDeviceManager(context);
        }
        return instance;
    }

    /** @return this, or null if the type is not one of DeviceType's */
    public BluetoothDeviceManager setDeviceType(int deviceType) {
        // An invalid type returns null and leaves the earlier type unchanged.
        if (!BluetoothDeviceCommandManager.areDeviceTypesValid(new int[]{deviceType})) {
            return null;
        }
        this.deviceType = deviceType;
        return this;
    }

    /** Only devices whose address starts with the prefix are reported by discovery. */
    public void setMacAddressFilterPrefix(String prefix) {
        // A null prefix is stored as an empty one, because startsWith in onFound would throw on
        // null.
        macAddressFilterPrefix = prefix != null ? prefix : "";
    }

    public void setOnBluetoothDeviceManagerReadyListener(OnBluetoothDeviceManagerReadyListener l) {
        readyListener = l;
    }

    public void setOnBluetoothDeviceConnectionStateChangedListener(OnBluetoothDeviceConnectionStateChangedListener l) {
        connectionListener = l;
    }

    public void setOnBluetoothDeviceGlobalUIChangedListener(OnBluetoothDeviceGlobalUIChangedListener l) {
        globalUIListener = l;
    }

    public void setOnBluetoothDeviceHotplugChangedListener(OnBluetoothDeviceHotplugChangedListener l) {
        hotplugListener = l;
    }

    public void setOnBluetoothDeviceDiscoveryListener(OnBluetoothDeviceDiscoveryListener l) {
        discoveryListener = l;
    }

    /** Called at once if the card music manager is already ready. */
    public void setOnBluetoothDeviceCardMusicManagerReadyListener(OnBluetoothDeviceCardMusicManagerReadyListener l) {
        cardReadyListener = l;
        if (l != null && cardMusicManager != null) l.onBluetoothDeviceCardMusicManagerReady();
    }

    /** Called at once if the USB music manager is already ready. */
    public void setOnBluetoothDeviceUsbMusicManagerReadyListener(OnBluetoothDeviceUsbMusicManagerReadyListener l) {
        usbReadyListener = l;
        if (l != null && usbMusicManager != null) l.onBluetoothDeviceUsbMusicManagerReady();
    }

    /**
     * Must run before the discovery and connection methods have any effect; a second call
     * registers fresh callbacks on whatever getDevice returns.
     */
    public void build() {
        bluzDevice = BluzDevice.getDevice(context);
        bluzDevice.setOnDiscoveryListener(new BluzDevice.OnDiscoveryListener() {
            @Override
            public void onDiscoveryStarted() {
                if (discoveryListener != null) discoveryListener.onBluetoothDeviceDiscoveryStarted();
            }

            @Override
            public void onFound(BluetoothDevice device) {
                // Only found devices are filtered by prefix; discovery start and finish are
                // forwarded regardless.
                if (discoveryListener != null && device.getAddress().startsWith(macAddressFilterPrefix)) {
                    discoveryListener.onBluetoothDeviceDiscoveryFound(device);
                }
            }

            @Override
            public void onDiscoveryFinished() {
                if (discoveryListener != null) discoveryListener.onBluetoothDeviceDiscoveryFinished();
            }
        });
        bluzDevice.setOnConnectionListener(new BluzDevice.OnConnectionListener() {
            @Override
            public void onConnectionStateChanged(final BluetoothDevice device, int state) {
                // No connection is reported here; the listener hears state 1 only from
                // onManagerReady, after the SDK manager calls back ready.
                if (state == BluzDevice.STATE_CONNECTED) {
                    bluzManager = new BluzManager(bluzDevice, new BluzManager.OnManagerReadyListener() {
                        @Override
                        public void onReady() {
                            onManagerReady(device);
                        }
                    });
                } else {
                    // State is dropped before the listener is told, so getters read inside the
                    // callback already return null; disconnected maps to 0 and every other state
                    // to 15.
                    drop();
                    notifyConnectionState(device, state == BluzDevice.STATE_DISCONNECTED ? 0 : 15);
                }
            }
        });
    }

    private void onManagerReady(BluetoothDevice device) {
        // The command manager gets this connection's manager before the callbacks are hooked up
        // and before the ready listener is told.
        BluetoothDeviceCommandManager.setBluzManager(bluzManager);
        bluzManager.setOnCustomCommandListener(new BluzManager.OnCustomCommandListener() {
            @Override
            public void onReady(int key, int arg1, int arg2, byte[] data) {
                // Only the key and the frame reach onCommand; arg1 and arg2 are not used.
                onCommand(key, data);
            }
        });
        bluzManager.setOnHotplugChangedListener(new BluzManager.OnHotplugChangedListener() {
            @Override
            public void onCardChanged(boolean plugIn) {
                // Stored for isDevicePlugIn before the listener hears of it.
                cardPlugIn = plugIn;
                if (hotplugListener != null) hotplugListener.onBluetoothDeviceCardPlugChanged(plugIn);
            }

            @Override
            public void onUhostChanged(boolean plugIn) {
                uhostPlugIn = plugIn;
                if (hotplugListener != null) hotplugListener.onBluetoothDeviceUhostPlugChanged(plugIn);
            }
        });
        bluzManager.setOnModeChangedListener(new BluzManager.OnModeChangedListener() {
            @Override
            public void onModeChanged(int newMode) {
                BluetoothDeviceManager.this.onModeChanged(newMode);
            }
        });
        // For any other device type getBluetoothDeviceFmSenderManager keeps returning null.
        if (deviceType == BluetoothDeviceCommandProtocol.DeviceType.FM_SENDER) {
            fmSenderManager = new BluetoothDeviceFmSenderManager();
        }
        // Connection state 1 reaches its listener before the ready listener fires.
        notifyConnectionState(device, 1);
        if (readyListener != null) readyListener.onBluetoothDeviceManagerReady();
    }

    /** The mode listener hears of the change first, then the card or USB music manager is fetched. */
    private void onModeChanged(final int newMode) {
        // The old managers are cleared before the mode listener runs, so getters read during that
        // callback return null.
        mode = newMode;
        cardMusicManager = null;
        usbMusicManager = null;
        if (globalUIListener != null) globalUIListener.onBluetoothDeviceModeChanged(newMode);
        // Only card and USB modes have a music manager to fetch; any other mode, or no SDK
        // manager, leaves both null.
        if (bluzManager == null || (newMode != BluzDevice.MODE_CARD && newMode != BluzDevice.MODE_USB)) return;
        bluzManager.getMusicManager(new BluzManager.OnMusicManagerReadyListener() {
            @Override
            public void onReady(MusicManager musicManager) {
                // Drops a late answer. If another mode was reported in between, or drop reset mode
                // to -1, the result is ignored; for example, with card then USB reported quickly,
                // only USB's manager is kept.
                if (mode != newMode) return;
                if (newMode == BluzDevice.MODE_CARD) {
                    cardMusicManager = new BluetoothDeviceCardMusicManager(musicManager);
                } else {
                    usbMusicManager = new BluetoothDeviceUsbMusicManager(musicManager);
                }
                // Both ready listeners are checked, but only the one for the manager just made can
                // fire, since the other manager is null.
                notifyMusicManagerReady();
            }
        });
    }

    /**
     * Fires for whichever music manager is currently set; called both when one becomes ready and
     * by setMode when the device is already in the asked mode.
     */
    private void notifyMusicManagerReady() {
        if (cardMusicManager != null && cardReadyListener != null) cardReadyListener.onBluetoothDeviceCardMusicManagerReady();
        if (usbMusicManager != null && usbReadyListener != null) usbReadyListener.onBluetoothDeviceUsbMusicManagerReady();
    }

    private void onCommand(int key, byte[] frame) {
        // Only received frames that are long enough, pass isValidFrame and are of type FEEDBACK go
        // further; anything else is dropped without notice.
        if (key != BluetoothDeviceCommandProtocol.COMMAND_KEY_RECEIVE || frame == null || frame.length < BluetoothDeviceCommandProtocol.COMMAND_LENGTH_MINIMUM
                || !BluetoothDeviceCommandManager.isValidFrame(frame) || frame[3] != Type.FEEDBACK) {
            return;
        }
        // A function-support answer becomes the firmware ID and is not passed to the FM sender
        // manager.
        if (frame[4] == Type.Inquiry.FUNCTION_SUPPORT_NEW) {
            StringBuilder id = new StringBuilder();
            // Bytes from index 5 up to, but not including, the last byte become two-digit
            // upper-case hex. A 9-byte frame with bytes 5 to 7 of 0x12, 0xAB and 0x01 gives
            // 12AB01; %02X on a negative byte adds 256, so 0xAB prints as AB.
            for (int i = 5; i < frame.length - 1; i++) id.append(String.format("%02X", frame[i]));
            firmwareDeviceID = id.toString();
        } else if (fmSenderManager != null) {
            fmSenderManager.onFeedback(frame);
        }
    }

    private void notifyConnectionState(BluetoothDevice device, int state) {
        if (connectionListener != null) connectionListener.onBluetoothDeviceConnectionStateChanged(device, state);
    }

    /** Forgets everything that belongs to the connection. */
    private void drop() {
        // The SDK manager is released and removed from the command manager only if one exists; the
        // fields below are reset either way.
        if (bluzManager != null) {
            bluzManager.release();
            bluzManager = null;
            BluetoothDeviceCommandManager.setBluzManager(null);
        }
        fmSenderManager = null;
        cardMusicManager = null;
        usbMusicManager = null;
        cardPlugIn = false;
        uhostPlugIn = false;
        mode = -1;
        firmwareDeviceID = null;
    }

    public void startDiscovery() {
        if (bluzDevice != null) bluzDevice.startDiscovery();
    }

    public boolean isDiscovering() {
        return bluzDevice != null && bluzDevice.isDiscovering();
    }

    public void cancelDiscovery() {
        if (bluzDevice != null) bluzDevice.cancelDiscovery();
    }

    public void connect(BluetoothDevice device) {
        if (bluzDevice != null) bluzDevice.connect(device);
    }

    public void disconnect(BluetoothDevice device) {
        if (bluzDevice != null) bluzDevice.disconnect(device);
    }

    public BluetoothDevice getBluetoothDeviceConnected() {
        // Reports a device only once the SDK manager exists; bluzDevice is then non-null, since
        // the manager is made only in build's callbacks and release clears both.
        return bluzManager != null ? bluzDevice.getConnectedDevice() : null;
    }

    public BluetoothDeviceFmSenderManager getBluetoothDeviceFmSenderManager() {
        return fmSenderManager;
    }

    public BluetoothDeviceCardMusicManager getBluetoothDeviceCardMusicManager() {
        return cardMusicManager;
    }

    public BluetoothDeviceUsbMusicManager getBluetoothDeviceUsbMusicManager() {
        return usbMusicManager;
    }

    /**
     * Asks the device for a mode. The device reports no change for the mode it is in, so a ready
     * card or USB music manager is then handed on again.
     */
    public void setMode(int mode) {
        // Ignored without an SDK manager, so a mode asked for before connecting is lost.
        if (bluzManager == null) return;
        if (mode == this.mode) {
            notifyMusicManagerReady();
        } else {
            bluzManager.setMode(mode);
        }
    }

    /** @param what 1 TF card, 2 line-in, 3 USB */
    public boolean isDevicePlugIn(int what) {
        // Only 1 and 3 are tracked; 2, like any other value, returns false.
        return what == 1 ? cardPlugIn : what == 3 && uhostPlugIn;
    }

    public void setForeground(boolean foreground) {
        if (bluzManager != null) bluzManager.setForeground(foreground);
    }

    /** The device's function ID, known once it has answered DeviceCommandSender.queryVersion; else null. */
    public String getFirmwareDeviceID() {
        return firmwareDeviceID;
    }

    /** Drops the connection's state and the SDK; getInstance makes a new manager afterwards. */
    public void release() {
        // drop runs first, so the SDK manager is released before the SDK device it was built on.
        drop();
        if (bluzDevice != null) bluzDevice.release();
        bluzDevice = null;
        synchronized (BluetoothDeviceManager.class) {
            instance = null;
        }
    }
}
