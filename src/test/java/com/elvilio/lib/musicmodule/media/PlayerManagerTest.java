/*
 * Checks that `PlayerManager` sends a local list and a Ximalaya track list to different player
 * types. Each listener must hear only about its own tagged list, and the play mode must carry
 * over. Reflection sets the static `instance` and `playType` fields to null before and after each
 * test, so `getInstance` builds a fresh manager. `Recorder` logs each callback as a short string,
 * and the test compares those logs.
 */
package com.elvilio.lib.musicmodule.media;

import android.app.Application;
import android.content.Context;

import com.elvilio.lib.musicmodule.bean.MAlbum;
import com.elvilio.lib.musicmodule.bean.Music;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerManagerTest {
    private Context context;

    /**
     * A recorder with a null tag is expected to hear the events of every list.
     */
    static class Recorder extends SimplePlayListener {
        final List<String> events = new ArrayList<>();

        Recorder(String tag) {
            super(tag);
        }

        @Override
        public void onLoopModeChanged(int mode) {
            events.add("mode " + mode);
        }

        @Override
        public void onPlayTypeChange(PlayerManager.PlayType oldType, PlayerManager.PlayType newType) {
            // listeners hear of a new type once its list is in place
            Music now = PlayerManager.getInstance(null).getCurrentMusic();
            events.add(oldType + ">" + newType + (now == null ? "" : " " + now.getPath()));
        }

        @Override
        public void onPlayListChange(String oldTag, String newTag) {
            events.add("list " + newTag);
        }
    }

    /**
     * Expected event on the switch, showing the track's play URL is already the current music.
     */
    private static final String XM = "Local>Ximalaya http://127.0.0.1:1/t.mp3";

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        forgetManager();
    }

    @After
    public void tearDown() throws Exception {
        // The current manager is torn down before its static fields are set to null.
        PlayerManager.getInstance(context).destoryAll();
        forgetManager();
    }

    /** The manager is a process-wide singleton: start and leave each test without one. */
    private static void forgetManager() throws Exception {
        // If either field name is wrong, `getDeclaredField` throws `NoSuchFieldException` and the
        // test fails.
        for (String name : new String[]{"instance", "playType"}) {
            Field f = PlayerManager.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Test
    public void routesEachListToItsPlayerAndTellsOnlyThatListsListeners() {
        PlayerManager manager = PlayerManager.getInstance(context);
        Recorder all = new Recorder(null);
        Recorder phone = new Recorder("phone_music");
        Recorder album = new Recorder("album1");
        manager.addPlayListener(all);
        manager.addPlayListener(phone);
        manager.addPlayListener(album);

        List<Music> songs = new ArrayList<>();
        for (String path : new String[]{"/sdcard/Music/a.mp3", "/sdcard/Music/b.mp3"}) {
            Music m = new Music();
            m.setId(path);
            m.setPath(path);
            songs.add(m);
        }
        manager.setMusicList(songs, 0, PlayerManager.PlayType.Local, false, "phone_music");
        ShadowLooper.idleMainLooper();
        assertEquals(PlayerManager.PlayType.Local, PlayerManager.getPlayType());
        // The manager keeps the very list it was given.
        assertSame(songs, manager.getMusicList());
        // Set while the "phone_music" list is current.
        manager.changePlaymode(3);

        // Gson fills `Track` from the JSON keys; the manager then takes the song name from
        // `track_title`.
        List<Track> tracks = new Gson().fromJson("[{\"id\":7,\"track_title\":\"Track one\",\"play_url_32\":\"http://127.0.0.1:1/t.mp3\"}]",
                new TypeToken<List<Track>>() {}.getType());
        manager.setMusicList(tracks, new MAlbum(), 0, false, "album1");
        ShadowLooper.idleMainLooper();
        assertEquals(PlayerManager.PlayType.Ximalaya, PlayerManager.getPlayType());
        assertEquals("Track one", manager.getMusicList().get(0).getName());
        manager.changePlaymode(1);

        // "phone_music" hears mode 3 but not mode 1, and "album1" hears mode 1 but not mode 3;
        // both hear the type and list changes.
        assertEquals(Arrays.asList("null>Local /sdcard/Music/a.mp3", "list phone_music", "mode 3", XM, "list album1"), phone.events);
        assertEquals(Arrays.asList("null>Local /sdcard/Music/a.mp3", "list phone_music", XM, "list album1", "mode 1"), album.events);
        assertTrue(all.events.containsAll(Arrays.asList("mode 3", "mode 1", XM)));
        // the saved mode follows the list to the new player
        assertEquals(1, manager.getCurrentPlaymode());
    }
}
