/*
 * Binds a Music to a playlist row with a numbered state button, name and artist, keeping the
 * duration view hidden. The number shown comes from render, setSelected replaces it with a play or
 * pause icon, and disSelected restores it, so render must run first.
 */
package com.zenvaria.app.icarplayer.musicmodule.itemview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvaria.app.icarplayer.R;
import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.view.itemview.IMusicItemView;

public class MMPlaylistItemView extends IMusicItemView {

    private Button stateBtn;
    private TextView songNameTv;
    private TextView artistTv;
    private TextView durationTv;
    private String position;

    public MMPlaylistItemView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        stateBtn = (Button) findViewById(R.id.state_btn);
        songNameTv = (TextView) findViewById(R.id.song_name_tv);
        artistTv = (TextView) findViewById(R.id.artist_tv);
        durationTv = (TextView) findViewById(R.id.duration_tv);
        // The shared layout has a duration view, but this row hides it once at setup so render
        // never fills it.
        durationTv.setVisibility(View.GONE);
    }

    @Override
    public void render(Music data) {
        int number = getIndex() + 1;
        // Two-digit padding from the zero-based index: index 4 gives "05", index 9 gives "10".
        position = number < 10 ? ("0" + number) : ("" + number);
        stateBtn.setText(position);
        songNameTv.setText(data.getName());
        String artist = data.getArtist();
        if (TextUtils.isEmpty(artist) || TextUtils.equals(artist, "<unknown>")) {
            artist = "未知歌手";
        }
        artistTv.setText(artist);
    }

    @Override
    public void setSelected(boolean selected) {
        Log.d("", ">>setSelected = " + selected);
        stateBtn.setText("");
        // Pause selector by default, play selector when selected; the number text is cleared so
        // only the icon shows.
        int resId = R.drawable.simple_pause_btn_selector;
        if (selected) {
            resId = R.drawable.simple_play_btn_selector;
        }
        stateBtn.setBackgroundResource(resId);
    }

    @Override
    public void disSelected() {
        stateBtn.setText(position);
        stateBtn.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public int getInflateLayoutId() {
        return R.layout.simple_music_list_item;
    }
}
