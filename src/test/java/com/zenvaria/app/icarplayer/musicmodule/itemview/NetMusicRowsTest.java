package com.zenvaria.app.icarplayer.musicmodule.itemview;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvilio.lib.musicmodule.adapter.PlatformMusicListAdapter;
import com.elvilio.lib.musicmodule.bean.Music;
import com.fenmedor.downloadengine.DownloadInfo;
import com.zenvaria.app.icarplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Job 13: a cloud track row that is reused shows the new track. */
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

    @Test
    public void reusedRowsShowTheNewTrack() {
        Context app = RuntimeEnvironment.getApplication();
        ListView parent = new ListView(app);
        PlatformMusicListAdapter cloud = new PlatformMusicListAdapter(app);
        cloud.setData(Arrays.asList(track("Intro", false), track("Road", false))); // neither has a picture
        View row = cloud.getView(0, null, parent);
        cloud.getView(1, row, parent);
        assertEquals("Road", ((TextView) row.findViewById(R.id.tv_music_name)).getText().toString());
    }
}
