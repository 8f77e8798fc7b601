/*
 * Hosts a two-page ViewPager for the music platform passed in its arguments: one page is a
 * collected-album list, the other a cloud music fragment. onCreate calls initBase to build the
 * page list and adapter before any view exists. onCreateView then inflates the layout and initView
 * attaches that adapter to the pager, so the adapter must already exist. Page-change events are
 * relayed to an optional outside listener, and setCurrentPage only works once the view has been
 * created.
 */
package com.zenvaria.app.icarplayer.musicmodule.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvaria.app.icarplayer.R;
import com.zenvaria.app.icarplayer.frag.nav.CloudMusicFrag;
import com.elvilio.lib.musicmodule.adapter.SimplePagerAdapter;
import com.elvilio.lib.musicmodule.bean.MusicPlatformsResponse.MusicPlatform;
import com.elvilio.lib.musicmodule.db.AlbumDao;
import com.elvilio.lib.musicmodule.fragments.CollectAlbumListFragment;

import java.util.ArrayList;
import java.util.List;

public class MMOpenPlatformFragment extends Fragment implements OnPageChangeListener {

	private View rootView;

	private ViewPager viewPager;

	private List<Fragment> fragments;

	private SimplePagerAdapter adapter;

	private OnPageChangeListener pageChangeListener;

	/**
	 * initBase reads the platform back from the "search_keywords" argument, so instances need to
	 * be created here rather than with a bare constructor.
	 */
	public static MMOpenPlatformFragment getInstance(
			MusicPlatform platform) {
		MMOpenPlatformFragment fragment = new MMOpenPlatformFragment();
		Bundle bundle = new Bundle(1);
		bundle.putSerializable("search_keywords", platform);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initBase();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.mm_fragment_open_platform, container,
				false);
		initView();
		initData();

		return rootView;
	}

	protected void initBase() {
		MusicPlatform platform = (MusicPlatform) getArguments()
				.getSerializable("search_keywords");
		AlbumDao dao = AlbumDao.getInstance(getActivity());
		boolean hasData = dao.hasStoreAlbum();

		fragments = new ArrayList<Fragment>(2);

		// The child fragment manager is used because the pages are nested inside this fragment.
		adapter = new SimplePagerAdapter(getChildFragmentManager());

		// Page order depends on stored albums. With stored albums, index 0 is the collected list
		// and index 1 the cloud page; without them the order flips. Any page index passed to
		// setCurrentPage refers to this order.
		if (hasData) {
			fragments
					.add(CollectAlbumListFragment.getInstance(platform, false));
			fragments.add(new CloudMusicFrag());
		} else {
			fragments.add(new CloudMusicFrag());
			fragments
					.add(CollectAlbumListFragment.getInstance(platform, false));
		}
		adapter.setList(fragments);
	}

	protected void initView() {
		viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
		// The pager reports to this fragment, which checks pageChangeListener on every callback,
		// so a listener set after the view exists still receives events.
		viewPager.setOnPageChangeListener(this);
		viewPager.setAdapter(adapter);
	}

	public void setCurrentPage(int page) {
		// Before onCreateView runs, viewPager is null and the requested page is dropped, not
		// remembered.
		if (viewPager != null) {
			viewPager.setCurrentItem(page);
		}
	}

	public void setOnPageChangeListener(OnPageChangeListener l) {
		this.pageChangeListener = l;
	}

	protected void initData() {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrolled(position, positionOffset,
					positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrollStateChanged(state);
		}
	}

}
