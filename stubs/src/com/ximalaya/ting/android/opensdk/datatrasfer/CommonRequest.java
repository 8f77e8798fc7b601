// Stand-in for the Ximalaya open SDK's requests (not served): answers from a catalogue JSON file
// (categories, albums, tracks) named by the system property "ximalaya.catalogue", by default the sample
// stubs/data/ximalaya-catalogue.json. Paging ("page", at the default page size) and keyword matches
// ("q" in the titles, "category_id" 0 = all) come from the request's parameters. The catalogue is read on
// each call; answers and errors reach the callback on the main thread.
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.album.SearchAlbumList;
import com.ximalaya.ting.android.opensdk.model.category.Category;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;
import com.ximalaya.ting.android.opensdk.model.track.SearchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CommonRequest {
    private static final CommonRequest INSTANCE = new CommonRequest();
    private static final int DEFAULT_PAGE_SIZE = 20;

    private int pageSize = DEFAULT_PAGE_SIZE;

    private static class Catalogue {
        List<Category> categories = new ArrayList<>();
        List<Album> albums = new ArrayList<>();
        List<Track> tracks = new ArrayList<>();
    }

    private interface Answer<T> {
        T from(Catalogue catalogue, Map<String, String> params);
    }

    public static CommonRequest getInstanse() {
        return INSTANCE;
    }

    /** The catalogue needs no app secret. */
    public void init(Context context, String appSecret) {
    }

    public void setDefaultPagesize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void destroy() {
        pageSize = DEFAULT_PAGE_SIZE;
    }

    public static void getCategories(Map<String, String> params, IDataCallBack<CategoryList> callBack) {
        answer(params, callBack, new Answer<CategoryList>() {
            @Override
            public CategoryList from(Catalogue c, Map<String, String> p) {
                return new CategoryList(c.categories);
            }
        });
    }

    public static void getAlbums(Map<String, String> params, IDataCallBack<AlbumList> callBack) {
        answer(params, callBack, new Answer<AlbumList>() {
            @Override
            public AlbumList from(Catalogue c, Map<String, String> p) {
                List<Album> found = albums(c, Long.parseLong(p.get("category_id")), null);
                return new AlbumList(page(found, p), totalPage(found), number(p, "page"));
            }
        });
    }

    public static void getSearchedAlbums(Map<String, String> params, IDataCallBack<SearchAlbumList> callBack) {
        answer(params, callBack, new Answer<SearchAlbumList>() {
            @Override
            public SearchAlbumList from(Catalogue c, Map<String, String> p) {
                List<Album> found = albums(c, number(p, "category_id"), p.get("q"));
                return new SearchAlbumList(page(found, p), totalPage(found), number(p, "page"));
            }
        });
    }

    public static void getTracks(Map<String, String> params, IDataCallBack<TrackList> callBack) {
        answer(params, callBack, new Answer<TrackList>() {
            @Override
            public TrackList from(Catalogue c, Map<String, String> p) {
                long albumId = Long.parseLong(p.get("album_id"));
                List<Track> found = new ArrayList<>();
                for (Track t : c.tracks) {
                    if (t.getAlbumId() == albumId) {
                        found.add(t);
                    }
                }
                if ("desc".equals(p.get("sort"))) {
                    Collections.reverse(found);
                }
                return new TrackList(page(found, p), totalPage(found));
            }
        });
    }

    public static void getSearchedTracks(Map<String, String> params, IDataCallBack<SearchTrackList> callBack) {
        answer(params, callBack, new Answer<SearchTrackList>() {
            @Override
            public SearchTrackList from(Catalogue c, Map<String, String> p) {
                List<Album> inCategory = albums(c, number(p, "category_id"), null);
                String q = p.get("q").toLowerCase();
                List<Track> found = new ArrayList<>();
                for (Track t : c.tracks) {
                    for (Album a : inCategory) {
                        if (a.getId() == t.getAlbumId() && t.getTrackTitle().toLowerCase().contains(q)) {
                            found.add(t);
                        }
                    }
                }
                return new SearchTrackList(page(found, p), totalPage(found));
            }
        });
    }

    /** Albums of a category (0 = all) whose title holds the keyword (null = any). */
    private static List<Album> albums(Catalogue c, long categoryId, String keyword) {
        List<Album> found = new ArrayList<>();
        for (Album a : c.albums) {
            if ((categoryId == 0 || a.getCategoryId() == categoryId)
                    && (keyword == null || a.getAlbumTitle().toLowerCase().contains(keyword.toLowerCase()))) {
                found.add(a);
            }
        }
        return found;
    }

    private static int number(Map<String, String> p, String name) {
        return Integer.parseInt(p.get(name));
    }

    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        int size = INSTANCE.pageSize;
        int from = Math.min(all.size(), (number(p, "page") - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static int totalPage(List<?> all) {
        return (all.size() + INSTANCE.pageSize - 1) / INSTANCE.pageSize;
    }

    private static <T> void answer(Map<String, String> params, final IDataCallBack<T> callBack, Answer<T> answer) {
        if (callBack == null) {
            return;
        }
        Handler main = new Handler(Looper.getMainLooper());
        String path = System.getProperty("ximalaya.catalogue", "stubs/data/ximalaya-catalogue.json");
        try (Reader reader = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            Catalogue catalogue = new Gson().fromJson(reader, Catalogue.class);
            final T result = answer.from(catalogue, params);
            main.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(result);
                }
            });
        } catch (final Exception e) {
            // Every failure here reaches onError with the fixed code 500, whereas the Ximalaya SDK
            // passes on the code of the failure it met. Such failures include a missing or
            // unreadable catalogue file and a missing or non-numeric "page", "category_id" or
            // "album_id".
            main.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onError(500, "catalogue " + path + ": " + e);
                }
            });
        }
    }
}
