package com.zenvaria.app.icarplayer.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenvaria.app.icarplayer.bean.BluetoothInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConnectBluetoothDaoTest {

    private static BluetoothInfo info(String mac, String name, long date) {
        BluetoothInfo info = new BluetoothInfo();
        info.setId(mac);
        info.setMac_address(mac);
        info.setName(name);
        info.setDate(date);
        return info;
    }

    @Test
    public void savedDevicesAreKeyedByIdAndListedNewestFirst() throws Exception {
        java.lang.reflect.Field instance = ConnectBluetoothDao.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ConnectBluetoothDao dao = ConnectBluetoothDao.getInstance(RuntimeEnvironment.getApplication());

        dao.insertOrUpdate(info("C9:30:00:00:00:01", "A", 1000L));
        dao.insertOrUpdate(info("C9:30:00:00:00:02", "B", 2000L));
        dao.insertOrUpdate(info("C9:30:00:00:00:01", "A2", 3000L));
        List<BluetoothInfo> all = dao.selectAll();
        assertEquals(2, all.size());
        assertEquals("A2", all.get(0).getName());
        assertEquals(3000L, all.get(0).getDate());
        assertEquals("C9:30:00:00:00:02", all.get(1).getMac_address());

        dao.updateName("C9:30:00:00:00:02", "Car");
        dao.delete("C9:30:00:00:00:01");
        assertFalse(dao.exist("C9:30:00:00:00:01"));
        assertTrue(dao.exist("C9:30:00:00:00:02"));
        all = dao.selectAll();
        assertEquals(1, all.size());
        assertEquals("Car", all.get(0).getName());
    }
}
