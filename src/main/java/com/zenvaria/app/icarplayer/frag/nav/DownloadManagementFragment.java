/*
 * Shows three download pages (downloaded albums, downloaded tracks, downloads in progress) in a
 * ViewPager that stays in step with a radio-button tab bar. initBase must run before initView,
 * because initView fills the list that the pager adapter reads. Checking a tab moves the pager,
 * and selecting a page checks the tab at the same index, so the child order of rg_nav must match
 * the list order.
 */
package com.zenvaria.app.icarplayer.frag.nav;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zenvaria.app.icarplayer.R;
import com.zenvaria.app.icarplayer.frag.BaseFragment;
import com.elvilio.lib.musicmodule.fragments.DownloadedAlbumListFragment;
import com.elvilio.lib.musicmodule.fragments.DownloadedMusicListFragment;
import com.elvilio.lib.musicmodule.fragments.DownloadingMusicListFragment;

import java.util.ArrayList;
import java.util.List;

public class DownloadManagementFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, ViewPager.OnPageChangeListener{
	
	private RadioGroup navRg;
	/**
	 * Backs the pager adapter, and its order sets each page index: 0 is albums, 1 is downloaded
	 * tracks, 2 is downloading.
	 */
	private List<Fragment> list;
	private ViewPager viewPager;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_download_layout;
	}

	@Override
	protected void initBase() {
		list=new ArrayList<Fragment>();
	}

	@Override
	protected void initView() {
		DownloadedAlbumListFragment downloadedAlbumFragment = new DownloadedAlbumListFragment();
		DownloadedMusicListFragment downloadedMusiclistFragment = new DownloadedMusicListFragment();
		DownloadingMusicListFragment downloadingMusicListFragment = new DownloadingMusicListFragment();
		list.add(downloadedAlbumFragment);
		list.add(downloadedMusiclistFragment);
		list.add(downloadingMusicListFragment);
		
		viewPager = (ViewPager) root.findViewById(R.id.viewPager);
		// With three pages, a limit of 2 keeps every page alive, so switching tabs never
		// re-creates a page.
		viewPager.setOffscreenPageLimit(2);
		// The child fragment manager makes the nested pages belong to this fragment rather than to
		// the activity.
		viewPager.setAdapter(new DownloadPagerAdapter(getChildFragmentManager()));
		viewPager.setOnPageChangeListener(this);
		navRg = (RadioGroup) findViewById(R.id.rg_nav);
		navRg.setOnCheckedChangeListener(this);
		
	}

	@Override
	protected void initData() {
		
	}

	/**
	 * Reads the shared list each time it is asked, so the count is 3 once initView has run.
	 */
	private class DownloadPagerAdapter extends FragmentPagerAdapter{
		public DownloadPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			
			return list.size();
		}

		@Override
		public Fragment getItem(int position) {
			
			return list.get(position);
		}

		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any id other than rb_voice or rb_downloading, including rb_album, falls through to index
		// 0. For example, checking rb_downloading gives index 2, the third page.
		int index=0;
		switch (checkedId) {
			case R.id.rb_voice:
				index=1;
				break;
			case R.id.rb_downloading:
				index=2;
				break;
		}
		viewPager.setCurrentItem(index);
	}	

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Treats child number position as a RadioButton. Checking it fires onCheckedChanged, which
	 * calls setCurrentItem for the page already shown.
	 */
	@Override
	public void onPageSelected(int position) {
		((RadioButton) navRg.getChildAt(position)).setChecked(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the tab labels from string resources every time the fragment resumes, not only
		// when it is first built.
		updateRadioButtonText();
	}
	
	private void updateRadioButtonText(){
		RadioButton rb_album = (RadioButton) findViewById(R.id.rb_album);
		rb_album.setText(getString(R.string.album));
		RadioButton rb_voice = (RadioButton) findViewById(R.id.rb_voice);
		rb_voice.setText(getString(R.string.voice));
		RadioButton rb_downloading = (RadioButton) findViewById(R.id.rb_downloading);
		rb_downloading.setText(getString(R.string.downloading));
	}

	@Override
	public void onClick(View v) {
		
	}
	
	
}
