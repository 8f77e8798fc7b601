/*
 * Hosts SendFMFrag alone in a minimal BaseActivity, connects it to the device at ADDRESS, and
 * checks the bytes left in BluetoothDeviceCommandManager.lastCommand. A frequency set through the
 * FM sender manager, outside the page, comes back to the page, and the next step starts from it.
 * With the send toggle off, a step sends nothing new. Disconnecting from the page ends the
 * connection.
 */
package com.zenvaria.app.icarplayer.frag;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.view.View;
import android.widget.ToggleButton;

import com.zenvaria.app.icarplayer.R;
import com.zenvaria.app.icarplayer.act.BaseActivity;
import com.zenvaria.app.icarplayer.application.CustomApplication;
import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The FM page against the device stand-in: frames go out, the device's status comes back. */
@RunWith(RobolectricTestRunner.class)
public class SendFMFragTest {
    private static final String ADDRESS = "C9:30:11:22:33:44";
    private CustomApplication app;

    /**
     * BaseActivity needs a layout id and the init hooks. Only initUI does any work here, adding
     * the fragment into menu_frame, so the page is tested without the rest of the main screen.
     */
    public static class Host extends BaseActivity {
        @Override
        public int getLayoutId() {
            return R.layout.menu_frame;
        }

        @Override
        public void initBase() {
        }

        @Override
        public void initUI() {
            getSupportFragmentManager().beginTransaction().add(R.id.menu_frame, new SendFMFrag()).commit();
        }

        @Override
        public void initData() {
        }

        @Override
        public void initListener() {
        }

        @Override
        public void onClick(View v) {
        }
    }

    @Before
    public void setUp() {
        System.setProperty("bluz.device.address", ADDRESS);
        app = (CustomApplication) RuntimeEnvironment.getApplication();
        app.destory(); // a manager left by an earlier test that kept its application (a static field)
    }

    @After
    public void tearDown() {
        app.destory();
        System.clearProperty("bluz.device.address");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static byte[] frequencyFrame(int kHz) {
        // The frequency in kHz fills three bytes, high byte first, and each cast keeps the low 8
        // bits of its shift. For example, 100100 is 0x018704, which gives 0x01, 0x87 and 0x04. The
        // other bytes are fixed.
        return new byte[]{0x0D, 10, 3, 3, 0x0F, 2, (byte) (kHz >> 16), (byte) (kHz >> 8), (byte) kHz, 0x0E};
    }

    @Test
    public void frequencyStepsGoToTheDeviceFromTheFrequencyItReports() {
        Host activity = Robolectric.setupActivity(Host.class);
        // Connecting to the remote device for ADDRESS and then idling lets the connection
        // callbacks reach the page.
        app.getBluetoothDeviceManager().connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS));
        idle();
        ToggleButton toggle = (ToggleButton) activity.findViewById(R.id.toggle_send);
        assertTrue(app.isConnected());
        assertTrue(toggle.isChecked());

        // Another control sets the device to 100.0 MHz; the page takes the reported frequency.
        app.getBluetoothDeviceManager().getBluetoothDeviceFmSenderManager().setFrequency(100000);
        // Idles so the reported 100000 kHz reaches the page before the step.
        idle();
        activity.findViewById(R.id.right_btn).performClick();
        // One step right from the reported 100000 kHz gives 100100 kHz.
        assertArrayEquals(frequencyFrame(100100), BluetoothDeviceCommandManager.lastCommand);

        toggle.performClick();
        idle();
        assertFalse(toggle.isChecked());
        // Holds the array that the toggle-off left in the field.
        byte[] off = BluetoothDeviceCommandManager.lastCommand;
        activity.findViewById(R.id.left_btn).performClick();
        // assertSame compares identity, so the left step must leave the field on that same array.
        assertSame(off, BluetoothDeviceCommandManager.lastCommand);

        activity.findViewById(R.id.disconnect_btn).performClick();
        idle();
        assertFalse(app.isConnected());
    }
}
