/*
 * Saves device A as "My car", scans it into the device page, and opens
 * RenameBluetoothDeviceActivity from its row. Three names are then tried through the dialog:
 * blank, unchanged and new. The toast for each is checked, along with the result set and the DAO
 * row. Finally, the result is passed to MainActivity and the row's name is read again. The DAO's
 * static instance is cleared and the device properties are set before the test.
 */
package com.zenvaria.app.icarplayer.frag.nav;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** Renaming a saved device from its row on the device page. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRenameTest {
    private static final String A = "C9:30:00:00:00:01";

    @Before
    public void setUp() throws Exception {
        Field dao = ConnectBluetoothDao.class.getDeclaredField("instance");
        dao.setAccessible(true);
        dao.set(null, null);
        // Scanning finds A under CarFM, so a row showing "My car" proves the saved name is used.
        System.setProperty("bluz.device.name", "CarFM");
        System.setProperty("bluz.device.address", A);
    }

    @After
    public void tearDown() {
        ((CustomApplication) RuntimeEnvironment.getApplication()).destory();
        System.clearProperty("bluz.device.address");
        System.clearProperty("bluz.device.name");
    }

    /**
     * Each call opens a fresh dialog on the same screen, types the name, confirms and idles. It
     * returns the latest toast, so a call that shows no toast returns an earlier one.
     */
    private String rename(RenameBluetoothDeviceActivity rename, String name) {
        rename.findViewById(R.id.tv_rename_device).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_device_name)).setText(name);
        dialog.findViewById(R.id.btn_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void emptyAndSameNamesAreRefusedAndANewNameIsSavedAndShownInTheRow() {
        BluetoothInfo saved = new BluetoothInfo();
        saved.setId(A);
        saved.setMac_address(A);
        saved.setName("My car");
        saved.setDate(1700000000000L);
        ConnectBluetoothDao.getInstance(RuntimeEnvironment.getApplication()).insert(saved);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.search_device_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        ListView list = (ListView) activity.findViewById(R.id.device_list);
        list.getChildAt(0).findViewById(R.id.tv_conn_state).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        RenameBluetoothDeviceActivity rename = Robolectric.buildActivity(RenameBluetoothDeviceActivity.class, new Intent(started)).setup().get();

        // A name of only spaces is refused as empty.
        assertEquals(activity.getString(R.string.name_can_not_be_null), rename(rename, "  "));
        assertEquals(activity.getString(R.string.name_not_change), rename(rename, "My car"));
        // Neither refusal sets a result, so MainActivity would have nothing to update.
        assertEquals(null, shadowOf(rename).getResultIntent());
        assertEquals(activity.getString(R.string.rename_success), rename(rename, "Van"));
        // The DAO already holds the new name before any result reaches MainActivity.
        assertEquals("Van", ConnectBluetoothDao.getInstance(activity).selectAll().get(0).getName());

        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, shadowOf(rename).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The row is rebuilt through getView, so it reflects the adapter's data after the result
        // and not an old child view.
        TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_device_name);
        assertEquals("Van", name.getText().toString());
    }
}
