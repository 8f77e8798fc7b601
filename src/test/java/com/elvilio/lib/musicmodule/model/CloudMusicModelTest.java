/*
 * Tests the cloud music model and the no-open-platform search presenter against a music server
 * started as a separate Java process. The class setup picks a free loopback port, launches the
 * server, waits until it accepts connections and points MMHttpConfig at it through a system
 * property; the class teardown clears that property and stops the process. Results come back
 * through callbacks posted to the main looper, so each test polls while idling that looper. The
 * home test also moves the base URL to a dead port and drops the active network to reach the error
 * and cached paths.
 */
package com.elvilio.lib.musicmodule.model;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.elvilio.lib.musicmodule.bean.BannerResponse;
import com.elvilio.lib.musicmodule.bean.MusicPlatformsResponse;
import com.elvilio.lib.musicmodule.bean.SearchChannelResponse;
import com.elvilio.lib.musicmodule.bean.SearchResponse;
import com.elvilio.lib.musicmodule.callback.LoadCallback;
import com.elvilio.lib.musicmodule.error.MMError;
import com.elvilio.lib.musicmodule.net.MMHttpConfig;
import com.elvilio.lib.musicmodule.presenter.NoOpenPlatformSearchPresenter;
import com.elvilio.lib.musicmodule.view.SearchResultView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cloud home and the web search against the stub music server (stubs/server), run as its own process. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudMusicModelTest {
    /**
     * Server process shared by both tests; it is null only if startup failed before it was
     * created.
     */
    private static Process server;
    private static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        int port = freePort();
        // Uses the JVM that runs the tests, which then runs the server's single source file
        // directly.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        server = new ProcessBuilder(java, "stubs/server/MusicModuleServer.java", String.valueOf(port), "stubs/server/data")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Polls every 100 ms for up to 60 s; a connection that succeeds means the server is
        // listening.
        for (long end = System.currentTimeMillis() + 60000; ; Thread.sleep(100)) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                break;
            } catch (Exception e) {
                // Fails at once if the server process has died, not only when the deadline passes.
                assertTrue("server did not start", System.currentTimeMillis() < end && server.isAlive());
            }
        }
        base = "http://127.0.0.1:" + port;
        // Every later request builds on this property, so it must be set before any model makes a
        // call.
        System.setProperty(MMHttpConfig.BASE_URL_PROPERTY, base);
    }

    /**
     * Binds port 0 on loopback so the system picks an unused port, then closes the socket so the
     * port can be reused.
     */
    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            return s.getLocalPort();
        }
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // Cleared first so later test classes do not inherit a URL that points at a stopped
        // server.
        System.clearProperty(MMHttpConfig.BASE_URL_PROPERTY);
        if (server != null) {
            server.destroy();
            server.waitFor();
        }
    }

    /**
     * Collects the outcome of one load: data on success or error on failure, with the other left
     * null.
     */
    static class Result<T> implements LoadCallback<T> {
        List<T> data;
        MMError error;

        @Override
        public void onLoadSuccess(List<T> data) {
            this.data = data;
        }

        @Override
        public void onLoadFailed(MMError error) {
            this.error = error;
        }

        /**
         * Polls every 20 ms for up to 15 s and idles the main looper so posted callbacks run. It
         * returns even on timeout, in which case both fields are null and the assertions that
         * follow fail.
         */
        Result<T> await() throws InterruptedException {
            for (long end = System.currentTimeMillis() + 15000; data == null && error == null && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            return this;
        }
    }

    @Test
    public void loadsTheCloudHomeFromTheServerAndOfflineFromTheCache() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CloudMusicModel model = new CloudMusicModel(context);

        Result<MusicPlatformsResponse.MusicPlatform> platforms = new Result<>();
        model.loadCloudMusicEntrances(platforms);
        Result<SearchChannelResponse.SearchChannel> channels = new Result<>();
        model.loadSearchOptions(channels);
        Result<BannerResponse.Banner> banners = new Result<>();
        model.loadBanners(banners);

        assertEquals("ximalaya", platforms.await().data.get(0).id);
        assertEquals("ximalaya", platforms.data.get(0).contenturl);
        // The second platform's content URL is relative on the server, so it is expected resolved
        // against the base URL.
        assertEquals(base + "/web/radio.html", platforms.data.get(1).contenturl);
        assertEquals("Ximalaya", channels.await().data.get(0).sc_name);
        assertEquals(1, banners.await().data.get(0).getType());
        assertEquals(2, banners.data.get(1).getType());

        // A fresh free port has nothing listening, so the next banner load fails to connect.
        System.setProperty(MMHttpConfig.BASE_URL_PROPERTY, "http://127.0.0.1:" + freePort());
        Result<BannerResponse.Banner> down = new Result<>();
        model.loadBanners(down);
        assertNull(down.await().data);
        // A failed connection is expected to be reported with error code 1.
        assertEquals(1, down.error.getCode());
        System.setProperty(MMHttpConfig.BASE_URL_PROPERTY, base);

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network the model is expected to answer from its cache, and to do so
        // within the call, because the results are read without await.
        shadowOf(cm).setActiveNetworkInfo(null);
        Result<BannerResponse.Banner> cached = new Result<>();
        model.loadBanners(cached);
        assertEquals(2, cached.data.size());
        // The cached banner keeps the URL it was loaded with, built on the server's base.
        assertEquals(base + "/web/song.wav", cached.data.get(1).getContenturl());
        Result<MusicPlatformsResponse.MusicPlatform> cachedPlatforms = new Result<>();
        model.loadCloudMusicEntrances(cachedPlatforms);
        assertEquals("ximalaya", cachedPlatforms.data.get(0).id);
    }

    @Test
    public void webSearchShowsTheResultPageOfTheKeyword() throws Exception {
        // One-element array so the anonymous view can store the URL or error it receives.
        final String[] url = new String[1];
        NoOpenPlatformSearchPresenter presenter = new NoOpenPlatformSearchPresenter(RuntimeEnvironment.getApplication(), new SearchResultView() {
            public void setSearchResult(SearchResponse.SearchEntity entity) {
                url[0] = entity.getUrl();
            }

            public void onSearchError(MMError error) {
                url[0] = "error " + error.getCode();
            }

            public void showSearching() {
            }

            public void hideSearching() {
            }
        });
        presenter.startSearch("2", "rain song");
        for (long end = System.currentTimeMillis() + 15000; url[0] == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // The keyword is expected form-encoded in the query, so the space becomes "+".
        assertEquals(base + "/web/search.html?channel=2&keyword=rain+song", url[0]);
    }
}
