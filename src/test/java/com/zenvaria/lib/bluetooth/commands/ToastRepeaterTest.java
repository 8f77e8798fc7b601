/*
 * Checks that ToastRepeater shows its text at once and again after each interval, until stop is
 * called.
 */
package com.zenvaria.lib.bluetooth.commands;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ToastRepeaterTest {

    @Test
    public void repeatsTheToastUntilStopped() {
        ToastRepeater.start(RuntimeEnvironment.getApplication(), "Connect the device", 1000);
        // The first toast appears on idle without moving the clock forward; one interval of 1000
        // ms brings the second.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Connect the device", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(2, ShadowToast.shownToastCount());

        ToastRepeater.stop();
        // Five more intervals after stop add no toast, so the count stays at 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
