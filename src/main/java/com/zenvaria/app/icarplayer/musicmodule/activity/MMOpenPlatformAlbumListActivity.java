/*
 * Lists the open platform's albums for the category passed in the intent, with the category name
 * as the title.
 */
package com.zenvaria.app.icarplayer.musicmodule.activity;

import com.zenvaria.app.icarplayer.R;
import com.zenvaria.app.icarplayer.act.TitleFragmentActivity;
import com.elvilio.lib.musicmodule.bean.AlbumCategory;
import com.elvilio.lib.musicmodule.fragments.OpenPlatformAlbumsFragment;

/**
 * The open platform's albums of one category (extra "category").
 */
public class MMOpenPlatformAlbumListActivity extends TitleFragmentActivity {

    @Override
    public int getLayoutId() {
        return R.layout.mm_activity_webview_search;
    }

    @Override
    protected void initContent() {
        // The extra must hold an AlbumCategory; without it category is null and reading its name
        // field throws.
        AlbumCategory category = (AlbumCategory) getIntent().getSerializableExtra("category");
        titleView.setTitleText(category.name);
        showFragment(R.id.mm_content_layout, OpenPlatformAlbumsFragment.getInstance(category));
    }
}
