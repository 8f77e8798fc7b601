// Stand-in for the vendor SDK's Bluetooth link (discovery, connect, disconnect) and for the one
// FM-transmitter device it reaches. Settings (Java system properties):
// bluz.device.address (unset: no device in range), bluz.device.name,
// bluz.device.card and bluz.device.usb (folders whose audio files are the TF card's and the USB
// stick's songs; unset: not plugged in, read again at connect, mode change and checkMedia()).
// Events reach the listeners on the main thread.
package com.actions.ibluz.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayDeque;

public class BluzDevice {
    public static final int STATE_DISCONNECTED = 0, STATE_CONNECTED = 1, STATE_CONNECT_FAILED = 2;
    public static final int MODE_A2DP = 0, MODE_CARD = 1, MODE_USB = 2;
    static final int KEY_SEND = BluzManager.buildKey(3, 0x81), KEY_RECEIVE = BluzManager.buildKey(5, 0x81);
    static final long DISCOVERY_MILLIS = 5000;

    public interface OnDiscoveryListener {
        void onDiscoveryStarted();

        void onFound(BluetoothDevice device);

        void onDiscoveryFinished();
    }

    public interface OnConnectionListener {
        void onConnectionStateChanged(BluetoothDevice device, int state);
    }

    private static BluzDevice instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnDiscoveryListener discoveryListener;
    private OnConnectionListener connectionListener;
    private BluetoothDevice connected;
    BluzManager manager;
    int mode = MODE_A2DP;
    MusicManager card, usb;
    private boolean fmOn = true;
    private int frequency = 87500;

    private final ArrayDeque<Runnable> link = new ArrayDeque<>();
    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            link.peek().run();
            link.poll();
            if (!link.isEmpty()) handler.post(this);
        }
    };

    private final Runnable discoveryEnd = new Runnable() {
        @Override
        public void run() {
            cancelDiscovery();
        }
    };

    public static BluzDevice getDevice(Context context) {
        if (instance == null) instance = new BluzDevice();
        return instance;
    }

    /**
     * Events go over the link one per looper turn, each after what the one before it posted, as
     * frames over a serial link would.
     */
    void post(Runnable r) {
        link.add(r);
        if (link.size() == 1) handler.post(deliver);
    }

    void postDelayed(Runnable r, long millis) {
        handler.postDelayed(r, millis);
    }

    void remove(Runnable r) {
        handler.removeCallbacks(r);
    }

    public void setOnDiscoveryListener(OnDiscoveryListener l) {
        discoveryListener = l;
    }

    public void setOnConnectionListener(OnConnectionListener l) {
        connectionListener = l;
    }

    public void startDiscovery() {
        if (!BluetoothAdapter.getDefaultAdapter().startDiscovery()) return;
        handler.removeCallbacks(discoveryEnd);
        post(() -> {
            if (discoveryListener == null) return;
            discoveryListener.onDiscoveryStarted();
            BluetoothDevice d = inRange();
            if (d != null) discoveryListener.onFound(d);
        });
        handler.postDelayed(discoveryEnd, DISCOVERY_MILLIS);
    }

    public boolean isDiscovering() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isDiscovering();
    }

    public void cancelDiscovery() {
        handler.removeCallbacks(discoveryEnd);
        if (!isDiscovering()) return;
        BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
        post(() -> {
            if (discoveryListener != null) discoveryListener.onDiscoveryFinished();
        });
    }

    /** The simulated device, or null while its address is not set. */
    private BluetoothDevice inRange() {
        String address = System.getProperty("bluz.device.address");
        if (address == null) return null;
        BluetoothDevice d = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        try { // the host (Robolectric) keeps a remote device's name in its shadow
            Object shadow = Class.forName("org.robolectric.shadow.api.Shadow").getMethod("extract", Object.class).invoke(null, d);
            shadow.getClass().getMethod("setName", String.class).invoke(shadow, System.getProperty("bluz.device.name"));
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
        return d;
    }

    public void connect(final BluetoothDevice device) {
        final BluetoothDevice d = inRange();
        post(() -> {
            boolean ok = d != null && d.getAddress().equals(device.getAddress());
            if (ok) {
                connected = d;
                checkMedia();
            }
            if (connectionListener != null) connectionListener.onConnectionStateChanged(ok ? d : device, ok ? STATE_CONNECTED : STATE_CONNECT_FAILED);
        });
    }

    public void disconnect(final BluetoothDevice device) {
        if (connected == null || device == null || !connected.getAddress().equals(device.getAddress())) return;
        connected = null;
        manager = null;
        post(() -> {
            if (connectionListener != null) connectionListener.onConnectionStateChanged(device, STATE_DISCONNECTED);
        });
    }

    public BluetoothDevice getConnectedDevice() {
        return connected;
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        link.clear();
        discoveryListener = null;
        connectionListener = null;
        connected = null;
        manager = null;
        instance = null;
    }

    MusicManager player() {
        return mode == MODE_CARD ? card : mode == MODE_USB ? usb : null;
    }

    /** Switches the device's mode; a mode whose medium is missing is refused. */
    void setMode(int m) {
        checkMedia();
        if (m == mode || (m != MODE_A2DP && (m == MODE_CARD ? card : m == MODE_USB ? usb : null) == null)) return;
        if (player() != null) player().pause();
        mode = m;
        if (player() != null) player().play();
        if (manager != null) manager.modeChanged(m);
    }

    /** Reads the card and USB folder settings again and reports a medium put in or taken out. */
    public void checkMedia() {
        card = plug(card, System.getProperty("bluz.device.card"), MODE_CARD);
        usb = plug(usb, System.getProperty("bluz.device.usb"), MODE_USB);
    }

    private MusicManager plug(MusicManager current, String folder, int medium) {
        if (folder == null ? current == null : current != null && current.folder.equals(new File(folder))) return current;
        if (current != null) current.pause();
        MusicManager now = folder == null ? null : new MusicManager(this, new File(folder));
        if (manager != null) manager.plugChanged(medium, now != null);
        if (now == null && mode == medium) {
            mode = MODE_A2DP;
            if (manager != null) manager.modeChanged(mode);
        }
        return now;
    }

    /** A press of the device's album key: 1 previous, 2 next, sent to the app as a key frame. */
    public void pressAlbumKey(int key) {
        reply(0x03, 0x04, 0x11, key);
    }

    /** Takes a custom command frame; answers FM, version and function inquiries and verifications. */
    void onCommand(int key, byte[] f) {
        if (key != KEY_SEND || f == null || f.length < 6 || f[0] != 0x0D || f[1] != f.length || f[f.length - 1] != 0x0E) return;
        int type = f[3], code = f[4];
        if (type == 0x01 && f.length == 10) { // verification: the answer is the challenge XOR 0x5A
            reply(f[2], 0x01, code, f[5] ^ 0x5A, f[6] ^ 0x5A, f[7] ^ 0x5A, f[8] ^ 0x5A);
        } else if (type == 0x03 && code == 0x0F && f.length >= 8) { // FM control: 1 = switch, 2 = frequency (kHz, 3 bytes)
            if (f[5] == 1) fmOn = f[6] != 0;
            if (f[5] == 2 && f.length >= 10) {
                int k = (f[6] & 0xFF) << 16 | (f[7] & 0xFF) << 8 | (f[8] & 0xFF);
                if (k >= 87500 && k <= 108000) frequency = k;
            }
            fmStatus();
        } else if (type == 0x02 && code == 0x0F) {
            fmStatus();
        } else if (type == 0x02 && code == 0x01) { // version 1.0.0
            reply(0x03, 0x04, 0x01, 1, 0, 0);
        } else if (type == 0x02 && code == 0x0B) { // functions: device type, FM sender
            reply(0x03, 0x04, 0x0B, 0x03, 0x01);
        }
    }

    private void fmStatus() {
        reply(0x03, 0x04, 0x0F, fmOn ? 1 : 0, frequency >> 16, frequency >> 8, frequency);
    }

    private void reply(int deviceType, int type, int code, int... data) {
        final byte[] f = new byte[data.length + 6];
        f[0] = 0x0D;
        f[1] = (byte) f.length;
        f[2] = (byte) deviceType;
        f[3] = (byte) type;
        f[4] = (byte) code;
        for (int i = 0; i < data.length; i++) f[5 + i] = (byte) data[i];
        f[f.length - 1] = 0x0E;
        if (manager != null) manager.customCommand(KEY_RECEIVE, f);
    }
}
