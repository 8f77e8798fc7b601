/*
 * Tests the loved-songs list and the memory of the last played phone song. Songs serves a
 * MediaStore whose rows come from the static titles array, so a test can change the phone's songs
 * between screens. Activities load in the background and post to the main thread, so await polls
 * while idling the main looper. After each test the player is destroyed and both DAOs are closed,
 * so shared singletons do not carry state into the next test.
 */
package com.zenvaria.app.icarplayer.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.db.LoveMusicDao;
import com.elvilio.lib.musicmodule.db.RecentPlayDao;
import com.elvilio.lib.musicmodule.media.OwnPlayerTest;
import com.elvilio.lib.musicmodule.media.PlayerManager;
import com.zenvaria.app.icarplayer.R;
import com.zenvaria.app.icarplayer.musicmodule.activity.MMMusicPlayerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

/** Loved songs are listed and played; the last played phone song is remembered. */
@RunWith(RobolectricTestRunner.class)
public class LovedAndRecentMusicTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        PlayerManager.getInstance(app).destoryAll();
        LoveMusicDao.getInstance(app).close();
        RecentPlayDao.getDao(app).close();
    }

    /** The phone's MediaStore: one 200 s song per title in {@link #titles}. */
    public static class Songs extends OwnPlayerTest.AudioRows {
        /**
         * Static because the provider instance is created by Robolectric; the test sets it before
         * each query it needs.
         */
        static String[] titles;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION});
            for (String t : titles) {
                rows.addRow(new Object[]{"/sdcard/Music/" + t + ".mp3", t, "Singer", 200000});
            }
            return rows;
        }
    }

    /** Lets background loads finish and their results reach the main thread. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Gives up after 500 rounds of 10 ms, about 5 s, without failing; the assertions that
        // follow then report the problem.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void lovedSongsAreListedNewestFirstAndATapPlaysOne() throws Exception {
        // A 100 s duration with no preparation delay lets the loved songs prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100000, 0));
        for (String name : new String[]{"Old", "New"}) {
            Music m = new Music();
            m.setId(name);
            m.setName(name);
            // Port 1 on loopback serves nothing; the shadow media player supplies the media info
            // instead.
            m.setPath("http://127.0.0.1:1/" + name + ".mp3");
            LoveMusicDao.getInstance(app).insert(m);
            // The pause keeps the two inserts from falling in the same millisecond.
            Thread.sleep(5);
        }

        ActivityController<MyLoveMusicActivity> loved = Robolectric.buildActivity(MyLoveMusicActivity.class).setup();
        MyLoveMusicActivity screen = loved.get();
        ListView list = (ListView) screen.findViewById(R.id.music_list_lv);
        await(() -> list.getAdapter().getCount() == 2);
        assertEquals("New", ((Music) list.getItemAtPosition(0)).getName());
        assertEquals("Old", ((Music) list.getItemAtPosition(1)).getName());

        // Position 1 is "Old", the older song, since the list shows the newest first.
        list.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        PlayerManager manager = PlayerManager.getInstance(app);
        assertEquals("Old", manager.getCurrentMusic().getName());
        // A loved song with an http path is expected to play as a network song.
        assertEquals(PlayerManager.PlayType.Net, PlayerManager.getPlayType());
        // The player screen is checked only after playback has started.
        await(manager::isPlaying);
        assertEquals(MMMusicPlayerActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        loved.destroy();
    }

    @Test
    public void thePlayerOpensAtTheLastPlayedPhoneSongAfterTheListChanged() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200000, 0));
        Songs.titles = new String[]{"Blue", "Cold"};
        // Registers Songs as the MediaStore provider, so the phone screen reads the titles set
        // above.
        Robolectric.setupContentProvider(Songs.class, MediaStore.AUTHORITY);
        ActivityController<PhoneMusicActivity> phone = Robolectric.buildActivity(PhoneMusicActivity.class).setup();
        ListView list = (ListView) phone.get().findViewById(R.id.music_list_lv);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Taps "Cold", the row at position 1.
        list.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        // Waits until the play has been recorded as the most recent one.
        await(() -> !RecentPlayDao.getDao(app).select(1).isEmpty());
        phone.destroy();
        // Destroying the player means the player screen has to restore the song from the
        // recent-play record alone.
        PlayerManager.getInstance(app).destoryAll();

        // a new song now comes first: the remembered song, not the remembered row, is shown
        Songs.titles = new String[]{"Amber", "Blue", "Cold"};
        ActivityController<MMMusicPlayerActivity> screen = Robolectric.buildActivity(MMMusicPlayerActivity.class).setup();
        MMMusicPlayerActivity player = screen.get();
        TextView title = (TextView) player.findViewById(R.id.titleView).findViewById(R.id.tv_title);
        await(() -> title.getText().length() > 0);
        // With "Amber" added first, "Cold" moves from row 1 to row 2, and the player finds it by
        // the song, not by the old row.
        assertEquals("Cold", title.getText().toString());
        assertEquals(2, PlayerManager.getInstance(app).getCurrentPosition());
        // The song is restored but not started.
        assertFalse(PlayerManager.getInstance(app).isPlaying());
        screen.destroy();
    }
}
