/*
 * Drives the album key broadcast from MainActivity into MusicListActivity and its
 * NetMusicListFrag, then checks that playback starts on the first listed track, that the row's
 * download button shows its toast, and that paging retries a first load that failed. The first
 * test sends the same "album_change" broadcast twice. With nothing stored, only a toast follows.
 * After AlbumDao stores an album, an activity start is captured and built by hand. The second test
 * points the catalogue property at a missing file so the first request yields nothing, then clears
 * it before calling the list's scroll listener directly.
 */
package com.zenvaria.app.icarplayer.act;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.elvilio.lib.musicmodule.bean.MAlbum;
import com.elvilio.lib.musicmodule.db.AlbumDao;
import com.elvilio.lib.musicmodule.media.PlayerManager;
import com.zenvaria.app.icarplayer.R;
import com.zenvaria.app.icarplayer.frag.NetMusicListFrag;
import com.zenvaria.app.icarplayer.media.AlbumManager;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The album key works on the albums stored now and opens the next one's list, which plays its first track (default Ximalaya catalogue); a track goes to the downloads; a first page that failed to load is asked for again. */
@RunWith(RobolectricTestRunner.class)
public class MusicListActivityTest {

	/**
	 * AlbumManager, PlayerManager and CommonRequest are reached through getInstance, so without
	 * destroying them an album, a playback or a page size from one test could carry into the next.
	 */
	@After
	public void reset() {
		AlbumManager.getInstance(null).destory();
		PlayerManager.getInstance(null).destoryAll();
		CommonRequest.getInstanse().destroy();
		// Also cleared here because the second test clears it itself only after its first
		// assertion; a failure before then would otherwise leave the missing catalogue in place.
		System.clearProperty("ximalaya.catalogue");
	}

	@Test
	public void albumKeyPlaysTheFirstTrackOfTheStoredAlbum() {
		// Every source reports a 130000 ms duration with no preparation delay, so the shadow
		// player can prepare and reach the playing state.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(130000, 0));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The same extra value goes out in both halves of the test. With no stored album, the only
		// visible effect is the no_album_list toast, and no activity is started.
		main.sendBroadcast(new Intent("album_change").putExtra("change_statu", 2));
		ShadowLooper.idleMainLooper();
		assertEquals(main.getString(R.string.no_album_list), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		MAlbum album = new MAlbum();
		album.setId("101");
		album.setName("Road Trip Classics");
		album.setPlatformId("ximalaya");
		album.setIsStore(true);
		// Only after the store flag is set and the row is written does the second identical
		// broadcast find an album to open.
		AlbumDao.getInstance(main).insertOrUpdateStore(album);

		main.sendBroadcast(new Intent("album_change").putExtra("change_statu", 2));
		ShadowLooper.idleMainLooper();
		// Robolectric records startActivity instead of launching the screen, so the captured
		// intent is used to build MusicListActivity here.
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(MusicListActivity.class.getName(), started.getComponent().getClassName());
		MusicListActivity list = Robolectric.buildActivity(MusicListActivity.class, started).setup().get();
		// Lets the track load and the autoplay that follows it run before the player is checked.
		ShadowLooper.idleMainLooper();

		NetMusicListFrag frag = (NetMusicListFrag) list.getSupportFragmentManager().findFragmentById(R.id.content_layout);
		PlayerManager player = PlayerManager.getInstance(list);
		assertTrue(player.isPlaying());
		assertEquals(frag.getMusiclist().get(0).getName(), player.getCurrentMusic().getName());

		ListView rows = (ListView) list.findViewById(R.id.listview);
		// Header rows come first in a ListView's children, so the first track's row sits at index
		// getHeaderViewsCount().
		rows.getChildAt(rows.getHeaderViewsCount()).findViewWithTag("btn_download").performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(frag.getMusiclist().get(0).getName() + " has been added to the download list", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void scrollAfterAFailedFirstLoadAsksForTheFirstPage() throws Exception {
		// With a page size of 2 and three tracks, the list holds exactly two items after a
		// first-page load. That gives the size check below its value.
		CommonRequest.getInstanse().setDefaultPagesize(2);
		// A catalogue file that doesn't exist makes the first load fail, so the list starts empty.
		System.setProperty("ximalaya.catalogue", "no-such-catalogue.json");
		MAlbum album = new MAlbum();
		album.setId("101");
		album.setName("Road Trip Classics");
		album.setPlatformId("ximalaya");
		MusicListActivity list = Robolectric.buildActivity(MusicListActivity.class, new Intent().putExtra("album", album)).setup().get();
		ShadowLooper.idleMainLooper();
		NetMusicListFrag frag = (NetMusicListFrag) list.getSupportFragmentManager().findFragmentById(R.id.content_layout);
		assertTrue(frag.getMusiclist().isEmpty());

		// Cleared before the scroll so the retried request reads the default catalogue.
		System.clearProperty("ximalaya.catalogue");
		ListView rows = (ListView) list.findViewById(R.id.listview);
		// The fragment's listener is held in AbsListView's private mOnScrollListener field.
		// Reading it by reflection lets the test call it directly, without a real layout or fling.
		Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
		field.setAccessible(true);
		AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) field.get(rows);
		// The arguments are firstVisible 0, visibleCount 1 and total 1, so the whole list is on
		// screen. The idle state that follows is what triggers the load.
		scroll.onScroll(rows, 0, 1, 1); // only the footer shows
		scroll.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		ShadowLooper.idleMainLooper();
		assertEquals(2, frag.getMusiclist().size()); // page 1 of 3 tracks, newest first; page 2 holds only Part 1
		// The first item is Part 3, so the retry asked for page 1 again and not for page 2.
		assertEquals("Road Trip Classics - Part 3", frag.getMusiclist().get(0).getName());
	}
}
