package com.zenvaria.app.icarplayer.act;

import android.provider.MediaStore;
import android.widget.ListView;

import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.media.OwnPlayerTest;
import com.elvilio.lib.musicmodule.media.PlayerManager;
import com.zenvaria.app.icarplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

/** Job 10: PhoneMusicActivity lists the phone's songs from MediaStore (short clips left out). */
@RunWith(RobolectricTestRunner.class)
public class PhoneMusicActivityTest {

	@Before
	public void reset() {
		PlayerManager.getInstance(null).destoryAll();
	}

	@Test
	public void listsThePhoneSongs() {
		Robolectric.setupContentProvider(OwnPlayerTest.AudioRows.class, MediaStore.AUTHORITY);
		PhoneMusicActivity activity = Robolectric.buildActivity(PhoneMusicActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) activity.findViewById(R.id.music_list_lv);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Song", ((Music) list.getItemAtPosition(0)).getName());
	}
}
