/*
 * Checks that BluetoothMusicListAdapter resets the artist line when a row view is reused. The
 * first song has an empty artist, which hides the line, and rebinding the same view to a song that
 * has an artist must show the line again with that artist.
 */
package com.zenvaria.app.icarplayer.musicmodule.itemview;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvilio.lib.musicmodule.adapter.BluetoothMusicListAdapter;
import com.elvilio.lib.musicmodule.bean.Music;
import com.zenvaria.app.icarplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** A device song row that is reused for another song shows that song's artist. */
@RunWith(RobolectricTestRunner.class)
public class MMBluetoothMusicListItemViewTest {
    private static Music song(String name, String artist) {
        Music music = new Music();
        music.setName(name);
        music.setArtist(artist);
        return music;
    }

    @Test
    public void reusedRowShowsTheArtistAgain() {
        BluetoothMusicListAdapter adapter = new BluetoothMusicListAdapter(RuntimeEnvironment.getApplication());
        adapter.setData(Arrays.asList(song("Intro", ""), song("Road", "Band")));
        ListView parent = new ListView(RuntimeEnvironment.getApplication());
        // A null convertView makes the adapter inflate a new row.
        View row = adapter.getView(0, null, parent);
        TextView artist = (TextView) row.findViewById(R.id.artist_tv);
        assertEquals(View.GONE, artist.getVisibility());
        // Passing the row back as convertView rebinds it instead of inflating a new one, and that
        // is where a hidden artist line could stay hidden.
        adapter.getView(1, row, parent);
        assertEquals(View.VISIBLE, artist.getVisibility());
        assertEquals("Band", artist.getText().toString());
    }
}
