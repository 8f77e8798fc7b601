package com.zenvaria.app.icarplayer.musicmodule.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;

import com.zenvaria.app.icarplayer.application.CustomApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Job 5: the player screen closes when the device disconnects. */
@RunWith(RobolectricTestRunner.class)
public class MMMusicPlayerActivityTest {
    @After
    public void tearDown() {
        ((CustomApplication) RuntimeEnvironment.getApplication()).destory();
        System.clearProperty("bluz.device.address");
        System.clearProperty("bluz.device.name");
    }

    @Test
    public void disconnectClosesThePlayer() {
        System.setProperty("bluz.device.address", "C9:30:11:22:33:44");
        System.setProperty("bluz.device.name", "CarFM");
        CustomApplication app = (CustomApplication) RuntimeEnvironment.getApplication();
        app.getBluetoothDeviceManager().connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C9:30:11:22:33:44"));
        ShadowLooper.idleMainLooper();
        assertTrue(app.isConnected());

        MMMusicPlayerActivity player = Robolectric.setupActivity(MMMusicPlayerActivity.class);
        ShadowLooper.idleMainLooper();
        assertFalse(player.isFinishing());
        app.disconnected();
        ShadowLooper.idleMainLooper();
        assertTrue(player.isFinishing());
    }
}
