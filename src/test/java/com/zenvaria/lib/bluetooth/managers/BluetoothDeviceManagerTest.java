/*
 * Tests the Bluetooth device library as the application uses it: discovery, connecting, the FM
 * sender, device keys, device verification, card music, media plug changes and disconnecting. The
 * bluz.device.* system properties decide what the device library reports: the address and name
 * that discovery finds and that connect accepts, and a folder used as the card. setUp and tearDown
 * set and clear these properties around each test. Callbacks run only when the main looper is
 * idled, so every step is followed by idle or idleFor before its result is checked.
 */
package com.zenvaria.lib.bluetooth.managers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.actions.ibluz.manager.BluzDevice;
import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.media.BluetoothPlayer;
import com.elvilio.lib.musicmodule.media.IPlayer;
import com.elvilio.lib.musicmodule.media.SimpleMusicCallback;
import com.zenvaria.app.icarplayer.application.CustomApplication;
import com.zenvaria.app.icarplayer.listener.OnDeviceMusicManagerReadyListener;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandManager;
import com.zenvaria.lib.bluetooth.commands.DeviceCommandSender;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceFmSenderManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/** The device library as CustomApplication drives it, against the device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothDeviceManagerTest {
    /**
     * The same address as the bluz.device.address property set in setUp, so connect and discovery
     * reach the configured device.
     */
    private static final String ADDRESS = "C9:30:11:22:33:44";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private CustomApplication app;
    private BluetoothDeviceManager manager;
    /**
     * Connection states in the order the application reports them: 1 after a connect, 0 after a
     * disconnect and 15 after a failed connect, as the tests below show.
     */
    private final List<Integer> states = new ArrayList<>();

    @Before
    public void setUp() {
        System.setProperty("bluz.device.address", ADDRESS);
        System.setProperty("bluz.device.name", "CarFM");
        app = (CustomApplication) RuntimeEnvironment.getApplication();
        app.destory(); // a manager left by an earlier test that kept its application (a static field)
        manager = app.getBluetoothDeviceManager();
        app.addOnBluetoothDeviceConnectionStateChangedListener((device, state) -> states.add(state));
    }

    @After
    public void tearDown() {
        app.destory();
        // Clears all four properties, card and usb among them, so no device setup reaches the next
        // test.
        for (String p : new String[]{"address", "name", "card", "usb"}) System.clearProperty("bluz.device." + p);
    }

    /**
     * Runs only the tasks that are already due; unlike idleFor, it does not move the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void connect() {
        manager.connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS));
        idle();
    }

    private List<String> scan() {
        final List<String> found = new ArrayList<>();
        // A one-element array, so the anonymous listener can set the flag.
        final boolean[] finished = {false};
        manager.setOnBluetoothDeviceDiscoveryListener(new BluetoothDeviceManager.OnBluetoothDeviceDiscoveryListener() {
            @Override
            public void onBluetoothDeviceDiscoveryStarted() {
            }

            @Override
            public void onBluetoothDeviceDiscoveryFinished() {
                finished[0] = true;
            }

            @Override
            public void onBluetoothDeviceDiscoveryFound(BluetoothDevice device) {
                found.add(device.getAddress() + " " + device.getName());
            }
        });
        manager.startDiscovery();
        idle();
        assertTrue(manager.isDiscovering());
        // Six seconds of looper time let the timed scan finish; the checks after it show that the
        // listener heard the end and that discovery stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(finished[0]);
        assertFalse(manager.isDiscovering());
        return found;
    }

    @Test
    public void discoveryReportsOnlyAddressesWithTheFilterPrefix() {
        assertEquals("[" + ADDRESS + " CarFM]", scan().toString());
        // The configured address now lacks the filter prefix, so the same scan finds no device.
        System.setProperty("bluz.device.address", "00:11:22:33:44:55");
        assertTrue(scan().isEmpty());
    }

    @Test
    public void fmSenderIsReadyAfterConnectAndFrequencyGoesToTheDevice() {
        final List<BluetoothDeviceFmSenderManager> ready = new ArrayList<>();
        // Registered before connect; the list receives the FM sender manager once the connection
        // is made.
        app.getBluetoothDeviceFmSenderManager(ready::add);
        connect();
        assertEquals("[1]", states.toString());
        assertTrue(app.isConnected());
        assertEquals(1, ready.size());

        final List<String> status = new ArrayList<>();
        ready.get(0).setOnBluetoothDeviceFmSenderStatusChangedListener((open, frequency) -> status.add(open + " " + frequency));
        ready.get(0).setFrequency(99800);
        // The frequency 99800 goes out as three big-endian bytes after the header bytes, 0x01,
        // 0x85, 0xD8 = 65536 + 34264 = 99800, in a ten-byte frame.
        assertArrayEquals(new byte[]{0x0D, 10, 3, 3, 0x0F, 2, 0x01, (byte) 0x85, (byte) 0xD8, 0x0E}, BluetoothDeviceCommandManager.lastCommand);
        ready.get(0).turnOff();
        idle();
        // setFrequency reported the sender open at 99800, and turnOff reported it closed while
        // keeping the frequency.
        assertEquals("[true 99800, false 99800]", status.toString());
    }

    @Test
    public void connectingToAnotherAddressFails() {
        manager.connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C9:30:00:00:00:01"));
        idle();
        // A connect to an address other than the configured one ends in state 15 and leaves no
        // connection.
        assertEquals("[15]", states.toString());
        assertFalse(app.isConnected());
    }

    @Test
    public void albumKeyOfTheDeviceIsBroadcast() {
        final List<Integer> keys = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // -1 marks a broadcast that lacks the extra.
                keys.add(intent.getIntExtra(CustomApplication.EXTRA_STATU, -1));
            }
        }, new IntentFilter(CustomApplication.ACTION_ALBUM_CHANGE));
        connect();
        // Album key 2 pressed on the device must arrive as one broadcast that carries 2.
        BluzDevice.getDevice(app).pressAlbumKey(2);
        idle();
        assertEquals("[2]", keys.toString());
    }

    @Test
    public void verificationIsOldUntilTheDeviceHasToldItsFunctions() {
        connect();
        DeviceCommandSender.verifyDevice(app, new int[]{3});
        // Before the firmware ID is known, byte four of the verify frame is 1 and
        // getFirmwareDeviceID returns null.
        assertEquals(1, BluetoothDeviceCommandManager.lastCommand[4]);
        assertNull(manager.getFirmwareDeviceID());
        DeviceCommandSender.queryVersion(app, new int[]{3});
        idle();
        // The version answer gives the firmware ID "0301"; after that the verify frame is ten
        // bytes long, with 1 at index 3 and 2 at index 4.
        assertEquals("0301", manager.getFirmwareDeviceID());
        DeviceCommandSender.verifyDevice(app, new int[]{3});
        byte[] frame = BluetoothDeviceCommandManager.lastCommand;
        assertEquals(10, frame.length);
        assertEquals(1, frame[3]);
        assertEquals(2, frame[4]);
    }

    private static void song(File dir, String name, int millis) throws Exception {
        AudioFormat format = new AudioFormat(8000, 8, 1, true, false);
        // 8000 samples a second at one byte each is 8 bytes per millisecond, so 1000 ms makes 8000
        // bytes of silent mono PCM, written out as WAV.
        byte[] pcm = new byte[millis * 8];
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), format, pcm.length), AudioFileFormat.Type.WAVE, new File(dir, name));
    }

    @Test
    public void cardModeBringsTheCardMusicThatBluetoothPlayerListsAndPlays() throws Exception {
        File card = tmp.newFolder("card");
        // The names run from song01 to song12 through %02d.
        for (int i = 1; i <= 12; i++) song(card, String.format("song%02d.wav", i), 1000);
        byte[] tag = new byte[128]; // an ID3v1 tag that names the first song's artist
        System.arraycopy("TAG".getBytes(StandardCharsets.ISO_8859_1), 0, tag, 0, 3);
        // In an ID3v1 tag the artist field starts at offset 33, after the three-byte TAG marker
        // and the 30-byte title.
        System.arraycopy("Band".getBytes(StandardCharsets.ISO_8859_1), 0, tag, 33, 4);
        Files.write(new File(card, "song01.wav").toPath(), tag, StandardOpenOption.APPEND);
        // Pointing the card property at the folder makes the connected device report a card as
        // plugged in.
        System.setProperty("bluz.device.card", card.getPath());
        final List<BluetoothDeviceMusicManager.IBluetoothDeviceMusicManager> ready = new ArrayList<>();
        app.setStickyBluetoothDeviceMusicReadyListener(new OnDeviceMusicManagerReadyListener() {
            @Override
            public void onMusicManagerReady(BluetoothDeviceMusicManager.IBluetoothDeviceMusicManager musicManager, int mode) {
                ready.add(musicManager);
            }

            @Override
            public void onMusicManagerReadyFailed(int errorCode) {
                // Throws an AssertionError if the music manager cannot be made ready.
                fail();
            }
        });
        connect();
        assertTrue(app.isTFCardPlugIn());
        assertFalse(app.isUSBPlugIn());
        app.getBluetoothDeviceMusicManager();
        idle();
        // Mode 1 is card mode, and BluetoothDeviceCardMusicManager serves it.
        assertEquals(1, app.getMusicManagerMode());
        assertTrue(ready.get(0) instanceof BluetoothDeviceCardMusicManager);

        final List<List<? extends Music>> loaded = new ArrayList<>();
        BluetoothPlayer player = BluetoothPlayer.getInstance(app);
        player.loadBluetoothDeviceMusic(ready.get(0), new SimpleMusicCallback() {
            @Override
            public void onLoadMusic(List<? extends Music> musicList, int selectPosition) {
                loaded.add(musicList);
            }
        });
        idle();
        assertEquals(12, loaded.get(0).size());
        // Index 11 is song12, named without its extension, so the list keeps the order of the file
        // names; the first song's artist comes from the appended tag.
        assertEquals("song12", loaded.get(0).get(11).getName());
        assertEquals("Band", loaded.get(0).get(0).getArtist());
        // Loading also starts playback at position 0, and next then moves to 1.
        assertTrue(player.isPlaying());
        player.next();
        idle();
        assertEquals(1, player.getCurrentPosition());
        player.changePlayMode(IPlayer.PlayMode.MODE_SINGLE_REPEATE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // Single repeat with 1000 ms songs: after 2500 ms the second song has passed its end, yet
        // the position is still 1.
        assertEquals(1, player.getCurrentPosition());
    }

    @Test
    public void cardPutInAndTakenOutMovesTheMode() throws Exception {
        final List<String> events = new ArrayList<>();
        IntentFilter filter = new IntentFilter(CustomApplication.ACTION_TF_CARD_PLUG_CHANGED);
        filter.addAction(CustomApplication.ACTION_MODE_CHANGE);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Card plug broadcasts carry EXTRA_PLUG_IN, so they are logged as the card state
                // plus whether the user caused the change; any other broadcast is logged as a mode
                // change.
                events.add(intent.hasExtra(CustomApplication.EXTRA_PLUG_IN)
                        ? "card " + intent.getBooleanExtra(CustomApplication.EXTRA_PLUG_IN, false) + " user " + intent.getBooleanExtra(CustomApplication.EXTRA_PLUG_CHANGE_FROM_USER, false)
                        : "mode " + intent.getIntExtra(CustomApplication.EXTRA_NEW_MODE, -1));
            }
        }, filter);
        connect();
        System.setProperty("bluz.device.card", tmp.newFolder("card").getPath());
        BluzDevice.getDevice(app).checkMedia();
        idle();
        manager.setMode(1);
        idle();
        System.clearProperty("bluz.device.card");
        BluzDevice.getDevice(app).checkMedia();
        idle();
        // Connecting gives no card and mode 0. The card appearing counts as a user plug-in,
        // setMode(1) then moves to card mode, and taking the card out falls back to mode 0.
        assertEquals("[card false user false, mode 0, card true user true, mode 1, card false user true, mode 0]", events.toString());
        assertFalse(manager.isDevicePlugIn(1));
    }

    @Test
    public void disconnectDropsTheManagers() {
        connect();
        app.disconnected();
        idle();
        // Connect and then disconnect give states 1 and 0, and the connected device, the FM sender
        // manager and the card state are all cleared.
        assertEquals("[1, 0]", states.toString());
        assertFalse(app.isConnected());
        assertNull(manager.getBluetoothDeviceConnected());
        assertNull(manager.getBluetoothDeviceFmSenderManager());
        assertFalse(manager.isDevicePlugIn(1));
    }

    /**
     * A local helper that throws an AssertionError when the music manager reports failure.
     */
    private static void fail() {
        throw new AssertionError("music manager failed");
    }
}
