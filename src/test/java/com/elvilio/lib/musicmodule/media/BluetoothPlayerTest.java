/*
 * Checks that `BluetoothPlayer` sends no progress while the device has no current song, and sends
 * progress once it has one. The device is a dynamic proxy whose current song is read from a
 * one-element array, so the test can set a song part way through. Main-looper time moves forward
 * in 1 s steps under Robolectric.
 */
package com.elvilio.lib.musicmodule.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elvilio.lib.musicmodule.bean.Music;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceMusicSongEntity;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceMusicManager.IBluetoothDeviceMusicManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BluetoothPlayerTest {

    @Test
    public void progressComesOnceTheDeviceHasACurrentSongAgain() {
        // a device that has no current song yet, playing 250 ms into a 1 s song once it has one
        final BluetoothDeviceMusicSongEntity[] current = {null};
        IBluetoothDeviceMusicManager device = (IBluetoothDeviceMusicManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IBluetoothDeviceMusicManager.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getCurrentSong": return current[0];
                        case "getCurrentSongDuration": return 1000;
                        case "getCurrentSongCurrentPosition": return 250;
                        // Any other method returns 0 when declared as int and null otherwise.
                        default: return method.getReturnType() == int.class ? 0 : null;
                    }
                });
        final List<Integer> progress = new ArrayList<>();
        BluetoothPlayer player = BluetoothPlayer.getInstance(RuntimeEnvironment.getApplication());
        // A null tag is used here.
        player.setPlayListener(new SimplePlayListener(null) {
            @Override
            public void onMusicProgress(String path, long total, long now, int percent) {
                progress.add(percent);
            }
        });
        player.init(device);
        // An empty list with index -1 under the tag "tf_card_music".
        player.setMusicList(new ArrayList<Music>(), -1, "tf_card_music");
        // A full second passes with no current song, and no progress may arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(progress.isEmpty());

        // From now on the proxy returns this song.
        current[0] = new BluetoothDeviceMusicSongEntity(1, "song01", "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        player.release();
        // The first value passed as percent is 250, the position the device reports.
        assertEquals(250, (int) progress.get(0));
    }
}
