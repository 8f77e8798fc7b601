/*
 * Shows the downloaded tracks of one album on the title-bar screen, with the album name as the
 * title.
 */
package com.zenvaria.app.icarplayer.musicmodule.activity;

import com.zenvaria.app.icarplayer.R;
import com.zenvaria.app.icarplayer.act.TitleFragmentActivity;
import com.elvilio.lib.musicmodule.bean.MAlbum;
import com.elvilio.lib.musicmodule.fragments.AlbumDownloadedMusicListFragment;

/**
 * The downloaded tracks of one album (extra "album").
 */
public class MMAlbumDownloadedMusicListActivity extends TitleFragmentActivity {

    @Override
    public int getLayoutId() {
        return R.layout.mm_activity_album_downloaded_musiclist;
    }

    @Override
    protected void initContent() {
        // The caller must put an MAlbum under "album"; otherwise album is null and getName on the
        // next line throws.
        MAlbum album = (MAlbum) getIntent().getSerializableExtra("album");
        titleView.setTitleText(album.getName());
        showFragment(R.id.mm_content_layout, AlbumDownloadedMusicListFragment.getInstance(album));
    }
}
