/*
 * Checks two adapters that rebind a reused row. PlatformMusicListAdapter must show the new track's
 * name, and DownloadingMusicListAdapter must switch the heart icon from collected to not
 * collected. Each row is built with getView(position, null, parent) and then handed back as
 * convertView for the next track.
 */
package com.zenvaria.app.icarplayer.musicmodule.itemview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvilio.lib.musicmodule.adapter.DownloadingMusicListAdapter;
import com.elvilio.lib.musicmodule.adapter.PlatformMusicListAdapter;
import com.elvilio.lib.musicmodule.bean.Music;
import com.fenmedor.downloadengine.DownloadInfo;
import com.zenvaria.app.icarplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** A cloud track row and a downloading row that are reused show the new track. */
@RunWith(RobolectricTestRunner.class)
public class NetMusicRowsTest {
    private static Music track(String name, boolean collected) {
        Music music = new Music();
        music.setId(name);
        music.setName(name);
        music.setIsCollected(collected);
        music.setDownloadInfo(new DownloadInfo());
        return music;
    }

    private static int loveIcon(View row) {
        // The heart is the left compound drawable (index 0) of the iv_love TextView, and its
        // shadow tells which drawable resource it was loaded from.
        return shadowOf(((TextView) row.findViewById(R.id.iv_love)).getCompoundDrawables()[0]).getCreatedFromResId();
    }

    @Test
    public void reusedRowsShowTheNewTrack() {
        Context app = RuntimeEnvironment.getApplication();
        ListView parent = new ListView(app);
        PlatformMusicListAdapter cloud = new PlatformMusicListAdapter(app);
        cloud.setData(Arrays.asList(track("Intro", false), track("Road", false))); // neither has a picture
        View row = cloud.getView(0, null, parent);
        // The same row object is rebound, so the name read afterwards is what the reused view
        // shows.
        cloud.getView(1, row, parent);
        assertEquals("Road", ((TextView) row.findViewById(R.id.tv_music_name)).getText().toString());

        DownloadingMusicListAdapter downloading = new DownloadingMusicListAdapter(app);
        downloading.setData(Arrays.asList(track("Loved", true), track("Plain", false)));
        row = downloading.getView(0, null, parent);
        // A collected track shows btn_like_down and an uncollected one shows btn_like_nor; the
        // second check fails if the reused row keeps the first track's icon.
        assertEquals(R.drawable.btn_like_down, loveIcon(row));
        downloading.getView(1, row, parent);
        assertEquals(R.drawable.btn_like_nor, loveIcon(row));
    }
}
