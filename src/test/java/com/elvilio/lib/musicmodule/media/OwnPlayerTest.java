/*
 * Plays short lists through the `OwnPlayer` singleton on Robolectric's `ShadowMediaPlayer`, where
 * every source lasts 1000 ms. That makes main-looper time decide when each song ends. The
 * listener, tagged "songs", logs each path passed to `onMusicChange` into `changes`. The tests
 * then check the index and the order of that log after a song completes under different play
 * modes, and after songs are removed. `AudioRows` is a content provider that returns two fixed
 * audio rows.
 */
package com.elvilio.lib.musicmodule.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.elvilio.lib.musicmodule.bean.Music;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OwnPlayerTest {
    private OwnPlayer player;
    private final List<String> changes = new ArrayList<>();

    @Before
    public void setUp() {
        // Every song lasts one second and is prepared at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        player = OwnPlayer.getInstance(RuntimeEnvironment.getApplication());
        // The same tag is used later by `setMusicList` and `remove`.
        player.setPlayListener(new SimplePlayListener("songs") {
            @Override
            public void onMusicChange(String path) {
                changes.add(path);
            }
        });
    }

    @After
    public void tearDown() {
        player.release();
    }

    /** The phone's MediaStore with a song and a short clip. */
    public static class AudioRows extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION});
            rows.addRow(new Object[]{"/sdcard/Music/song.mp3", "Song", "Singer", 200000});
            rows.addRow(new Object[]{"/sdcard/Notifications/ding.mp3", "Ding", "", 3000});
            return rows;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Ids equal paths, so `remove` by path and `getCurrentMusic().getId()` refer to the same
     * values; idling lets preparation finish before the checks.
     */
    private void playTwoSongs() {
        List<Music> songs = new ArrayList<>();
        for (String path : new String[]{"/sdcard/Music/a.mp3", "/sdcard/Music/b.mp3"}) {
            Music m = new Music();
            m.setId(path);
            m.setPath(path);
            songs.add(m);
        }
        player.setMusicList(songs, 0, "songs");
        player.play();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        assertEquals(0, player.getCurrentPosition());
    }

    @Test
    public void movesToTheNextSongOnCompletion() {
        player.changePlayMode(2);
        playTwoSongs();
        // 1200 ms passes the 1000 ms end of a.mp3 once, so mode 2 moves on to b.mp3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));

        assertEquals(1, player.getCurrentPosition());
        assertTrue(player.isPlaying());
        assertEquals(Arrays.asList("/sdcard/Music/a.mp3", "/sdcard/Music/b.mp3"), changes);
    }

    @Test
    public void singleRepeatPlaysTheSongAgain() {
        player.changePlayMode(1);
        playTwoSongs();
        // Under mode 1 the same 1200 ms reports a.mp3 a second time, and the index stays 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));

        assertEquals(0, player.getCurrentPosition());
        assertEquals(Arrays.asList("/sdcard/Music/a.mp3", "/sdcard/Music/a.mp3"), changes);
    }

    @Test
    public void removingThePlayingLastSongGoesOnWithTheFirst() {
        player.changePlayMode(2);
        playTwoSongs();
        // The last song is playing when it is removed, so play must carry on from the first song.
        player.skipTo(1);
        player.remove("songs", "/sdcard/Music/b.mp3");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("/sdcard/Music/a.mp3", player.getCurrentMusic().getId());
        assertTrue(player.isPlaying());
    }

    @Test
    public void playedTimeAndRemovingASongAboveThePlayingOne() {
        player.changePlayMode(2);
        List<Music> songs = new ArrayList<>();
        for (String path : new String[]{"/sdcard/Music/a.mp3", "/sdcard/Music/b.mp3", "/sdcard/Music/c.mp3"}) {
            Music m = new Music();
            m.setId(path);
            m.setPath(path);
            songs.add(m);
        }
        // Starts at index 1, b.mp3.
        player.setMusicList(songs, 1, "songs");
        player.play();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Played time after 500 ms of looper time.
        assertEquals(500, player.getCurrentDuration());

        // a.mp3 is above the playing song; after it is removed b.mp3 must still be the current
        // song.
        player.remove("songs", "/sdcard/Music/a.mp3");
        assertEquals("/sdcard/Music/b.mp3", player.getCurrentMusic().getId());
        // b ends at 1000 ms and c starts; c ends at 2000 ms and play wraps to b; the clock stops
        // at 2500 ms, which gives the logged order b, c, b.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(Arrays.asList("/sdcard/Music/b.mp3", "/sdcard/Music/c.mp3", "/sdcard/Music/b.mp3"), changes);
    }
}
