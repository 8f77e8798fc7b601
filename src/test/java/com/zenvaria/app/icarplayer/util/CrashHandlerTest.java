/*
 * Checks that CrashHandler, which the application installs at start, writes an uncaught exception
 * to a file in the crash folder under the files directory. It also checks that the exception is
 * passed on to the handler that was the default when init ran.
 */
package com.zenvaria.app.icarplayer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zenvaria.app.icarplayer.application.CustomApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @After
    public void tearDown() {
        ((CustomApplication) RuntimeEnvironment.getApplication()).destory();
    }

    @Test
    public void uncaughtExceptionIsWrittenToAFileAndHandedOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertSame("the application installs it at start", CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        final List<Throwable> handedOn = new ArrayList<>();
        // The recorder is installed before init, so it is the handler that CrashHandler hands the
        // exception on to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        try {
            CrashHandler.getInstance().init(app);
            Thread worker = new Thread(() -> {
                throw new IllegalStateException("knob broke");
            });
            worker.start();
            // join returns only after the thread's uncaught handler has run, so the list and the
            // log file are complete by the time of the assertions.
            worker.join();
        } finally {
            // Resets the JVM-wide default handler so the recorder does not outlive this test.
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
        assertEquals(1, handedOn.size());
        assertEquals("knob broke", handedOn.get(0).getMessage());
        // Exactly one log is expected, and its text must contain the exception's class and
        // message.
        File[] logs = new File(app.getFilesDir(), "crash").listFiles();
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("IllegalStateException: knob broke"));
    }
}
