package com.zenvaria.app.icarplayer.act;

import android.content.Intent;

import com.elvilio.lib.musicmodule.bean.MAlbum;
import com.elvilio.lib.musicmodule.db.AlbumDao;
import com.elvilio.lib.musicmodule.media.PlayerManager;
import com.zenvaria.app.icarplayer.R;
import com.zenvaria.app.icarplayer.frag.NetMusicListFrag;
import com.zenvaria.app.icarplayer.media.AlbumManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: the album key opens the next stored album's list, which plays its first track (default Ximalaya catalogue). */
@RunWith(RobolectricTestRunner.class)
public class MusicListActivityTest {

	@After
	public void reset() {
		AlbumManager.getInstance(null).destory();
		PlayerManager.getInstance(null).destoryAll();
	}

	@Test
	public void albumKeyPlaysTheFirstTrackOfTheStoredAlbum() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(130000, 0));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		MAlbum album = new MAlbum();
		album.setId("101");
		album.setName("Road Trip Classics");
		album.setPlatformId("ximalaya");
		album.setIsStore(true);
		AlbumDao.getInstance(main).insertOrUpdateStore(album);
		AlbumManager.getInstance(main).refreshStoreAlbumList();

		main.sendBroadcast(new Intent("album_change").putExtra("change_statu", 2));
		ShadowLooper.idleMainLooper();
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(MusicListActivity.class.getName(), started.getComponent().getClassName());
		MusicListActivity list = Robolectric.buildActivity(MusicListActivity.class, started).setup().get();
		ShadowLooper.idleMainLooper();

		NetMusicListFrag frag = (NetMusicListFrag) list.getSupportFragmentManager().findFragmentById(R.id.content_layout);
		PlayerManager player = PlayerManager.getInstance(list);
		assertTrue(player.isPlaying());
		assertEquals(frag.getMusiclist().get(0).getName(), player.getCurrentMusic().getName());
	}
}
