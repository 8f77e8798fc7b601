/*
 * Puts three pages (phone music, downloaded and downloading) in a scroll-limited ViewPager, with a
 * top RadioGroup kept in step in both directions. Whether the two download pages can be reached
 * depends on CloudModuleUtil's cloud-module flag. That flag is read once in initView and then
 * followed through the listener registered in initBase and removed in onDestroy. With cloud music
 * off, the pager is held to page 0, the nav bar is hidden and a checked download tab falls back to
 * tab 0.
 */
package com.zenvaria.app.icarplayer.musicmodule.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zenvaria.app.icarplayer.R;
import com.zenvaria.app.icarplayer.frag.BaseFragment;
import com.zenvaria.app.icarplayer.util.CloudModuleUtil;
import com.zenvaria.app.icarplayer.widget.ScrollControlViewPager;
import com.elvilio.lib.musicmodule.adapter.UpdateablePagerAdapter;
import com.elvilio.lib.musicmodule.fragments.DownloadedMusicListFragment;
import com.elvilio.lib.musicmodule.fragments.DownloadingMusicListFragment;

import java.util.ArrayList;
import java.util.List;

public class MMMyMusicFragment extends BaseFragment implements CloudModuleUtil.CloudMusicModuleStateChangeListener {

    private CloudModuleUtil cloudModuleUtil;
    private PhoneMusicFragment phoneMusicsFragment;
    private DownloadedMusicListFragment downloadedMusiclistFragment;
    private DownloadingMusicListFragment downloadingMusicListFragment;
    private ScrollControlViewPager viewPager;
    private UpdateablePagerAdapter adapter;
    private RadioGroup topNavRg;
    /**
     * Holds the last state applied to the UI, so repeated notifications with the same value are
     * skipped.
     */
    private boolean supprotCloudMusic;

    @Override
    protected void initBase() {
        cloudModuleUtil = CloudModuleUtil.getInstance(getActivity());
        cloudModuleUtil.addCloudMusicModuleStateChangeListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mm_fragment_my_music;
    }

    @Override
    protected void initView() {
        viewPager = (ScrollControlViewPager) findViewById(R.id.viewPager);
        // A limit of 2 keeps all three pages alive: from any page, the other two are within two
        // positions.
        viewPager.setOffscreenPageLimit(2);
        adapter = new UpdateablePagerAdapter(getChildFragmentManager());

        List<Fragment> list = new ArrayList<Fragment>(3);
        phoneMusicsFragment = new PhoneMusicFragment();
        downloadedMusiclistFragment = DownloadedMusicListFragment
                .getInstance(true);
        downloadingMusicListFragment = DownloadingMusicListFragment
                .getInstance(true);
        list.add(phoneMusicsFragment);
        list.add(downloadedMusiclistFragment);
        list.add(downloadingMusicListFragment);

        adapter.setList(list);
        viewPager.setAdapter(adapter);
        // topNavRg is assigned further down in initView; onPageSelected depends on it being set by
        // the time a page is selected.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                RadioButton button = (RadioButton) topNavRg
                        .findViewWithTag("" + position);
                button.setChecked(true);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        topNavRg = (RadioGroup) findViewById(R.id.rg_nav);
        topNavRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View view = group.findViewById(checkedId);
                String tag = view.getTag().toString();
                int position = Integer.parseInt(tag);
                // The guard stops a tab checked from onPageSelected from setting the pager to the
                // page it is already on.
                if (position != viewPager.getCurrentItem()) {
                    viewPager.setCurrentItem(position);
                }
            }
        });
        // The starting state is read directly here; later changes arrive through
        // onCloudMusicModuleState.
        supprotCloudMusic = cloudModuleUtil.showCloudModule();
        updateUI(supprotCloudMusic);
    }

    @Override
    protected void initData() {

    }

    private void updateUI(boolean showCloudmusic) {
        updateFragments(showCloudmusic);
        updateRadioGroup(showCloudmusic);
    }

    private void updateFragments(boolean showCloudmusic) {
        if (showCloudmusic) {
            // The range 0..2 covers all three pages, while 0..0 leaves only the phone page.
            viewPager.setScrollRange(0, 2);
        } else {
            viewPager.setScrollRange(0, 0);
        }
    }

    private void updateRadioGroup(boolean showCloudmusic) {
        View view = findViewById(R.id.nav_layout);
        if (showCloudmusic) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
            // If a download tab is checked when cloud music turns off, tab "0" is checked, and its
            // listener moves the pager back to page 0.
            if (topNavRg.getCheckedRadioButtonId() == R.id.rb_downloaded_music || topNavRg.getCheckedRadioButtonId() == R.id.rb_downloading_music) {
                // back to the first tab
                ((RadioButton) topNavRg.findViewWithTag("0")).setChecked(true);
            }

        }
    }

    @Override
    public void onCloudMusicModuleState(boolean show) {
        if (supprotCloudMusic != show) {
            supprotCloudMusic = show;
            updateUI(show);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listener stops CloudModuleUtil from calling this fragment after it is
        // destroyed.
        cloudModuleUtil.removeCloudMusicModuleStateChangeListener(this);
    }

}
