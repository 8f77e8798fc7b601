// Stand-in for the vendor SDK's manager of one connection: it hands mode requests and custom
// command frames to the simulated device (BluzDevice) and its events back to the app, on
// the main thread. Setting a mode or hotplug listener reports the current state at once.
package com.actions.ibluz.manager;

public class BluzManager {
    public interface OnManagerReadyListener {
        void onReady();
    }

    public interface OnMusicManagerReadyListener {
        void onReady(MusicManager musicManager);
    }

    public interface OnModeChangedListener {
        void onModeChanged(int mode);
    }

    public interface OnHotplugChangedListener {
        void onCardChanged(boolean plugIn);

        void onUhostChanged(boolean plugIn);
    }

    public interface OnCustomCommandListener {
        void onReady(int key, int arg1, int arg2, byte[] data);
    }

    private final BluzDevice device;
    private OnModeChangedListener modeListener;
    private OnHotplugChangedListener hotplugListener;
    private OnCustomCommandListener commandListener;

    public BluzManager(BluzDevice device, final OnManagerReadyListener listener) {
        this.device = device;
        if (device.getConnectedDevice() != null) {
            device.manager = this;
            device.post(listener::onReady);
        }
    }

    public static int buildKey(int type, int value) {
        return type << 16 | value;
    }

    public void sendCustomCommand(int key, int arg1, int arg2, byte[] data) {
        if (device.manager == this) device.onCommand(key, data);
    }

    public void setMode(int mode) {
        if (device.manager == this) device.setMode(mode);
    }

    /** The player of the current mode's medium; none in A2DP mode. */
    public void getMusicManager(final OnMusicManagerReadyListener listener) {
        final MusicManager player = device.player();
        if (player != null) device.post(() -> listener.onReady(player));
    }

    /** The simulated device has no background mode. */
    public void setForeground(boolean foreground) {
    }

    public void setOnModeChangedListener(OnModeChangedListener l) {
        modeListener = l;
        modeChanged(device.mode);
    }

    public void setOnHotplugChangedListener(OnHotplugChangedListener l) {
        hotplugListener = l;
        plugChanged(BluzDevice.MODE_CARD, device.card != null);
        plugChanged(BluzDevice.MODE_USB, device.usb != null);
    }

    public void setOnCustomCommandListener(OnCustomCommandListener l) {
        commandListener = l;
    }

    public void release() {
        if (device.manager == this) device.manager = null;
    }

    void modeChanged(final int mode) {
        device.post(() -> {
            if (modeListener != null) modeListener.onModeChanged(mode);
        });
    }

    void plugChanged(final int medium, final boolean plugIn) {
        device.post(() -> {
            if (hotplugListener == null) return;
            if (medium == BluzDevice.MODE_CARD) hotplugListener.onCardChanged(plugIn);
            else hotplugListener.onUhostChanged(plugIn);
        });
    }

    void customCommand(final int key, final byte[] data) {
        device.post(() -> {
            if (commandListener != null) commandListener.onReady(key, 0, 0, data);
        });
    }
}
