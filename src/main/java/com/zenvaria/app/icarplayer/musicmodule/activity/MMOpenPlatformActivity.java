/*
 * Hosts an MMOpenPlatformFragment built from the platform object passed in the intent, and keeps a
 * two-button top RadioGroup in step with that fragment's pages. A page change checks the button
 * whose tag is the page index. Checking a button moves the fragment to the page parsed from its
 * tag. The two button labels swap depending on whether AlbumDao reports a stored album. The left
 * button finishes the activity and the right button opens the music player.
 */
package com.zenvaria.app.icarplayer.musicmodule.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zenvaria.app.icarplayer.R;
import com.zenvaria.app.icarplayer.act.NoBluetoothMusicModeBaseActivity;
import com.zenvaria.app.icarplayer.musicmodule.fragment.MMOpenPlatformFragment;
import com.elvilio.lib.musicmodule.bean.MusicPlatformsResponse;
import com.elvilio.lib.musicmodule.db.AlbumDao;

public class MMOpenPlatformActivity extends NoBluetoothMusicModeBaseActivity {

    private MMOpenPlatformFragment fragment;
    private RadioGroup topNavRg;

    @Override
    public int getLayoutId() {
        return R.layout.mm_activity_open_platform;
    }

    @Override
    public void initBase() {

    }

    @Override
    public void initUI() {
        // The platform is read from the "search_keywords" extra; if that extra is missing,
        // getSerializableExtra yields null and null is handed to getInstance.
        MusicPlatformsResponse.MusicPlatform platform = (MusicPlatformsResponse.MusicPlatform)
                getIntent().getSerializableExtra("search_keywords");
        fragment = MMOpenPlatformFragment.getInstance(platform);
        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction().replace(R.id.mm_content_layout, fragment).commit();
        // topNavRg is assigned inside initTopNav, so this call must come before any page change
        // can reach onPageSelected.
        initTopNav();
        fragment.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Button tags must be the page index as a string, e.g. page 1 looks up tag "1".
                RadioButton button = (RadioButton) topNavRg.findViewWithTag("" + position);
                button.setChecked(true);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    private void initTopNav() {
        AlbumDao dao = AlbumDao.getInstance(this);
        boolean hasStoreAlbum = dao.hasStoreAlbum();

        topNavRg = (RadioGroup) findViewById(R.id.rg_platform_top_nav);
        RadioButton one = (RadioButton) topNavRg.findViewById(R.id.one);
        RadioButton two = (RadioButton) topNavRg.findViewById(R.id.two);
        // Only the text is swapped; the tags, and so the page each button selects, stay as the
        // layout defines them.
        if (hasStoreAlbum) {
            one.setText(R.string.subscribe);
            two.setText(R.string.ximalaya);
        } else {
            one.setText(R.string.ximalaya);
            two.setText(R.string.subscribe);
        }
        topNavRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View view = group.findViewById(checkedId);
                // A tag of "1" parses to 1 and selects page 1. Checking from onPageSelected also
                // lands here and asks for the page already shown.
                String tag = view.getTag().toString();
                int target = Integer.parseInt(tag);
                fragment.setCurrentPage(target);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_btn:
            this.finish();
            break;
        case R.id.right_btn:
            startMusicPlayerActivity();
            break;

        default:
            break;
        }
    }

}
