/*
 * Shows one album category: its name in the title bar and the album list fragment queried by album
 * code.
 */
package com.zenvaria.app.icarplayer.act;

import com.zenvaria.app.icarplayer.R;
import com.zenvaria.app.icarplayer.frag.AlbumListFragment;
import com.elvilio.lib.musicmodule.bean.AlbumCategory;

/**
 * The albums of one category (extra "category").
 */
public class AlbumListActivity extends TitleFragmentActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_album_list_layout;
    }

    @Override
    protected void initContent() {
        // The intent must carry this extra; without it category is null and the next line fails.
        AlbumCategory category = (AlbumCategory) getIntent().getSerializableExtra("category");
        titleView.setTitleText(category.name);
        showFragment(R.id.content_layout, AlbumListFragment.getInstance(AlbumListFragment.QUERY_TYPE_ALBUM_CODE, category));
    }
}
