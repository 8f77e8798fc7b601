/*
 * Each test builds a real FragmentActivity with Robolectric, so the adapters get a context and a
 * fragment manager. One test reuses the row view from position 0 for position 1, then sends
 * updates for the row's former song. The other hides pages of UpdateablePagerAdapter and shows
 * them again in an order different from the hiding.
 */
package com.elvilio.lib.musicmodule.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.elvilio.lib.musicmodule.bean.Music;
import com.fenmedor.downloadengine.DownloadInfo;
import com.zenvaria.app.icarplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

/** My music pages: a recycled downloading row keeps its own song, and hidden pages show again in their place. */
@RunWith(RobolectricTestRunner.class)
public class MyMusicListsTest {

	/**
	 * Each song gets a name built from its id and its own new DownloadInfo.
	 */
	private static Music music(String id) {
		Music music = new Music();
		music.setId(id);
		music.setName("Song " + id);
		music.setDownloadInfo(new DownloadInfo());
		return music;
	}

	@Test
	public void recycledRowIsNotUpdatedForItsOldSong() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		DownloadingMusicListAdapter adapter = new DownloadingMusicListAdapter(activity);
		Music a = music("a");
		Music b = music("b");
		adapter.setData(Arrays.asList(a, b));
		View row = adapter.getView(0, null, null);
		// Passing the row as convertView for position 1 makes it b's row, so later updates for a
		// must leave it alone.
		adapter.getView(1, row, null);
		adapter.render(a);
		a.setIsCollected(true);
		adapter.onMusicCollectedStateChange(a);
		// The row still shows b, and b's collected flag is untouched by a's change.
		assertEquals("Song b", ((TextView) row.findViewById(R.id.tv_music_name)).getText().toString());
		assertFalse(adapter.getItem(1).isCollected());
	}

	@Test
	public void hiddenPagesShowAgainInTheirPlace() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		UpdateablePagerAdapter adapter = new UpdateablePagerAdapter(activity.getSupportFragmentManager());
		Fragment a = new Fragment();
		Fragment b = new Fragment();
		Fragment c = new Fragment();
		adapter.setList(new ArrayList<Fragment>(Arrays.asList(a, b, c)));
		// After b and c are hidden only a is shown; showing c puts it at index 1, then showing b
		// places it before c, giving a, b, c rather than a, c, b.
		adapter.hideFragment(b);
		adapter.hideFragment(c);
		adapter.showFragment(c);
		assertSame(c, adapter.getItem(1));
		adapter.showFragment(b);
		assertEquals(Arrays.asList(a, b, c), Arrays.asList(adapter.getItem(0), adapter.getItem(1), adapter.getItem(2)));
	}
}
