/*
 * Exercises ConnectBluetoothDao both directly and through the device page. The first test writes
 * rows with insert and insertOrUpdate, reads them back newest first, and passes them to
 * BluetoothDeviceFoundAdapter. It then checks that addItem merges a device whose MAC is already
 * listed. The second test saves a name for ADDRESS, scans from MainActivity, and connects. It
 * checks that the found row shows the saved name, that it stays a single row marked connected, and
 * that its saved date moves ahead of the other row's. The DAO's static instance and the
 * application's objects are reset before each test.
 */
package com.zenvaria.app.icarplayer.frag.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvaria.app.icarplayer.R;
import com.zenvaria.app.icarplayer.act.MainActivity;
import com.zenvaria.app.icarplayer.adapter.BluetoothDeviceFoundAdapter;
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

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Saved and found devices (BluetoothInfo) through ConnectBluetoothDao, the found list and the connection page. */
@RunWith(RobolectricTestRunner.class)
public class DeviceConnectionFragTest {
    private static final String ADDRESS = "C9:30:11:22:33:44";
    /** Saved dates are millisecond times; the date column is text, so they sort right only at equal length. */
    private static final long T = 1700000000000L;
    private CustomApplication app;
    private ConnectBluetoothDao dao;

    @Before
    public void setUp() throws Exception {
        // The scan finds the device at this address, under this name, until tearDown clears both.
        System.setProperty("bluz.device.address", ADDRESS);
        System.setProperty("bluz.device.name", "CarFM");
        // Clearing the DAO's static instance makes the next getInstance build one for this test's
        // application.
        Field instance = ConnectBluetoothDao.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = (CustomApplication) RuntimeEnvironment.getApplication();
        app.destory(); // a manager left by an earlier test that kept its application (a static field)
        dao = ConnectBluetoothDao.getInstance(app);
    }

    @After
    public void tearDown() {
        app.destory();
        System.clearProperty("bluz.device.address");
        System.clearProperty("bluz.device.name");
    }

    private static BluetoothInfo row(String mac, String name, long date) {
        BluetoothInfo info = new BluetoothInfo();
        info.setId(mac);
        info.setMac_address(mac);
        info.setName(name);
        info.setDate(date);
        return info;
    }

    private static List<String> names(BluetoothDeviceFoundAdapter adapter) {
        List<String> names = new ArrayList<>();
        // A device without a name adds null, which toString prints as "null".
        for (int i = 0; i < adapter.getCount(); i++) names.add(adapter.getItem(i).getName());
        return names;
    }

    @Test
    public void rowsComeBackNewestFirstAndAreMatchedByMac() {
        // A is written at T+1, B at T+3 and C at T+2. A2 then reuses A's MAC at T+4, so it updates
        // that row. That leaves three rows, in the order A2, B, C.
        dao.insert(row("C9:30:00:00:00:01", "A", T + 1));
        dao.insert(row("C9:30:00:00:00:02", "B", T + 3));
        dao.insertOrUpdate(row("C9:30:00:00:00:03", "C", T + 2));
        dao.insertOrUpdate(row("C9:30:00:00:00:01", "A2", T + 4));
        ArrayList<BluetoothInfo> saved = dao.selectAll();
        assertEquals(3, saved.size());
        assertEquals("A2", saved.get(0).getName());
        assertEquals(T + 4, saved.get(0).getDate());

        BluetoothDeviceFoundAdapter adapter = new BluetoothDeviceFoundAdapter(app);
        List<BluetoothInfo> list = new ArrayList<>();
        list.add(new BluetoothInfo(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS)));
        // The list is handed over as [null, C, B, A2], and the adapter shows A2, B, C, null.
        for (int i = saved.size() - 1; i >= 0; i--) list.add(saved.get(i));
        adapter.setDeviceList(list);
        assertEquals("[A2, B, C, null]", names(adapter).toString());

        BluetoothInfo again = new BluetoothInfo(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C9:30:00:00:00:03"));
        again.setConnected(true);
        // C's MAC is already at position 2. The count stays 4 and that position turns connected,
        // so addItem matches by MAC.
        adapter.addItem(again);
        assertEquals(4, adapter.getCount());
        assertTrue(adapter.getItem(2).isConnected());

        // Deletes by MAC string, leaving A2 and B.
        dao.delete("C9:30:00:00:00:03");
        assertEquals(2, dao.selectAll().size());
    }

    @Test
    public void foundDeviceShowsItsSavedNameAndConnectingKeepsOneRowForItsMac() {
        // ADDRESS is saved as "My car" at T. "Other" is saved at T+2, so it starts out newer.
        dao.insert(row(ADDRESS, "My car", T));
        dao.insert(row("C9:30:00:00:00:01", "Other", T + 2));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.search_device_btn).performClick();
        // Moves the looper clock on 6 s, so the scan's delayed steps run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        ListView list = (ListView) activity.findViewById(R.id.device_list);
        // Only the device in range is listed. The saved "Other" row isn't shown as found.
        assertEquals(1, list.getAdapter().getCount());
        View item = list.getChildAt(0);
        TextView state = (TextView) item.findViewById(R.id.tv_conn_state);
        // The saved name replaces the scanned name CarFM.
        assertEquals("My car", ((TextView) item.findViewById(R.id.tv_device_name)).getText().toString());
        assertEquals(View.VISIBLE, state.getVisibility());

        list.performItemClick(item, 0, 0);
        // Moves the clock on 2 s, so the connection completes and the row updates.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(app.isConnected());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(activity.getString(R.string.connected), ((TextView) list.getChildAt(0).findViewById(R.id.tv_conn_state)).getText().toString());
        ArrayList<BluetoothInfo> saved = dao.selectAll();
        // Still two rows, so connecting updated ADDRESS's row instead of adding one. Its new date,
        // past T+2, puts it first.
        assertEquals(2, saved.size());
        assertEquals(ADDRESS, saved.get(0).getMac_address());
        assertTrue(saved.get(0).getDate() > T + 2);
    }
}
