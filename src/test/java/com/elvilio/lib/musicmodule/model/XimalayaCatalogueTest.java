/*
 * Tests the Ximalaya catalogue path: categories, a paged list of a category's albums, and playback
 * of an album's tracks. Before each test a JSON catalogue is written to a temporary file, whose
 * path goes into the "ximalaya.catalogue" system property, and CommonRequest's page size is set to
 * 2. After each test the player is torn down, the property is cleared and CommonRequest is
 * destroyed, so state does not carry over between tests. Loads deliver their results on the main
 * looper, so each test idles it before checking the fields the callbacks filled.
 */
package com.elvilio.lib.musicmodule.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elvilio.lib.musicmodule.bean.AlbumCategory;
import com.elvilio.lib.musicmodule.bean.MAlbum;
import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.callback.LoadCallback;
import com.elvilio.lib.musicmodule.callback.PageLoadCallback;
import com.elvilio.lib.musicmodule.callback.PlatformMusicPageLoadCallback;
import com.elvilio.lib.musicmodule.error.MMError;
import com.elvilio.lib.musicmodule.media.PlayerManager;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Ximalaya categories, a page of a category's albums and an album's tracks played, as the cloud screens do (CommonRequest stand-in). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XimalayaCatalogueTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Fields written by the callbacks; they stay null or 0 until the main looper has run the
     * result.
     */
    private List<AlbumCategory> categories;
    private List<MAlbum> albums;
    private int totalPage;
    private int currentPage;
    private MMError error;

    /**
     * Shared by two tests, so a failed load leaves its error in the error field.
     */
    private final LoadCallback<AlbumCategory> categoriesCallback = new LoadCallback<AlbumCategory>() {
        @Override
        public void onLoadSuccess(List<AlbumCategory> list) {
            categories = list;
        }

        @Override
        public void onLoadFailed(MMError e) {
            error = e;
        }
    };

    @Before
    public void catalogue() throws Exception {
        File f = tmp.newFile("catalogue.json");
        // Two categories: id 2 ("Music") and id 3 ("Books").
        StringBuilder json = new StringBuilder("{\"categories\":[{\"id\":2,\"category_name\":\"Music\"},{\"id\":3,\"category_name\":\"Books\"}],\"albums\":[");
        // Five albums in category 2, ids 1 to 5 titled A1 to A5, and one more (id 9) in category
        // 3, so each category can be told apart.
        for (int id = 1; id <= 5; id++) {
            json.append("{\"id\":").append(id).append(",\"category_id\":2,\"album_title\":\"A").append(id).append("\"},");
        }
        json.append("{\"id\":9,\"category_id\":3,\"album_title\":\"B\"}],\"tracks\":[");
        // Two one-second tracks, T1 and T2, both in album 1; the comma goes before every track
        // except the first.
        for (int id = 1; id <= 2; id++) {
            json.append(id == 1 ? "" : ",").append("{\"id\":").append(id).append(",\"album_id\":1,\"track_title\":\"T").append(id)
                    .append("\",\"duration\":1,\"play_url_32\":\"http://127.0.0.1/").append(id).append(".mp3\"}");
        }
        json.append("]}");
        Files.write(f.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("ximalaya.catalogue", f.getPath());
        // With two per page, the five Music albums span 3 pages: ids 1 and 2, ids 3 and 4, then id
        // 5.
        CommonRequest.getInstanse().setDefaultPagesize(2);
    }

    @After
    public void reset() {
        PlayerManager.getInstance(app).destoryAll();
        System.clearProperty("ximalaya.catalogue");
        // Destroying CommonRequest also drops the page size set for this test.
        CommonRequest.getInstanse().destroy();
    }

    @Test
    public void categoriesThenSecondPageOfAlbums() {
        new CategoriesModel(app).loadXimalayaCategories(categoriesCallback);
        // Still null because the result is posted to the main looper, not delivered inside the
        // call.
        assertNull(categories);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, categories.size());
        AlbumCategory music = categories.get(0);
        assertEquals("Music", music.name);

        // Requests page 2 of Music, so by the paging above it should hold albums 3 (A3) and 4
        // (A4), with 3 pages in all.
        new OpenPlatformAlbumsModel(app).loadAlbums(music, 2, new PageLoadCallback<MAlbum>() {
            @Override
            public void onLoadSuccess(List<MAlbum> list, int pages, int page) {
                albums = list;
                totalPage = pages;
                currentPage = page;
            }

            @Override
            public void onLoadFailed(MMError e) {
                error = e;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(error);
        assertEquals(2, albums.size());
        assertEquals("3", albums.get(0).getId());
        assertEquals("A4", albums.get(1).getName());
        assertEquals("ximalaya", albums.get(1).getPlatformId());
        assertEquals(3, totalPage);
        assertEquals(2, currentPage);
    }

    @Test
    public void albumTracksPlayOneAfterTheOther() {
        // Every track lasts one second and is prepared at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        MAlbum album = new MAlbum();
        album.setId("1");
        album.setPlatformId("ximalaya");
        final List<Track> tracks = new ArrayList<>();
        XimalayaMusicsModel model = new XimalayaMusicsModel(app);
        model.loadMusics(album, 1, new PlatformMusicPageLoadCallback<Track>() {
            @Override
            public void onLoadSuccess(List<Track> list, List<Music> musics, int pages, int page) {
                tracks.addAll(list);
            }

            @Override
            public void onLoadFailed(MMError e) {
                error = e;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, tracks.size());

        PlayerManager.getInstance(app).changePlaymode(2); // in order, whatever mode an earlier test left
        // Starting at index 0 is expected to play T2 first and then T1 once T2's second has
        // passed.
        model.playMusic(tracks, 0);
        shadowOf(Looper.getMainLooper()).idle();
        PlayerManager player = PlayerManager.getInstance(app);
        assertTrue(player.isPlaying());
        assertEquals("T2", player.getCurrentMusic().getName());
        // 1200 ms goes past the 1000 ms length of the first track, so playback has moved on to the
        // next one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertTrue(player.isPlaying());
        assertEquals("T1", player.getCurrentMusic().getName());
    }

    @Test
    public void unreadableCatalogueFailsTheLoad() {
        // Points the property at a file that was never created in the temporary folder.
        System.setProperty("ximalaya.catalogue", new File(tmp.getRoot(), "missing.json").getPath());
        new CategoriesModel(app).loadXimalayaCategories(categoriesCallback);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(categories);
        // The error message must name the file that could not be read.
        assertTrue(error.getMassage(), error.getMassage().contains("missing.json"));
    }
}
