/*
 * Gives the MediaStore authority the rows of OwnPlayerTest.AudioRows. It checks that
 * PhoneMusicActivity lists one song, and that the My music tab in MainActivity hands the tapped
 * song to PlayerManager once, with the artist that PlayListAdapter shows. phoneList searches the
 * whole window's view tree for the tab's list, telling it apart from other lists by its adapter
 * type. The player is destroyed before each test, so song counts start from nothing.
 */
package com.zenvaria.app.icarplayer.act;

import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elvilio.lib.musicmodule.adapter.PhoneMusicListAdapter;
import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.media.OwnPlayerTest;
import com.elvilio.lib.musicmodule.media.PlayerManager;
import com.zenvaria.app.icarplayer.R;
import com.zenvaria.app.icarplayer.adapter.PlayListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** The phone's songs from MediaStore (short clips left out), listed and played. */
@RunWith(RobolectricTestRunner.class)
public class PhoneMusicActivityTest {

	@Before
	public void reset() {
		PlayerManager.getInstance(null).destoryAll();
	}

	@Test
	public void listsThePhoneSongs() {
		// Registers AudioRows as the provider for the MediaStore authority, so the activity's
		// query returns its rows.
		Robolectric.setupContentProvider(OwnPlayerTest.AudioRows.class, MediaStore.AUTHORITY);
		PhoneMusicActivity activity = Robolectric.buildActivity(PhoneMusicActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) activity.findViewById(R.id.music_list_lv);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Song", ((Music) list.getItemAtPosition(0)).getName());
	}

	/** The My music tab's phone song list (a list with a footer) somewhere under view. */
	private static ListView phoneList(View view) {
		// A ListView with a footer wraps its adapter in HeaderViewListAdapter, so the check
		// unwraps it and accepts only a PhoneMusicListAdapter inside. Any other list under the
		// view fails the match.
		if (view instanceof ListView && ((ListView) view).getAdapter() instanceof HeaderViewListAdapter
				&& ((HeaderViewListAdapter) ((ListView) view).getAdapter()).getWrappedAdapter() instanceof PhoneMusicListAdapter) {
			return (ListView) view;
		}
		// Searches children depth-first and returns the first match. It returns null when no
		// descendant matches.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = phoneList(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void myMusicTabHandsEachSongToThePlayerOnceWithItsArtist() {
		Robolectric.setupContentProvider(OwnPlayerTest.AudioRows.class, MediaStore.AUTHORITY);
		// Gives every source a 200000 ms duration so the tapped song can prepare.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200000, 0));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioGroup) main.findViewById(R.id.rg_nav)).check(2);
		ShadowLooper.idleMainLooper();
		main.findViewById(R.id.rg_title).findViewWithTag("1").performClick();
		ShadowLooper.idleMainLooper();

		ListView list = phoneList(main.getWindow().getDecorView());
		// Clicks position 0 with id 0, using the first child as the row view.
		list.performItemClick(list.getChildAt(0), 0, 0);
		ShadowLooper.idleMainLooper();
		List<? extends Music> songs = PlayerManager.getInstance(main).getMusicList();
		// A count of 1 shows the song was handed to the player once, with no duplicate.
		assertEquals(1, songs.size());
		// the player screen's playlist rows
		PlayListAdapter playlist = new PlayListAdapter(main);
		playlist.setData(songs);
		View row = playlist.getView(0, null, list);
		assertEquals("Singer", ((TextView) row.findViewById(R.id.artist_tv)).getText().toString());
	}
}
