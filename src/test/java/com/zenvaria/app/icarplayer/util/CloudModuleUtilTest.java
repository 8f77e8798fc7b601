package com.zenvaria.app.icarplayer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elvilio.lib.musicmodule.net.MMHttpConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/** The cloud module's visibility from the server (HttpFactory) against the stub music server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudModuleUtilTest {
    private Process server;
    private final List<Boolean> states = new ArrayList<>();

    @After
    public void stopServer() throws Exception {
        System.clearProperty(MMHttpConfig.BASE_URL_PROPERTY);
        if (server != null) {
            server.destroy();
            server.waitFor();
        }
    }

    private void startServer() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = s.getLocalPort();
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        server = new ProcessBuilder(java, "stubs/server/MusicModuleServer.java", String.valueOf(port), "stubs/server/data")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        for (long end = System.currentTimeMillis() + 60000; ; Thread.sleep(100)) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                break;
            } catch (Exception e) {
                assertTrue("server did not start", System.currentTimeMillis() < end && server.isAlive());
            }
        }
        System.setProperty(MMHttpConfig.BASE_URL_PROPERTY, "http://127.0.0.1:" + port);
    }

    /** Asks again as a network change does and gives the answer time to reach the main thread. */
    private void refresh(CloudModuleUtil util, long millis) throws Exception {
        util.onNetAvailableChange(true);
        for (long end = System.currentTimeMillis() + millis; states.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void serverAnswerShowsTheCloudModuleAndNoServerKeepsItHidden() throws Exception {
        Field instance = CloudModuleUtil.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field prefs = PreferenceUtil.class.getDeclaredField("settingPrefences"); // may hold another test's state
        prefs.setAccessible(true);
        prefs.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        CloudModuleUtil util = CloudModuleUtil.getInstance(app);
        util.addCloudMusicModuleStateChangeListener(states::add);

        refresh(util, 1000);
        assertTrue(states.isEmpty());
        assertFalse(PreferenceUtil.getIntance(app).isCloudShow());

        startServer();
        refresh(util, 10000);
        assertEquals("[true]", states.toString());
        assertTrue(PreferenceUtil.getIntance(app).isCloudShow());
    }
}
