/*
 * Subscribes an album from a category's AlbumListActivity, opens MyStoreListActivity, and polls
 * until its list fills with that album. The subscribe tap and the stored list both go through
 * AlbumDao, which is closed before the test. CommonRequest is destroyed after it.
 */
package com.zenvaria.app.icarplayer.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elvilio.lib.musicmodule.bean.AlbumCategory;
import com.elvilio.lib.musicmodule.bean.MAlbum;
import com.elvilio.lib.musicmodule.db.AlbumDao;
import com.zenvaria.app.icarplayer.R;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Subscribing an album in a category's album list puts it in the collected albums. */
@RunWith(RobolectricTestRunner.class)
public class MyStoreListActivityTest {

	@Before
	public void freshDao() {
		AlbumDao.getInstance(RuntimeEnvironment.getApplication()).close();
	}

	@After
	public void reset() {
		CommonRequest.getInstanse().destroy();
	}

	@Test
	public void subscribedAlbumShowsInTheCollectedAlbums() throws Exception {
		AlbumCategory music = new AlbumCategory();
		music.id = "2";
		music.name = "Music";
		music.setPlatformId("ximalaya");
		AlbumListActivity albums = Robolectric.buildActivity(AlbumListActivity.class,
				new Intent().putExtra("category", music)).setup().get();
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) albums.findViewById(R.id.listview);
		// The same position is used for the item and for getView, so the tapped button belongs to
		// this album.
		MAlbum album = (MAlbum) list.getItemAtPosition(1);
		// The row is built through the adapter instead of being taken from the list's children, so
		// it needs no layout pass.
		list.getAdapter().getView(1, null, list).findViewWithTag("btn_subscribe").performClick();
		// The flag is checked on the object the list itself returned, so the click changed that
		// instance.
		assertTrue(album.isStore());

		MyStoreListActivity store = Robolectric.setupActivity(MyStoreListActivity.class);
		ListView stored = (ListView) store.findViewById(R.id.album_list_lv);
		// Idling the main looper alone doesn't fill the list here. The loop idles, then sleeps 20
		// ms, and repeats for up to 5 s until a row appears. If time runs out, the count check
		// below fails with 0.
		for (long end = System.currentTimeMillis() + 5000; stored.getCount() == 0 && System.currentTimeMillis() < end; Thread.sleep(20)) {
			ShadowLooper.idleMainLooper();
		}
		assertEquals(1, stored.getCount());
		assertEquals(album.getName(), ((MAlbum) stored.getItemAtPosition(0)).getName());
		// Once a row is present, the empty view must be hidden.
		assertEquals(View.GONE, store.findViewById(R.id.empty_view).getVisibility());
	}
}
