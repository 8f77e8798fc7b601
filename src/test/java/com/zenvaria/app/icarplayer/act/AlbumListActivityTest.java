/*
 * Tests AlbumListActivity with the default Ximalaya catalogue. open() builds a Ximalaya category,
 * passes it in the "category" extra, runs setup and idles the main looper so the first album page
 * is in the list. The list holds that page's albums plus one footer row, and the tests tap rows
 * and check which activity, if any, gets started. CommonRequest is destroyed after each test so a
 * page size set by one test does not carry over.
 */
package com.zenvaria.app.icarplayer.act;

import android.content.Intent;
import android.widget.ListView;

import com.elvilio.lib.musicmodule.bean.AlbumCategory;
import com.elvilio.lib.musicmodule.bean.MAlbum;
import com.zenvaria.app.icarplayer.R;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A category's first album page (default Ximalaya catalogue, two per page); a tap on the footer opens nothing, also in an empty category, a row opens its album's tracks. */
@RunWith(RobolectricTestRunner.class)
public class AlbumListActivityTest {

	@After
	public void reset() {
		CommonRequest.getInstanse().destroy();
	}

	/**
	 * The category's id selects which albums the catalogue returns.
	 */
	private static AlbumListActivity open(String id, String name) {
		AlbumCategory category = new AlbumCategory();
		category.id = id;
		category.name = name;
		category.setPlatformId("ximalaya");
		AlbumListActivity activity = Robolectric.buildActivity(AlbumListActivity.class,
				new Intent().putExtra("category", category)).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	@Test
	public void footerOpensNothingAndARowOpensItsAlbum() {
		CommonRequest.getInstanse().setDefaultPagesize(2);
		AlbumListActivity activity = open("2", "Music");
		ListView list = (ListView) activity.findViewById(R.id.listview);
		// Two albums for a page size of 2 plus the footer make 3 rows.
		assertEquals(3, list.getCount());
		ShadowActivity shadow = shadowOf(activity);

		// Position 2 is the footer; tapping it must start no activity.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		assertNull(shadow.getNextStartedActivity());

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent started = shadow.getNextStartedActivity();
		assertEquals(MusicListActivity.class.getName(), started.getComponent().getClassName());
		// The started MusicListActivity receives the tapped album in the "album" extra.
		assertEquals(((MAlbum) list.getItemAtPosition(0)).getName(), ((MAlbum) started.getSerializableExtra("album")).getName());
	}

	@Test
	public void footerOfAnEmptyCategoryOpensNothing() {
		// No albums belong to category 99, so the list shows only the footer.
		AlbumListActivity activity = open("99", "Empty");
		ListView list = (ListView) activity.findViewById(R.id.listview);
		assertEquals(1, list.getCount());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
