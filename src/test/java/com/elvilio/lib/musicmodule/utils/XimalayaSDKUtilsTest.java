package com.elvilio.lib.musicmodule.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class XimalayaSDKUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Holds what a callback got: the result or the error message. */
    static class Got<T> implements IDataCallBack<T> {
        T result;
        String error;

        @Override
        public void onSuccess(T r) {
            result = r;
        }

        @Override
        public void onError(int code, String message) {
            error = message;
        }
    }

    @Before
    public void catalogue() throws Exception {
        File f = tmp.newFile("catalogue.json");
        StringBuilder albums = new StringBuilder();
        for (int id = 1; id <= 5; id++) {
            albums.append("{\"id\":").append(id).append(",\"category_id\":2,\"album_title\":\"A").append(id).append("\"},");
        }
        Files.write(f.toPath(), ("{\"categories\":[{\"id\":2,\"category_name\":\"Music\"},{\"id\":3,\"category_name\":\"Books\"}],"
                + "\"albums\":[" + albums + "{\"id\":9,\"category_id\":3,\"album_title\":\"B\"}]}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("ximalaya.catalogue", f.getPath());
    }

    @After
    public void reset() {
        System.clearProperty("ximalaya.catalogue");
        CommonRequest.getInstanse().destroy();
    }

    @Test
    public void categoriesAndSecondPageOfAlbums() {
        Got<CategoryList> categories = new Got<>();
        Got<AlbumList> albums = new Got<>();
        XimalayaSDKUtils.getXimalayaCategories(categories);
        XimalayaSDKUtils.getXimalayaAlbums("2", 2, 2, albums);
        assertNull(categories.result);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, categories.result.getCategories().size());
        assertEquals("Books", categories.result.getCategories().get(1).getCategoryName());
        assertEquals(2, albums.result.getAlbums().size());
        assertEquals(3, albums.result.getAlbums().get(0).getId());
        assertEquals("A4", albums.result.getAlbums().get(1).getAlbumTitle());
        assertEquals(3, albums.result.getTotalPage());
        assertEquals(2, albums.result.getCurrentPage());
    }

    @Test
    public void unreadableCatalogueGoesToOnError() {
        System.setProperty("ximalaya.catalogue", new File(tmp.getRoot(), "missing.json").getPath());
        Got<CategoryList> categories = new Got<>();
        XimalayaSDKUtils.getXimalayaCategories(categories);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(categories.result);
        assertTrue(categories.error, categories.error.contains("missing.json"));
    }
}
