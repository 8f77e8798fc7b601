/*
 * Builds the cloud music fragment with no network and with banners and search channels seeded
 * through `CloudPreferenceUtil`, then checks what it shows and starts. Most tests go through
 * `cloudHome`, which adds the fragment to a bare `FragmentActivity` and runs pending main-looper
 * work. The retry test uses the full `MainActivity` instead. Views are found by tag, and started
 * activities are read from Robolectric's activity shadow. `clearCache` empties the cached strings
 * after each test.
 */
package com.elvilio.lib.musicmodule.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elvilio.lib.musicmodule.bean.BannerResponse;
import com.elvilio.lib.musicmodule.bean.SearchChannelResponse;
import com.elvilio.lib.musicmodule.utils.CloudPreferenceUtil;
import com.elvilio.lib.musicmodule.widget.AutoScrollViewPager;
import com.elvilio.lib.musicmodule.widget.SearchLayout;
import com.zenvaria.app.icarplayer.R;
import com.zenvaria.app.icarplayer.act.MainActivity;
import com.zenvaria.app.icarplayer.musicmodule.activity.MMNoOpenPlatformActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Offline (English locale): the cloud home takes its search channels from the English cache; the no-network text sits above the retry button, and a retry keeps one button per channel; a web banner opens the web music screen; a stopped banner pager stays stopped after a swipe; a search with no channel starts nothing; hidden channels set twice keep one button each. */
@RunWith(RobolectricTestRunner.class)
public class CloudMusicFragmentTest {

	@After
	public void clearCache() {
		// Writes empty strings over the channel caches under both keys and the banner cache under
		// key 2, so one test's data is not read by the next.
		CloudPreferenceUtil.getIntance(null).saveSearchChannelData("", 1);
		CloudPreferenceUtil.getIntance(null).saveSearchChannelData("", 2);
		CloudPreferenceUtil.getIntance(null).saveBannerData("", 2);
	}

	/** The cloud home in a plain host, offline, from the given English cached banners and search channels. */
	private static CloudMusicFragment cloudHome(String banners, String channels) {
		Context app = RuntimeEnvironment.getApplication();
		// A null active network makes `getActiveNetworkInfo` return null, so the fragment sees no
		// connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		CloudPreferenceUtil cache = CloudPreferenceUtil.getIntance(app);
		cache.saveBannerData(banners, 2);
		cache.saveCloudMusicEntranceData("", 2);
		cache.saveSearchChannelData(channels, 2);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		CloudMusicFragment cloud = CloudMusicFragment.getInstance(false);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, cloud).commit();
		// Runs the add at once so the fragment has a view; idling then runs the work it posts.
		host.getSupportFragmentManager().executePendingTransactions();
		ShadowLooper.idleMainLooper();
		return cloud;
	}

	@Test
	public void webBannerOpensTheWebMusicScreen() {
		CloudMusicFragment cloud = cloudHome("", "");
		BannerResponse.Banner banner = new BannerResponse.Banner();
		banner.setType(1);
		// A banner of type 1 must open `MMNoOpenPlatformActivity` with the same banner object
		// under the extra "banner".
		cloud.toWebMusicActivity(banner);
		Intent started = shadowOf(cloud.getActivity()).getNextStartedActivity();
		assertEquals(MMNoOpenPlatformActivity.class.getName(), started.getComponent().getClassName());
		assertSame(banner, started.getSerializableExtra("banner"));
	}

	@Test
	public void stoppedBannersStayAfterASwipe() {
		// Two banners of type 1 with empty photo URLs give the pager two pages.
		CloudMusicFragment cloud = cloudHome("{\"content\":[{\"type\":1,\"photourl\":\"\"},{\"type\":1,\"photourl\":\"\"}]}", "");
		AutoScrollViewPager banners = (AutoScrollViewPager) cloud.getView().findViewWithTag("viewPager_banner");
		// Auto scroll is stopped, then a drag starts and ends with no movement; after 6 s of
		// looper time the pager must still be on page 0.
		banners.stopScroll();
		banners.beginFakeDrag();
		banners.endFakeDrag();
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		assertEquals(0, banners.getCurrentItem());
	}

	@Test
	public void searchWithNoChannelStartsNothing() {
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Taken before `cloudHome` clears the network, so it can be put back afterwards.
		NetworkInfo online = network.getActiveNetworkInfo();
		CloudMusicFragment cloud = cloudHome("", "{\"content\":[]}");
		// Online again, so the search is judged on the empty channel list and not on the lack of a
		// network.
		shadowOf(network).setActiveNetworkInfo(online);
		EditText keyword = (EditText) cloud.getView().findViewWithTag("et_keyword");
		keyword.setText("song");
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// No started activity means the search with the keyword "song" did nothing.
		assertNull(shadowOf(cloud.getActivity()).getNextStartedActivity());
	}

	@Test
	public void retryOfflineKeepsOneButtonPerCachedChannel() {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		CloudPreferenceUtil cache = CloudPreferenceUtil.getIntance(app);
		cache.saveBannerData("");
		cache.saveCloudMusicEntranceData("");
		// Key 2 holds two channels and key 1 holds three; two buttons later shows the home read
		// key 2.
		cache.saveSearchChannelData("{\"content\":[{\"id\":\"1\",\"sc_name\":\"Ximalaya\"},{\"id\":\"3\",\"sc_name\":\"Songs\"}]}", 2);
		cache.saveSearchChannelData("{\"content\":[{\"id\":\"1\"},{\"id\":\"2\"},{\"id\":\"4\"}]}", 1);
		// The nav group checks its child with id 2, which this test expects to bring up the cloud
		// home.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioGroup) activity.findViewById(R.id.rg_nav)).check(2);
		ShadowLooper.idleMainLooper();
		View root = activity.getWindow().getDecorView();
		RadioGroup options = (RadioGroup) root.findViewWithTag("rg_search_options");
		assertEquals(2, options.getChildCount());

		// The empty view's first child holds the no-network views.
		ViewGroup empty = (ViewGroup) ((ViewGroup) root.findViewWithTag("emptyview")).getChildAt(0);
		assertTrue(empty.getChildAt(1).isShown());
		// Child 2 ends where child 1 begins, so child 2 sits directly above child 1.
		assertEquals(empty.getChildAt(1).getTop(), empty.getChildAt(2).getBottom());
		// The retry runs while still offline.
		empty.getChildAt(1).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(2, options.getChildCount());
		// Still two buttons after the retry, and the first one is checked.
		assertTrue(((RadioButton) options.getChildAt(0)).isChecked());
	}

	@Test
	public void hiddenChannelsSetTwiceKeepOneButtonEach() {
		// The cache is empty, so only the two calls below fill the option group.
		SearchLayout search = (SearchLayout) cloudHome("", "").getView().findViewWithTag("searchlayout");
		List<SearchChannelResponse.SearchChannel> two = Arrays.asList(new SearchChannelResponse.SearchChannel(), new SearchChannelResponse.SearchChannel());
		search.setChildrenSearchOption(two);
		search.setChildrenSearchOption(two);
		// Two buttons after two calls with the same two channels means the second call replaced
		// the buttons and did not add to them.
		assertEquals(2, ((ViewGroup) search.findViewWithTag("rg_search_options")).getChildCount());
	}
}
