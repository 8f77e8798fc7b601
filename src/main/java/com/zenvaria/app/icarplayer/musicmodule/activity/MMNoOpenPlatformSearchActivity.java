/*
 * Hosts NoOpenPlatformSearchFragment for a search channel and keyword taken from the intent. The
 * keyword is also shown as the title, and the title bar's right button opens the music player
 * through the base class.
 */
package com.zenvaria.app.icarplayer.musicmodule.activity;

import android.view.View;

import com.zenvaria.app.icarplayer.R;
import com.zenvaria.app.icarplayer.act.NoBluetoothMusicModeBaseActivity;
import com.zenvaria.app.icarplayer.view.TitleView;
import com.elvilio.lib.musicmodule.bean.SearchChannelResponse;
import com.elvilio.lib.musicmodule.fragments.NoOpenPlatformSearchFragment;

public class MMNoOpenPlatformSearchActivity extends NoBluetoothMusicModeBaseActivity {

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.right_btn:
                startMusicPlayerActivity();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.mm_activity_webview_search;
    }

    @Override
    public void initBase() {
    }

    @Override
    public void initUI() {
        TitleView titleView = (TitleView) findViewById(R.id.titleView);
        titleView.setOnClickListener(this);
        SearchChannelResponse.SearchChannel searchChannel = (SearchChannelResponse.SearchChannel) getIntent().getSerializableExtra("search_channel");
        // getStringExtra returns null when the key is absent, and that null goes to both the title
        // and the fragment.
        final String searchKeyWord = getIntent().getStringExtra("search_keywords");
        titleView.setTitleText(searchKeyWord);
        NoOpenPlatformSearchFragment  fragment = NoOpenPlatformSearchFragment.getInstance(searchChannel, searchKeyWord);
        // Replaces whatever is in the content container rather than adding to it.
        getSupportFragmentManager().beginTransaction().replace(R.id.mm_content_layout, fragment).commit();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }
}
