/*
 * Sends the locale and connectivity broadcasts through the application and checks their effects.
 * On a locale change, the open screens finish. The cloud module is asked about only once a network
 * is present. The second test clears two static fields by reflection, stores a false cloud state
 * and removes the active network. It then starts CloudMusicModelTest's server and records each
 * state the listener reports. Teardown destroys the application's objects and stops the server,
 * even after a failed assertion.
 */
package com.zenvaria.app.icarplayer.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elvilio.lib.musicmodule.model.CloudMusicModelTest;
import com.zenvaria.app.icarplayer.application.CustomApplication;
import com.zenvaria.app.icarplayer.net.NetworkUtil;
import com.zenvaria.app.icarplayer.util.CloudModuleUtil;
import com.zenvaria.app.icarplayer.util.PreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The manifest's receivers for a locale change and a connectivity change. */
@RunWith(RobolectricTestRunner.class)
public class SystemBroadcastsTest {

    @After
    public void tearDown() throws Exception {
        ((CustomApplication) RuntimeEnvironment.getApplication()).destory();
        CloudMusicModelTest.stopServer();
    }

    @Test
    public void localeChangeClosesEveryOpenScreen() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        FeedbackActivity feedback = Robolectric.setupActivity(FeedbackActivity.class);
        // Sent on the application context, so the receivers declared in the manifest get it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        ShadowLooper.idleMainLooper();
        // isFinishing is true once finish() has been called, without waiting for onDestroy.
        assertTrue(main.isFinishing());
        assertTrue(feedback.isFinishing());
    }

    /**
     * Passing null as the target works only for a static field. Any other field would throw here.
     */
    private static void reset(Class<?> c, String field) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** The app starts offline; when the network comes up the cloud module asks the server again. */
    @Test
    public void networkComingUpAsksTheServerForTheCloudModule() throws Exception {
        // Drops the cached CloudModuleUtil and NetworkUtil's static listeners, so objects built by
        // an earlier test don't get these broadcasts.
        reset(CloudModuleUtil.class, "instance");
        reset(NetworkUtil.class, "listeners");
        Context app = RuntimeEnvironment.getApplication();
        // Starts the cloud flag at false, so the later true can only come from the server query.
        PreferenceUtil.getIntance(app).setCloudState(false);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the default network can be restored after the offline half.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network is what the app sees as being offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        CloudMusicModelTest.startServer();
        Robolectric.setupActivity(MainActivity.class);
        List<Boolean> states = new ArrayList<>();
        CloudModuleUtil.getInstance(app).addCloudMusicModuleStateChangeListener(states::add);

        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        // Gives background work 500 ms to report, if it would, and then delivers anything it
        // posted. An empty list afterwards shows nothing was reported while offline.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertTrue(states.isEmpty());
        assertFalse(PreferenceUtil.getIntance(app).isCloudShow());

        shadowOf(cm).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Polls every 50 ms, idling the looper each time, for up to 10 s until the listener
        // reports.
        for (long end = System.currentTimeMillis() + 10000; states.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(50)) {
            ShadowLooper.idleMainLooper();
        }
        // Exactly one report is expected, and it is true. A repeated or false report changes the
        // string.
        assertEquals("[true]", states.toString());
        assertTrue(PreferenceUtil.getIntance(app).isCloudShow());
    }
}
