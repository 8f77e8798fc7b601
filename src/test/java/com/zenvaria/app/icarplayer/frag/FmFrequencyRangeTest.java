/*
 * Connects MainActivity to the device at ADDRESS, then drives the FM page's knob by touch and its
 * step buttons by click, reading the shown text after each action. turnKnob turns an angle into a
 * touch point 100 px from the knob's centre. The looper is idled after every action, so the
 * device's reply reaches the text view before it is read.
 */
package com.zenvaria.app.icarplayer.frag;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zenvaria.app.icarplayer.R;
import com.zenvaria.app.icarplayer.act.MainActivity;
import com.zenvaria.app.icarplayer.application.CustomApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The FM page (SendFMFrag, KnobView) against the device stand-in: knob and ±0.1 MHz steps stay within 87.5–108 MHz. */
@RunWith(RobolectricTestRunner.class)
public class FmFrequencyRangeTest {
    private static final String ADDRESS = "C9:30:11:22:33:44";
    private CustomApplication app;
    private View page;

    @Before
    public void setUp() {
        // Set before the activity starts and before connect, since both run after it.
        System.setProperty("bluz.device.address", ADDRESS);
        app = (CustomApplication) RuntimeEnvironment.getApplication();
        app.destory(); // a manager left by an earlier test that kept its application (a static field)
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        app.getBluetoothDeviceManager().connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS));
        idle();
        // The message states the rule: after connecting, the main screen is on page index 1.
        assertEquals("connecting moves to the FM page", 1, main.getCurrentItem());
        page = main.findViewById(R.id.root);
    }

    @After
    public void tearDown() {
        app.destory();
        System.clearProperty("bluz.device.address");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns the knob to the angle (clockwise from 12 o'clock) and lets go. */
    private void turnKnob(double degrees) {
        View knob = page.findViewById(R.id.knob_view);
        // Screen y grows downward, so the sine goes to x and the cosine is subtracted from y. At
        // 90°, sin is 1 and cos is 0, which puts the point 100 px right of centre. At 0°, it is
        // 100 px above.
        float x = knob.getWidth() / 2f + (float) (100 * Math.sin(Math.toRadians(degrees)));
        float y = knob.getHeight() / 2f - (float) (100 * Math.cos(Math.toRadians(degrees)));
        long now = SystemClock.uptimeMillis();
        // All three events share one time and one point, so the knob gets a press, a move and a
        // release at a single angle.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            knob.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        }
        idle();
    }

    private void tap(int id) {
        page.findViewById(id).performClick();
        idle();
    }

    /** The frequency on the page, which follows the device's reply to each setting. */
    private String shown() {
        // The text is shown with three integer digits and one decimal, as in 087.5.
        return ((TextView) page.findViewById(R.id.fm_tv)).getText().toString();
    }

    @Test
    public void knobAndStepsKeepTheFrequencyBetween87_5And108() {
        turnKnob(90.5);
        assertEquals("087.5", shown());
        // Stepping left from 087.5 shows 108.0, and stepping right from there shows 087.5 again,
        // so both ends of the range are crossed.
        tap(R.id.left_btn);
        assertEquals("108.0", shown());
        tap(R.id.right_btn);
        assertEquals("087.5", shown());
        tap(R.id.right_btn);
        assertEquals("087.6", shown());
        turnKnob(89);
        assertEquals("087.6", shown());
        turnKnob(87.5);
        assertEquals("108.0", shown());
    }
}
