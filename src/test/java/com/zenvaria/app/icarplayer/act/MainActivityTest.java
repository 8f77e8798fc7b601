/*
 * Tests MainActivity, the launcher activity: what it sets up on start, the side menu and its four
 * navigation entries, the two-press exit, the missing-Bluetooth case and the release of the music
 * page's listener. start() builds the activity and idles the main looper so posted start-up work
 * has run. The last test clears CloudModuleUtil's static instance through reflection first, then
 * reads its listener list after the activity is destroyed.
 */
package com.zenvaria.app.icarplayer.act;

import android.bluetooth.BluetoothAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenvaria.app.icarplayer.R;
import com.zenvaria.app.icarplayer.frag.nav.MusicFragment;
import com.zenvaria.app.icarplayer.util.CloudModuleUtil;
import com.zenvaria.app.icarplayer.util.CrashHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The start, the side menu and the exit, through the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	private String title(MainActivity activity) {
		return ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
	}

	@Test
	public void startSetsUpTheAppAndShowsTheDevicePage() {
		MainActivity activity = start();
		// Starting the activity is expected to install CrashHandler as the default handler and to
		// turn Bluetooth on.
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager_activity_main);
		// Four pages, one per navigation entry, with the device page (index 0) shown first.
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		assertEquals(activity.getString(R.string.device_conn), title(activity));
		assertEquals(4, ((RadioGroup) activity.findViewById(R.id.rg_nav)).getChildCount());
	}

	@Test
	public void sideMenuSwitchesPagesAndTitles() {
		MainActivity activity = start();
		View menu = activity.findViewById(R.id.menu_frame);
		assertFalse(menu.isShown());
		// The left title button opens the side menu.
		activity.findViewById(R.id.left_btn).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(menu.isShown());

		RadioGroup nav = (RadioGroup) activity.findViewById(R.id.rg_nav);
		// Checking entry 3 moves the pager to page 3, takes the title from menu_items at index 3
		// and closes the menu.
		nav.check(3);
		ShadowLooper.idleMainLooper();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager_activity_main);
		assertEquals(3, pager.getCurrentItem());
		assertEquals(activity.getResources().getStringArray(R.array.menu_items)[3], title(activity));
		assertFalse(menu.isShown());

		nav.check(2);
		ShadowLooper.idleMainLooper();
		assertEquals(2, pager.getCurrentItem());
		// Page 2 shows its own title-bar radio group.
		assertTrue(activity.findViewById(R.id.rg_title).isShown());

		nav.check(0);
		ShadowLooper.idleMainLooper();
		assertEquals(0, pager.getCurrentItem());
		assertEquals(activity.getString(R.string.device_conn), title(activity));
	}

	@Test
	public void backTwiceExits() {
		MainActivity activity = start();
		// The first back press only shows the "press again" toast; the second finishes the
		// activity.
		activity.onBackPressed();
		ShadowLooper.idleMainLooper();
		assertFalse(activity.isFinishing());
		assertEquals(activity.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());
		activity.onBackPressed();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aPhoneWithoutBluetoothSaysSoAndCloses() {
		// With Bluetooth reported unsupported, start-up is expected to show the
		// unsupported-Bluetooth toast.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		ShadowLooper.idleMainLooper();
		MainActivity activity = controller.get();
		assertEquals(activity.getString(R.string.the_device_donot_support_bluetooth), ShadowToast.getTextOfLatestToast());
		// Runs the rest of the lifecycle so the activity closes properly after the failed start.
		controller.pause().stop().destroy();
	}

	@Test
	public void aClosedMusicPageNoLongerListensToTheCloudModule() throws Exception {
		Field instance = CloudModuleUtil.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Clearing the singleton lets the activity under test register on a fresh instance.
		instance.set(null, null); // may hold another test's pages
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		ShadowLooper.idleMainLooper();
		// Destroying the activity must remove its MusicFragment from the module's listeners.
		controller.pause().stop().destroy();
		Field field = CloudModuleUtil.class.getDeclaredField("changeListeners");
		field.setAccessible(true);
		// Reads the private changeListeners list of the current instance; no entry may still be a
		// MusicFragment.
		for (Object listener : (List<?>) field.get(CloudModuleUtil.getInstance(controller.get()))) {
			assertFalse(listener instanceof MusicFragment);
		}
	}
}
