/*
 * Runs an album search on the open platform. It reads the channel and the keywords from the
 * intent, shows the keywords as the title and hands both to the albums fragment.
 */
package com.zenvaria.app.icarplayer.musicmodule.activity;

import com.zenvaria.app.icarplayer.R;
import com.zenvaria.app.icarplayer.act.TitleFragmentActivity;
import com.elvilio.lib.musicmodule.bean.SearchChannelResponse;
import com.elvilio.lib.musicmodule.fragments.OpenPlatformAlbumsFragment;

/**
 * Album search on the open platform for extras search_channel and search_keywords.
 */
public class MMOpenPlatformSearchActivity extends TitleFragmentActivity {

    @Override
    public int getLayoutId() {
        return R.layout.mm_activity_webview_search;
    }

    @Override
    protected void initContent() {
        // Neither extra is dereferenced here, so a missing channel or keyword reaches the fragment
        // as null rather than failing in this screen.
        SearchChannelResponse.SearchChannel searchChannel = (SearchChannelResponse.SearchChannel) getIntent().getSerializableExtra("search_channel");
        String searchKeyWord = getIntent().getStringExtra("search_keywords");
        titleView.setTitleText(searchKeyWord);
        showFragment(R.id.mm_content_layout, OpenPlatformAlbumsFragment.getInstance(searchChannel, searchKeyWord));
    }
}
