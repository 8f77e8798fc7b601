/*
 * Opens a web page inside WebviewFragment. The URL and title come from a MusicPlatform extra, or
 * from a Banner extra when there is no MusicPlatform. The title bar's right button opens the music
 * player through the base class.
 */
package com.zenvaria.app.icarplayer.musicmodule.activity;

import android.view.View;

import com.zenvaria.app.icarplayer.R;
import com.zenvaria.app.icarplayer.act.NoBluetoothMusicModeBaseActivity;
import com.zenvaria.app.icarplayer.view.TitleView;
import com.elvilio.lib.musicmodule.bean.BannerResponse;
import com.elvilio.lib.musicmodule.bean.MusicPlatformsResponse;
import com.elvilio.lib.musicmodule.fragments.WebviewFragment;

public class MMNoOpenPlatformActivity extends NoBluetoothMusicModeBaseActivity {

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
        // The platform object is read under the key "search_keywords".
        MusicPlatformsResponse.MusicPlatform musicPlatform = (MusicPlatformsResponse.MusicPlatform) getIntent().getSerializableExtra("search_keywords");
        String url;
        if (musicPlatform == null) {
            // Without a platform extra, a Banner extra must be present; getSerializableExtra
            // returns null for a missing key, and the next line would then throw.
            BannerResponse.Banner banner = (BannerResponse.Banner) getIntent().getSerializableExtra("banner");
            titleView.setTitleText(banner.getSlide_name());
            url = banner.getContenturl();
        } else {
            url = musicPlatform.contenturl;
            titleView.setTitleText(musicPlatform.entrance_name);
        }
        WebviewFragment webviewFragment = WebviewFragment.getInstance(url);
        // Replaces whatever is in the content container, so recreating the screen does not stack
        // fragments.
        getSupportFragmentManager().beginTransaction().replace(R.id.mm_content_layout, webviewFragment).commit();

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }
}
