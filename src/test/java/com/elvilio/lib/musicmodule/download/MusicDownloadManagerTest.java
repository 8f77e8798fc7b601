/*
 * Runs the download manager against an HTTP server started inside the test on a free loopback
 * port, so every request, status and error can be watched. Each request's path and Range header is
 * logged in `ranges`, so tests can count requests and see whether a resume asked for a byte
 * offset. A listener added by `newManager` puts each reported status into `statuses` and each
 * error into `errors`; `await` polls these while running the main looper. "/slow" sends half the
 * body and then blocks on `release`, which lets a test pause a download at a known size.
 */
package com.elvilio.lib.musicmodule.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.elvilio.lib.musicmodule.bean.MAlbum;
import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.presenter.AlbumDownloadedMusicListPresenter;
import com.elvilio.lib.musicmodule.view.MyMusicsView;
import com.fenmedor.downloadengine.DownloadInfo;
import com.fenmedor.downloadengine.error.DownloadException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MusicDownloadManagerTest {
    /**
     * Size the slow path sends before it blocks, and the size the pause test waits for; the body
     * is twice this, 131072 bytes.
     */
    private static final int HALF = 64 * 1024;

    private final byte[] body = new byte[2 * HALF];
    /**
     * Synchronized because the server's handler threads add to it while the test thread reads it.
     */
    private final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
    /**
     * One count: the pause test counts it down after the pause, and `tearDown` counts it down in
     * every case.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private final List<Integer> statuses = new ArrayList<Integer>();
    private final List<Throwable> errors = new ArrayList<Throwable>();
    private HttpServer server;
    private ExecutorService serverThreads = Executors.newCachedThreadPool();
    private MusicDownloadManager manager;

    @Before
    public void setUp() throws IOException {
        // Fixed seed, so the same bytes come every run; files are compared with them byte for
        // byte.
        new Random(5).nextBytes(body);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Port 0 lets the system pick a free port, and `music` reads it back from `getAddress`.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool starts new threads as needed, so a "/slow" handler blocked on `release`
        // does not hold up other requests.
        server.setExecutor(serverThreads);
        server.createContext("/", this::serve);
        server.start();
        // a manager left by another test class may hold a DAO that test closed
        MusicDownloadManager.getInstance(RuntimeEnvironment.getApplication()).destroy();
        manager = newManager();
    }

    @After
    public void tearDown() {
        // Counted down first, so a handler still blocked on "/slow" can return before the server
        // stops.
        release.countDown();
        manager.destroy();
        server.stop(0);
        serverThreads.shutdownNow();
    }

    /** "/full" sends the body; "/slow" holds back its second half until release; others are 404. */
    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String range = ex.getRequestHeaders().getFirst("Range");
        ranges.add(path + " " + range);
        if (!path.equals("/full") && !path.equals("/slow")) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        // Keeps only the digits of the header, so "bytes=65536-" gives 65536; a missing header
        // means the whole body.
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
        if (from > 0) {
            // For 65536 this sends "bytes 65536-131071/131072".
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
        }
        // A resume gets 206 and 65536 bytes; a first request gets 200 and all 131072 bytes.
        ex.sendResponseHeaders(from > 0 ? 206 : 200, body.length - from);
        try (OutputStream out = ex.getResponseBody()) {
            // Only a first "/slow" request stalls; a resumed one writes straight through.
            if (path.equals("/slow") && from == 0) {
                out.write(body, 0, HALF);
                out.flush();
                // Flushing before the wait makes the client receive exactly HALF bytes while the
                // handler is blocked.
                release.await();
            }
            out.write(body, from, body.length - from);
        } catch (InterruptedException | IOException ignored) {
        }
    }

    /**
     * Both the first and any later manager report into the same `statuses` and `errors` fields, so
     * a test can swap managers and keep one log.
     */
    private MusicDownloadManager newManager() {
        MusicDownloadManager m = MusicDownloadManager.getInstance(RuntimeEnvironment.getApplication());
        m.addDownloadListener(new MusicDownloadManager.SimpleDownloadListener() {
            @Override
            public void onDownloadStatusChange(Music info) {
                statuses.add(info.getDownloadInfo().getStatus());
            }

            @Override
            public void onDownloadError(Music info, Throwable ex) {
                errors.add(ex);
            }
        });
        return m;
    }

    private Music music(String id, String path) {
        Music m = new Music();
        m.setId(id);
        m.setName("song " + id);
        m.setPath("http://127.0.0.1:" + server.getAddress().getPort() + path);
        return m;
    }

    /**
     * Checks every 20 ms for up to 10 s, running queued main-looper work each time so posted
     * callbacks can fire; after that the test fails with "timed out".
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
        }
    }

    private boolean finishedHas(String id) {
        for (Music m : manager.getAllFinishedDownloadMusics()) {
            if (m.getId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void trackDownloadsToItsFileAndASecondAddIsRefused() throws Exception {
        Music music = music("t1", "/full");
        manager.startDownload(music);
        await(() -> statuses.contains(4));

        assertEquals(List.of(3, 1, 4), statuses);
        assertArrayEquals(body, Files.readAllBytes(new File(music.getLocalPath()).toPath()));
        assertTrue(music.getLocalPath().endsWith("/song t1.mp3"));
        assertTrue(finishedHas("t1"));

        // Same id as the track that has already finished.
        manager.startDownload(music("t1", "/full"));
        await(() -> !errors.isEmpty());
        assertEquals(MusicDownloadManager.ERROR_CODE_ALREADY_IN_DOWNLOADLIST, ((DownloadException) errors.get(0)).getCode());
        // A single logged request proves the refused add never reached the server.
        assertEquals(1, ranges.size());
    }

    @Test
    public void albumTrackListClosedBeforeTheDownloadFinishesHearsNoMore() throws Exception {
        MAlbum album = new MAlbum();
        album.setId("a1");
        MyMusicsView view = (MyMusicsView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{MyMusicsView.class}, (proxy, method, args) -> null);
        new AlbumDownloadedMusicListPresenter(RuntimeEnvironment.getApplication(), view, album).destroy();

        Music music = music("t4", "/full");
        music.setAlbum(album);
        manager.startDownload(music);
        await(() -> statuses.contains(4));
        assertTrue(finishedHas("t4"));
    }

    @Test
    public void pausedTrackResumesWithRangeAfterPauseAndRestart() throws Exception {
        Music music = music("t2", "/slow");
        manager.startDownload(music);
        // Download size equal to HALF means the server is stalled at its half-way point.
        await(() -> music.getDownloadInfo() != null && music.getDownloadInfo().getDownloadSize() == HALF);
        manager.pauseDownload(music);
        await(() -> statuses.contains(2));
        // The server is let go only after the pause is reported, so the stalled handler can end.
        release.countDown();

        // the manager goes away (factory, then engine) and a new one finds the stopped task
        manager.destroy();
        manager.destroy();
        manager = newManager();
        // The new manager must load the stopped task with status 2 and the 65536 bytes it already
        // had.
        List<Music> unfinished = manager.getAllUnFinishDownloadMusics();
        assertEquals(1, unfinished.size());
        DownloadInfo info = unfinished.get(0).getDownloadInfo();
        assertEquals(2, info.getStatus());
        assertEquals(HALF, info.getDownloadSize());

        // Cleared so the resume's own statuses are checked alone.
        statuses.clear();
        manager.toggleDownload(unfinished.get(0));
        await(() -> statuses.contains(4));

        assertEquals(List.of(3, 1, 4), statuses);
        // Exactly two requests: the first had no Range header, so "null" was logged, and the
        // resume asked from 65536 on.
        assertEquals(List.of("/slow null", "/slow bytes=" + HALF + "-"), ranges);
        // The whole body in the file shows the second half was added after the kept first half.
        assertArrayEquals(body, Files.readAllBytes(new File(info.getFilePath()).toPath()));
        assertTrue(finishedHas("t2"));
    }

    @Test
    public void missingTrackFailsWithError() throws Exception {
        // Any path other than "/full" and "/slow" gets a 404.
        Music music = music("t3", "/gone");
        manager.startDownload(music);
        await(() -> statuses.contains(5));

        assertEquals(List.of(3, 5), statuses);
        assertEquals(1, errors.size());
        assertTrue(errors.get(0).getMessage(), errors.get(0).getMessage().contains("404"));
        // The failed task is kept in the unfinished list.
        assertEquals(1, manager.getAllUnFinishDownloadMusics().size());
    }
}
