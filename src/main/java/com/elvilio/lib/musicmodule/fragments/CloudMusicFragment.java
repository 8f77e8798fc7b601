/*
 * Shows the cloud-music home screen: a search bar, an auto-scrolling banner pager and a grid of
 * music platforms. initView binds the widgets by tag and initData asks CloudMusicPresenter to
 * load. The presenter answers through setSearchOptions, setBanners, setCloudEntrances and the
 * loading and error callbacks. Each of those three setters raises its own success flag when it
 * receives a non-null list, and refreshIfLoadFailed reloads while any flag is still false. Clicks
 * and searches go to the presenter, which calls back one of the to...Activity methods to open a
 * screen class taken from a config or from MusicModule.
 */
package com.elvilio.lib.musicmodule.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.elvilio.lib.musicmodule.MusicModule;
import com.elvilio.lib.musicmodule.adapter.CloudPlatformsAdapter;
import com.elvilio.lib.musicmodule.adapter.SimplePagerAdapter;
import com.elvilio.lib.musicmodule.bean.BannerResponse;
import com.elvilio.lib.musicmodule.bean.MusicPlatformsResponse;
import com.elvilio.lib.musicmodule.bean.SearchChannelResponse;
import com.elvilio.lib.musicmodule.error.MMError;
import com.elvilio.lib.musicmodule.manager.LayoutManager;
import com.elvilio.lib.musicmodule.presenter.CloudMusicPresenter;
import com.elvilio.lib.musicmodule.view.CloudMusicView;
import com.elvilio.lib.musicmodule.widget.AutoScrollViewPager;
import com.elvilio.lib.musicmodule.widget.NetEmptyView;
import com.elvilio.lib.musicmodule.widget.SearchLayout;

import java.util.ArrayList;
import java.util.List;

public class CloudMusicFragment extends MMBaseFragment
		implements CloudMusicView, SearchLayout.OnStartSearchListener, AdapterView.OnItemClickListener {
	private AutoScrollViewPager viewPager;
	private GridView gridView;
	/**
	 * The grid and onItemClick share this adapter, so a clicked grid position maps back to the
	 * platform that was bound there.
	 */
	private CloudPlatformsAdapter adapter;

	private NetEmptyView emptyView;
	private SearchLayout searchlayout;

	private CloudMusicPresenter presenter;

	private MusicModule musicModule;

	/**
	 * Target screen classes are resolved lazily. Each field stays null until first needed, is then
	 * filled from MusicModule and reused. A class set through setConfig is kept, because the
	 * lookup only runs while the field is null.
	 */
	private Class<? extends Activity> openPlatformSearchActivity;

	private Class<? extends Activity> webSearchActivity;

	private Class<? extends Activity> openPlatformMusicActivity;

	private Class<? extends Activity> webMusicActivity;

	private Class<? extends Activity> musicPlayerActivity;

	private Class<? extends Activity> bannerWebMusicActivity;

	private CloudMusicFragmentConfig config;

	/**
	 * The three flags start false and are only ever set to true, each by the setter for its own
	 * section when it gets a non-null list. Once a section has loaded, it counts as loaded for the
	 * life of the fragment.
	 */
	private boolean searchOpionsLoadSuccess;

	private boolean bannerLoadSuccess;

	private boolean entranceLoadSuccess;
	
	private static final String KEY_LAZY_LAOD = "lazyload";

	/**
	 * Puts the lazy-load flag into the arguments bundle under KEY_LAZY_LAOD, so the flag travels
	 * with the fragment instead of being set on it.
	 */
	public static CloudMusicFragment getInstance(boolean lazyload) {
		CloudMusicFragment fragment = new CloudMusicFragment();
		Bundle args = new Bundle(1);
		args.putBoolean(KEY_LAZY_LAOD, lazyload);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Retries failed sections when the page becomes visible, but only in lazy mode and only
		// once the view exists, because the setters touch widgets found in initView. For example,
		// if banners loaded but the platform grid did not, loadData runs again.
		if (isVisibleToUser && isLazyLoad() && getView() != null) {
			refreshIfLoadFailed();
		}
	}

	/**
	 * An empty list still counts as success here; only a null delivery leaves a flag false.
	 */
	private boolean isAllLoadSuccess() {
		return searchOpionsLoadSuccess && bannerLoadSuccess && entranceLoadSuccess;
	}

	@Override
	protected void initBase() {
		adapter = new CloudPlatformsAdapter(getActivity());
		presenter = new CloudMusicPresenter(getActivity(), this);
		musicModule = MusicModule.getInstance(getActivity());
	}

	@Override
	protected int getLayoutId() {
		return LayoutManager.getCloudMusicLayoutId(getActivity());
	}

	@Override
	protected void initView() {
		emptyView = (NetEmptyView) findViewWithTag("emptyview");
		// The empty view's button retries the load through initData.
		emptyView.setOnButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initData();
			}
		});
		gridView = (GridView) findViewWithTag("gv_cloud");
		gridView.setOnItemClickListener(CloudMusicFragment.this);
		gridView.setAdapter(adapter);
		searchlayout = (SearchLayout) findViewWithTag("searchlayout");
		searchlayout.setOnStartSearchListener(this);
		// Stays hidden until setSearchOptions runs, which shows it even when the options are null.
		searchlayout.setVisibility(View.GONE);
		viewPager = (AutoScrollViewPager) findViewWithTag("viewPager_banner");
		viewPager.setAutoScroll(true, 5000L);
	}

	@Override
	protected void initData() {
		presenter.loadData();
	}

	/**
	 * The null check makes a call that comes before initBase has created the presenter do nothing.
	 */
	public void refresh() {
		if (presenter != null) {
			presenter.loadData();
		}
	}

	public void refreshIfLoadFailed() {
		// Reloads only when at least one of the three sections has not yet arrived as a non-null
		// list.
		if (!isAllLoadSuccess()) {
			refresh();
		}
	}

	@Override
	public void onStartSearch(String keyword, SearchChannelResponse.SearchChannel channel) {
		presenter.startSearch(channel, keyword);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// adapter.getItem turns the grid position into the platform the presenter routes on.
		presenter.handleCloudMusicPlatformClick(adapter.getItem(position));
	}

	@Override
	public void setSearchOptions(List<SearchChannelResponse.SearchChannel> options) {
		// A null list leaves the flag false, yet the search bar is still made visible and handed
		// the null options.
		if (options != null) {
			searchOpionsLoadSuccess = true;
		}
		searchlayout.setVisibility(View.VISIBLE);
		searchlayout.setSearchOptions(options);
	}

	@Override
	public void setBanners(List<BannerResponse.Banner> banners) {
		// Null banners leave the pager untouched and the flag false, so a later
		// refreshIfLoadFailed tries again.
		if (banners != null) {
			bannerLoadSuccess = true;
			ViewGroup.LayoutParams params = viewPager.getLayoutParams();
			// The pager height is a third of the screen height. For example, 1920 px gives 640 px,
			// and integer division drops any remainder.
			params.height = getResources().getDisplayMetrics().heightPixels / 3;
			viewPager.setLayoutParams(params);
			// The child fragment manager is used because the banner pages are fragments nested
			// inside this one. This local adapter shadows the grid adapter field.
			SimplePagerAdapter adapter = new SimplePagerAdapter(getChildFragmentManager());
			int size = banners.size();
			List<Fragment> fragments = new ArrayList<Fragment>(size);
			// One BannerFragment per banner, in list order. An empty list yields a pager with no
			// pages that still counts as loaded.
			for (int i = 0; i < size; i++) {
				BannerFragment fragment = BannerFragment.getInstance(banners.get(i));
				fragments.add(fragment);
			}
			adapter.setList(fragments);
			viewPager.setAdapter(adapter);
			viewPager.startScroll();
		}
	}

	@Override
	public void setCloudEntrances(List<MusicPlatformsResponse.MusicPlatform> platforms) {
		gridView.setFocusable(false);
		// 当返回null而不是空集合时说明加载或解析数据出错。
		if (platforms != null) {
			entranceLoadSuccess = true;
			// The section title appears only once a non-null platform list has arrived.
			findViewWithTag("tv_text_cloud_entrance").setVisibility(View.VISIBLE);
			adapter.setData(platforms);
		}
	}

	@Override
	public void showLoadingProgress() {
		emptyView.setLoading(true);
	}

	@Override
	public void hideLoadingProgress() {
		// Hiding the progress also hides the whole empty view. That is why onLoadError makes it
		// visible again before showing the network error and its retry button.
		emptyView.setLoading(false);
		emptyView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onLoadError(MMError error) {
		emptyView.setVisibility(View.VISIBLE);
		emptyView.setNetErorr();
	}

	@Override
	public void onSearchError(MMError error) {
		// A failed search only shows the error message and leaves the page as it is.
		showToast(error.getMassage());
	}

	@Override
	public void toOpenPlatformSearchActivity(SearchChannelResponse.SearchChannel searchChannel, String keywords) {
		// Passing null hides the keyboard from whichever view currently has focus, so it closes
		// before the next screen starts.
		hideInputMethod(null);
		if (openPlatformSearchActivity == null) {
			openPlatformSearchActivity = musicModule.getOpenPlatformSearchActivity();
		}
		if (openPlatformSearchActivity != null) {
			Intent intent = new Intent(getActivity(), openPlatformSearchActivity);
			// The receiving screen reads the channel and keywords under these two extra keys.
			intent.putExtra("search_channel", searchChannel);
			intent.putExtra("search_keywords", keywords);
			startActivity(intent);
		} else {
			showToast(RemindUtil.getNoActivityRemindText("MMOpenPlatformSearchActivity"));
		}
	}

	@Override
	public void toWebSearchActivity(SearchChannelResponse.SearchChannel searchChannel, String keywords) {
		hideInputMethod(null);
		if (webSearchActivity == null) {
			webSearchActivity = musicModule.getNoOpenPlatformSearchActivity();
		}
		if (webSearchActivity != null) {
			Intent intent = new Intent(getActivity(), webSearchActivity);
			intent.putExtra("search_channel", searchChannel);
			intent.putExtra("search_keywords", keywords);
			startActivity(intent);
		} else {
			showToast(RemindUtil.getNoActivityRemindText("MMNoOpenPlatformSearchActivity"));
		}
	}

	@Override
	public void toOpenPlatformActivity(MusicPlatformsResponse.MusicPlatform platform) {
		if (openPlatformMusicActivity == null) {
			openPlatformMusicActivity = musicModule.getOpenPlatformActivity();
		}
		if (openPlatformMusicActivity != null) {
			Intent intent = new Intent(getActivity(), openPlatformMusicActivity);
			// The platform is passed under the extra key search_keywords, and the receiving screen
			// has to read it with that key.
			intent.putExtra("search_keywords", platform);
			startActivity(intent);
		} else {
			showToast(RemindUtil.getNoActivityRemindText("MMOpenPlatformActivity"));
		}
	}

	@Override
	public void toMusicPlayerActivity(BannerResponse.Banner banner) {
		if (musicPlayerActivity == null) {
			musicPlayerActivity = musicModule.getMusicPlayerActivity();
		}

		if (musicPlayerActivity != null) {
			Intent intent = new Intent(getActivity(), musicPlayerActivity);
			startActivity(intent);
		} else {
			showToast(RemindUtil.getNoActivityRemindText("MMMusicPlayerActivity"));
		}
	}

	@Override
	public void toWebMusicActivity(MusicPlatformsResponse.MusicPlatform platform) {
		if (webMusicActivity == null) {
			webMusicActivity = musicModule.getNoOpenPlatformActivity();
		}
		if (webMusicActivity != null) {
			Intent intent = new Intent(getActivity(), webMusicActivity);
			intent.putExtra("search_keywords", platform);
			startActivity(intent);
		} else {
			showToast(RemindUtil.getNoActivityRemindText("MMNoOpenPlatformActivity"));
		}
	}

	@Override
	public void toWebMusicActivity(BannerResponse.Banner banner) {
		// Resolves the same MusicModule screen as the platform overload, but caches it in its own
		// field, so setConfig can point banner links at a different screen.
		if (bannerWebMusicActivity == null) {
			bannerWebMusicActivity = musicModule.getNoOpenPlatformActivity();
		}
		if (bannerWebMusicActivity != null) {
			Intent intent = new Intent(getActivity(), bannerWebMusicActivity);
			// The banner travels under the key banner, whereas the platform overload uses
			// search_keywords.
			intent.putExtra("banner", banner);
			startActivity(intent);
		} else {
			showToast(RemindUtil.getNoActivityRemindText("MMNoOpenPlatformActivity"));
		}
	}

	/**
	 * 隐藏软键盘
	 * 
	 * @param view
	 */
	private void hideInputMethod(View view) {
		// Does nothing when no view in the activity has focus or the input method is inactive.
		// With a null argument, the focused view's window token is used.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getActivity().getCurrentFocus() != null && imm.isActive()) {
			imm.hideSoftInputFromWindow((view == null ? getActivity().getCurrentFocus() : view).getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the presenter, which initBase created, after the base class has finished its
		// own teardown.
		presenter.destroy();
	}

	/**
	 * 设置配置项
	 */
	private void setConfig(CloudMusicFragmentConfig config) {
		// A null config is ignored. Each non-null class replaces the cached one, and null entries
		// keep the current value, so configured screens take precedence over later MusicModule
		// lookups.
		if (config != null) {
			this.config = config;
			if (config.openPlatformSearchActivity != null) {
				openPlatformSearchActivity = config.openPlatformSearchActivity;
			}
			if (config.webSearchActivity != null) {
				webSearchActivity = config.webSearchActivity;
			}
			if (config.openPlatformMusicActivity != null) {
				openPlatformMusicActivity = config.openPlatformMusicActivity;
			}
			if (config.webMusicActivity != null) {
				webMusicActivity = config.webMusicActivity;
			}
			if (config.musicPlayerActivity != null) {
				musicPlayerActivity = config.musicPlayerActivity;
			}
			if (config.bannerWebMusicActivity != null) {
				bannerWebMusicActivity = config.bannerWebMusicActivity;
			}
		}

	}

	/**
	 * Holds the target screen classes for setConfig. Each setter stores one class and returns
	 * this, so calls can be chained.
	 */
	private static class CloudMusicFragmentConfig {
		/**
		 * 指定暗搜的界面
		 */
		private Class<? extends Activity> openPlatformSearchActivity;
		/**
		 * 指定不支持平台的界面
		 */
		private Class<? extends Activity> webSearchActivity;
		/**
		 * 指定暗开的界面
		 */
		private Class<? extends Activity> openPlatformMusicActivity;
		/**
		 * 指定支持平台的界面
		 */
		private Class<? extends Activity> webMusicActivity;
		/**
		 * 指定播放界面
		 */
		private Class<? extends Activity> musicPlayerActivity;
		/**
		 * 指定banner中web页面显示界面
		 */
		private Class<? extends Activity> bannerWebMusicActivity;

		/**
		 * 指定暗搜的界面
		 */
		public CloudMusicFragmentConfig setOpenPlatformSearchActivity(
				Class<? extends Activity> openPlatformSearchActivity) {
			this.openPlatformSearchActivity = openPlatformSearchActivity;
			return this;
		}

		/**
		 * 指定不支持平台的界面
		 */
		public CloudMusicFragmentConfig setWebSearchActivity(Class<? extends Activity> webSearchActivity) {
			this.webSearchActivity = webSearchActivity;
			return this;
		}

		/**
		 * 指定暗开的界面
		 */
		public CloudMusicFragmentConfig setOpenPlatformActivity(Class<? extends Activity> openPlatformMusicActivity) {
			this.openPlatformMusicActivity = openPlatformMusicActivity;
			return this;
		}

		/**
		 * 指定支持平台的界面
		 */
		public CloudMusicFragmentConfig setWebMusicActivity(Class<? extends Activity> webMusicActivity) {
			this.webMusicActivity = webMusicActivity;
			return this;
		}

		/**
		 * 指定播放界面
		 */
		public CloudMusicFragmentConfig setMusicPlayerActivity(Class<? extends Activity> musicPlayerActivity) {
			this.musicPlayerActivity = musicPlayerActivity;
			return this;
		}

		/**
		 * 指定banner中web页面显示界面
		 */
		public CloudMusicFragmentConfig setBannerWebMusicActivity(Class<? extends Activity> bannerWebMusicActivity) {
			this.bannerWebMusicActivity = bannerWebMusicActivity;
			return this;
		}
	}

}
