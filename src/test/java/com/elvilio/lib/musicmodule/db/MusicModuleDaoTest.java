/*
 * Robolectric tests of the music module's four DAOs against the application context: loved songs,
 * stored albums, downloaded songs and recent plays. Before each test, every DAO taken from its
 * factory is closed. Listener and callback results arrive through the main looper, so the tests
 * idle it with ShadowLooper before asserting.
 */
package com.elvilio.lib.musicmodule.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elvilio.lib.musicmodule.bean.MAlbum;
import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.bean.RecentPlayMusic;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MusicModuleDaoTest {

    private Context context;

    @Before
    public void freshDaos() {
        context = RuntimeEnvironment.getApplication();
        LoveMusicDao.getInstance(context).close();
        MusicDao.getDao(context).close();
        AlbumDao.getInstance(context).close();
        RecentPlayDao.getDao(context).close();
    }

    /**
     * Builds a song with the given id and album id and a name derived from the id.
     */
    private static Music music(String id, String albumId) {
        Music m = new Music();
        m.setId(id);
        m.setName("song " + id);
        m.setAlbumId(albumId);
        return m;
    }

    @Test
    public void lovedSongsAreStoredOnceAndFlagDownloads() {
        LoveMusicDao loves = LoveMusicDao.getInstance(context);
        List<String> heard = new ArrayList<>();
        // Records the id of every song whose loved state the DAO reports.
        loves.addOnMusicCollectStateChangeListener(m -> heard.add(m.getId()));
        // Song 2 is in the download list before it is loved, so it alone should come back with
        // isExistInDownloadlist set.
        MusicDao.getDao(context).insertIfNotExist(music("2", "a"));

        loves.insert(music("1", "a"));
        loves.insert(music("2", "a"));
        // A second insert of song 2 is neither stored nor reported: two rows remain, and heard
        // gets only 1 and 2 from the inserts.
        loves.insert(music("2", "a"));
        // Runs the tasks the DAO posted to the main thread, which delivers the listener calls.
        ShadowLooper.idleMainLooper();

        List<Music> all = loves.queryAll();
        assertEquals(2, all.size());
        for (Music m : all) {
            assertEquals(m.getId().equals("2"), m.isExistInDownloadlist());
        }
        // Loving song 2 also marks its download-list row, the only one with album a, as collected.
        assertTrue(MusicDao.getDao(context).queryByAlbumId("a").get(0).isCollected());

        loves.delete(music("1", "a"));
        ShadowLooper.idleMainLooper();
        assertFalse(loves.exist("1"));
        // Deleting song 1 adds the third entry, so heard holds 1, 2, 1.
        assertEquals(List.of("1", "2", "1"), heard);
    }

    @Test
    public void storingAnAlbumAgainOnlyFlipsItsStoreFlag() {
        AlbumDao albums = AlbumDao.getInstance(context);
        MAlbum album = new MAlbum();
        album.setId("7");
        album.setName("Tales");
        album.setPlatformId("1");
        album.setIsStore(true);
        albums.insertOrUpdateStore(album);
        // Albums are selected by platform id: the one stored for platform 1 is not found for
        // platform 2.
        assertEquals(1, albums.selectStoreAlbum("1").size());
        assertEquals(0, albums.selectStoreAlbum("2").size());

        MAlbum unstore = new MAlbum();
        unstore.setId("7");
        // The second album shares only the id; storing it turns the store flag off while the first
        // record's name, Tales, is kept.
        albums.insertOrUpdateStore(unstore);
        assertFalse(albums.isStore("7"));
        assertFalse(albums.hasStoreAlbum());
        assertEquals("Tales", albums.findAlbumById("7").getName());
    }

    @Test
    public void queryThreadsOfDaosClosedByTheModuleReleaseStillAnswer() {
        AlbumDao albums = AlbumDao.getInstance(context);
        LoveMusicDao loves = LoveMusicDao.getInstance(context);
        MusicDao musics = MusicDao.getDao(context);
        RecentPlayDao recent = RecentPlayDao.getDao(context);
        MAlbum album = new MAlbum();
        album.setId("8");
        album.setIsStore(true);
        albums.insertOrUpdateStore(album);
        loves.insert(music("1", "8"));
        musics.insertIfNotExist(music("1", "8"));
        recent.insertOrUpdate(new RecentPlayMusic(music("1", "8")));

        // MusicModule.release closes them before the query threads (started with the held DAOs) open the database
        albums.close();
        loves.close();
        musics.close();
        recent.close();
        // Each DAO holds one row for song 1 or album 8, so the three callbacks plus selectAll add
        // four items in total.
        List<Object> answers = new ArrayList<>();
        albums.selectAllStoreAlbum(answers::addAll);
        loves.queryAll(answers::addAll);
        musics.queryByAlbumId("8", answers::addAll);
        answers.addAll(recent.selectAll());
        // Idles the main looper on each turn for up to five seconds, until all four items have
        // arrived.
        for (long end = System.currentTimeMillis() + 5000; answers.size() < 4 && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
        }
        assertEquals(4, answers.size());
    }

    @Test
    public void recentPlayKeepsOnlyTheLastSong() {
        RecentPlayDao recent = RecentPlayDao.getDao(context);
        // A second, different song replaces the first: one row remains, for song 2, and its
        // duration of 1234 comes back through getMusic.
        recent.insertOrUpdate(new RecentPlayMusic(music("1", "a")));
        RecentPlayMusic last = new RecentPlayMusic(music("2", "a"));
        last.setDuration(1234L);
        recent.insertOrUpdate(last);

        List<RecentPlayMusic> all = recent.selectAll();
        assertEquals(1, all.size());
        assertEquals("2", all.get(0).getId());
        assertEquals(1234L, all.get(0).getMusic().getDuration());
    }

    @Test
    public void downloadedAndRecentSongsKeepTheirLyricsPath() {
        // The lyrics path set on the song must survive both the download DAO and the recent-play
        // DAO.
        Music song = music("3", "a");
        song.setSongwordpath("/lyrics/3.lrc");
        MusicDao.getDao(context).insertIfNotExist(song);
        RecentPlayDao.getDao(context).insertOrUpdate(new RecentPlayMusic(song));

        assertEquals("/lyrics/3.lrc", MusicDao.getDao(context).queryById("3").getSongwordpath());
        assertEquals("/lyrics/3.lrc", RecentPlayDao.getDao(context).selectAll().get(0).getMusic().getSongwordpath());
    }
}
