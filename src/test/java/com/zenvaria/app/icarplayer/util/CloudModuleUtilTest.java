/*
 * Checks that CloudModuleUtil, with no base URL configured, neither tells its listeners of a state
 * change nor stores the cloud module as shown after the network becomes available. The singletons
 * are reset by reflection first, so the instance and the preferences are built fresh for this
 * test.
 */
package com.zenvaria.app.icarplayer.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elvilio.lib.musicmodule.net.MMHttpConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The cloud module's visibility when HttpFactory gets no answer (the answered case is in SystemBroadcastsTest). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudModuleUtilTest {

    @Test
    public void withoutAServerTheCloudModuleStaysHidden() throws Exception {
        System.clearProperty(MMHttpConfig.BASE_URL_PROPERTY);
        // Clearing the static instance makes getInstance build a new CloudModuleUtil that sees the
        // cleared base URL.
        Field instance = CloudModuleUtil.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field prefs = PreferenceUtil.class.getDeclaredField("settingPrefences"); // may hold another test's state
        prefs.setAccessible(true);
        prefs.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        CloudModuleUtil util = CloudModuleUtil.getInstance(app);
        List<Boolean> states = new ArrayList<>();
        util.addCloudMusicModuleStateChangeListener(states::add);

        util.onNetAvailableChange(true);
        // Real time passes here, one second polled every 50 ms, so work that finishes on other
        // threads has time to post back; each pass runs whatever has reached the main looper.
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // No state was reported, and the stored preference is still false.
        assertTrue(states.isEmpty());
        assertFalse(PreferenceUtil.getIntance(app).isCloudShow());
    }
}
