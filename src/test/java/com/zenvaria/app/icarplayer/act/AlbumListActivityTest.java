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

/** Job 13: a category's first album page (default Ximalaya catalogue, two per page); a tap on the footer opens nothing, a row opens its album's tracks. */
@RunWith(RobolectricTestRunner.class)
public class AlbumListActivityTest {

	@After
	public void reset() {
		CommonRequest.getInstanse().destroy();
	}

	@Test
	public void footerOpensNothingAndARowOpensItsAlbum() {
		CommonRequest.getInstanse().setDefaultPagesize(2);
		AlbumCategory music = new AlbumCategory();
		music.id = "2";
		music.name = "Music";
		music.setPlatformId("ximalaya");
		AlbumListActivity activity = Robolectric.buildActivity(AlbumListActivity.class,
				new Intent().putExtra("category", music)).setup().get();
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) activity.findViewById(R.id.listview);
		assertEquals(3, list.getCount());
		ShadowActivity shadow = shadowOf(activity);

		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		assertNull(shadow.getNextStartedActivity());

		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent started = shadow.getNextStartedActivity();
		assertEquals(MusicListActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(((MAlbum) list.getItemAtPosition(0)).getName(), ((MAlbum) started.getSerializableExtra("album")).getName());
	}
}
