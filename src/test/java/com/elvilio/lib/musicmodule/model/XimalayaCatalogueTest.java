package com.elvilio.lib.musicmodule.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elvilio.lib.musicmodule.bean.AlbumCategory;
import com.elvilio.lib.musicmodule.bean.MAlbum;
import com.elvilio.lib.musicmodule.callback.LoadCallback;
import com.elvilio.lib.musicmodule.callback.PageLoadCallback;
import com.elvilio.lib.musicmodule.error.MMError;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** Ximalaya categories, then a page of a category's albums, as the cloud screens load them (CommonRequest stand-in). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XimalayaCatalogueTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private List<AlbumCategory> categories;
    private List<MAlbum> albums;
    private int totalPage;
    private int currentPage;
    private MMError error;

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
        StringBuilder json = new StringBuilder("{\"categories\":[{\"id\":2,\"category_name\":\"Music\"},{\"id\":3,\"category_name\":\"Books\"}],\"albums\":[");
        for (int id = 1; id <= 5; id++) {
            json.append("{\"id\":").append(id).append(",\"category_id\":2,\"album_title\":\"A").append(id).append("\"},");
        }
        json.append("{\"id\":9,\"category_id\":3,\"album_title\":\"B\"}]}");
        Files.write(f.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("ximalaya.catalogue", f.getPath());
        CommonRequest.getInstanse().setDefaultPagesize(2);
    }

    @After
    public void reset() {
        System.clearProperty("ximalaya.catalogue");
        CommonRequest.getInstanse().destroy();
    }

    @Test
    public void categoriesThenSecondPageOfAlbums() {
        new CategoriesModel(app).loadXimalayaCategories(categoriesCallback);
        assertNull(categories);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, categories.size());
        AlbumCategory music = categories.get(0);
        assertEquals("Music", music.name);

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
    public void unreadableCatalogueFailsTheLoad() {
        System.setProperty("ximalaya.catalogue", new File(tmp.getRoot(), "missing.json").getPath());
        new CategoriesModel(app).loadXimalayaCategories(categoriesCallback);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(categories);
        assertTrue(error.getMassage(), error.getMassage().contains("missing.json"));
    }
}
