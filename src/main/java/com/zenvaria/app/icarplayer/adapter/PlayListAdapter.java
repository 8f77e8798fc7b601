/*
 * Plugs MMPlaylistItemView into MusicListAdapter: getItemView builds a new one per call from the
 * inherited context, and all other list behaviour comes from the base adapter.
 */
package com.zenvaria.app.icarplayer.adapter;

import android.content.Context;

import com.zenvaria.app.icarplayer.musicmodule.itemview.MMPlaylistItemView;
import com.elvilio.lib.musicmodule.adapter.MusicListAdapter;
import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.view.itemview.ItemView;

/**
 * 播放列表适配器
 *
 */
public class PlayListAdapter extends MusicListAdapter {

    public PlayListAdapter(Context context) {
        super(context);
    }

    @Override
    public ItemView<Music> getItemView() {
        return new MMPlaylistItemView(context);
    }

}
