/*
 * Scans from MainActivity with the address property at A, then scans again with it at B, so the
 * found list holds both devices. It opens RenameBluetoothDeviceActivity for the first row,
 * confirms the delete in its dialog, and passes that activity's result back to MainActivity.
 * Afterwards the list must hold only B. The DAO's static instance is cleared before the test, and
 * the application's objects and both properties after it.
 */
package com.zenvaria.app.icarplayer.frag.nav;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.zenvaria.app.icarplayer.R;
import com.zenvaria.app.icarplayer.act.MainActivity;
import com.zenvaria.app.icarplayer.act.RenameBluetoothDeviceActivity;
import com.zenvaria.app.icarplayer.application.CustomApplication;
import com.zenvaria.app.icarplayer.bean.BluetoothInfo;
import com.zenvaria.app.icarplayer.db.ConnectBluetoothDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

/** Forgetting a device through RenameBluetoothDeviceActivity drops its row only. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDeleteTest {
    private static final String A = "C9:30:00:00:00:01", B = "C9:30:00:00:00:02";

    @Before
    public void setUp() throws Exception {
        Field dao = ConnectBluetoothDao.class.getDeclaredField("instance");
        dao.setAccessible(true);
        dao.set(null, null);
    }

    @After
    public void tearDown() {
        ((CustomApplication) RuntimeEnvironment.getApplication()).destory();
        System.clearProperty("bluz.device.address");
        System.clearProperty("bluz.device.name");
    }

    /** The stand-in has one device in range; a second round of the same scan finds B as well. */
    @Test
    public void deletingTheFirstOfTwoFoundDevicesDropsOnlyItsRow() {
        CustomApplication app = (CustomApplication) RuntimeEnvironment.getApplication();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Set after the activity starts but before the search click, so the scan reads them.
        System.setProperty("bluz.device.name", "CarFM");
        System.setProperty("bluz.device.address", A);
        activity.findViewById(R.id.search_device_btn).performClick();
        // The first round needs only idle. The clock is advanced once, after the second round
        // starts.
        shadowOf(Looper.getMainLooper()).idle();
        System.setProperty("bluz.device.address", B);
        app.getBluetoothDeviceManager().startDiscovery();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        ListView list = (ListView) activity.findViewById(R.id.device_list);
        assertEquals(2, list.getAdapter().getCount());

        // Tapping the state text opens the rename screen, and the intent is captured instead of
        // launched.
        list.getChildAt(0).findViewById(R.id.tv_conn_state).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The extra carries A, so the screen acts on the first row's device.
        assertEquals(A, started.getStringExtra(RenameBluetoothDeviceActivity.EXTRA_DEVICE_ID));
        RenameBluetoothDeviceActivity rename = Robolectric.buildActivity(RenameBluetoothDeviceActivity.class, new Intent(started)).setup().get();
        rename.findViewById(R.id.tv_delete_device).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
        // Delivers the rename screen's result to MainActivity with RESULT_OK, as though the screen
        // had returned. The list updates only after this.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, shadowOf(rename).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, list.getAdapter().getCount());
        assertEquals(B, ((BluetoothInfo) list.getAdapter().getItem(0)).getMac_address());
    }
}
