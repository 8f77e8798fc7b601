/*
 * Shows one album: its name in the title bar and the network track list queried by album.
 */
package com.zenvaria.app.icarplayer.act;

import com.zenvaria.app.icarplayer.R;
import com.zenvaria.app.icarplayer.frag.NetMusicListFrag;
import com.elvilio.lib.musicmodule.bean.MAlbum;

/**
 * The tracks of one album (extra "album"); extra "auto_play" is handed on to the list.
 */
public class MusicListActivity extends TitleFragmentActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_music_list_layout;
    }

    @Override
    protected void initContent() {
        MAlbum album = (MAlbum) getIntent().getSerializableExtra("album");
        titleView.setTitleText(album.getName());
        NetMusicListFrag fragment = NetMusicListFrag.getInstance(NetMusicListFrag.QUERY_TYPE_BY_ALBUM, album);
        // Added to the fragment's arguments before it is shown; false when the intent lacks the
        // extra.
        fragment.getArguments().putBoolean("auto_play", getIntent().getBooleanExtra("auto_play", false));
        showFragment(R.id.content_layout, fragment);
    }
}
