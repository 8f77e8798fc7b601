/*
 * Shows a paged list of tracks fetched through XimalayaMusicsModel, either for an album or for a
 * search name, depending on the arguments built by getInstance. initBase reads those arguments and
 * wires the adapter's download and collect buttons to the model. initView attaches a footer and
 * wraps the adapter in a slide-expand adapter, and initData requests page 1. Each page comes back
 * through callback into onSuccess, which appends to musiclist and trackList together, so a list
 * position indexes both. Scrolling onto the footer asks for the next page, and the loading flag
 * blocks a second request while one is pending.
 */
package com.zenvaria.app.icarplayer.frag;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenvaria.app.icarplayer.R;
import com.zenvaria.app.icarplayer.musicmodule.activity.MMMusicPlayerActivity;
import com.google.gson.Gson;
import com.elvilio.lib.musicmodule.adapter.PlatformMusicListAdapter;
import com.elvilio.lib.musicmodule.adapter.expand.AbstractSlideExpandableListAdapter;
import com.elvilio.lib.musicmodule.adapter.expand.SlideExpandableListAdapter;
import com.elvilio.lib.musicmodule.bean.MAlbum;
import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.callback.PlatformMusicPageLoadCallback;
import com.elvilio.lib.musicmodule.error.MMError;
import com.elvilio.lib.musicmodule.listener.ExpandChangeListener;
import com.elvilio.lib.musicmodule.listener.OnMusicCollectStateChangeListener;
import com.elvilio.lib.musicmodule.model.XimalayaMusicsModel;
import com.elvilio.lib.musicmodule.view.itemview.IMusicItemView;
import com.elvilio.lib.musicmodule.view.itemview.INetMusicListItemView;
import com.elvilio.lib.musicmodule.widget.Footer4List;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NetMusicListFrag extends BaseFragment {
	public static final String EXTRA_DATA = "extra_data";
	public static final String EXTRA_QUERY_TYPE = "query_type";
	
	public static final String QUERY_TYPE_BY_NAME = "query_by_name";
	public static final String QUERY_TYPE_BY_ALBUM = "query_by_album";
	/**
	 * Decides which model call getMusicList makes; any value other than QUERY_TYPE_BY_ALBUM, or
	 * the album type with a null mAlbum, falls back to searching by searchName.
	 */
	private String queryType;
	
	private XimalayaMusicsModel musicsModel;
	private ListView musicListLv;

	private String searchName;
	private MAlbum mAlbum;
	/** The last page loaded, 0 before the first, so the next request is always currentPage+1. */
	private int currentPage;
	private int totalPage;
	/**
	 * musiclist and trackList are only appended together in onSuccess, so index i means the same
	 * song in both; playback uses list positions as trackList indices.
	 */
	private List<Music> musiclist;
	private List<Track> trackList;
	private boolean autoPlay;
	private PlatformMusicListAdapter adapter;
	private Footer4List footer;
	/**
	 * Set just before a model request and cleared in onError or onSuccess; while it is set,
	 * getMusicList starts nothing.
	 */
	private boolean loading;

	/**
	 * The same callback object is passed for every page request and only forwards results to
	 * onError and onSuccess.
	 */
	private PlatformMusicPageLoadCallback<Track> callback = new PlatformMusicPageLoadCallback<Track>() {

		@Override
		public void onLoadFailed(MMError error) {
			NetMusicListFrag.this.onError(error.getCode(), error.getMassage());
		}

		@Override
		public void onLoadSuccess(List<Track> tracks, List<Music> musics,
				int totalpage, int currentPage) {
			NetMusicListFrag.this.onSuccess(tracks, musics, totalpage, currentPage);
		}

	};
	/**
	 * Written by onScroll as one past the last visible row index, then compared with the item
	 * count when scrolling stops.
	 */
	private int lastItem;
	/**
	 * Only autoPlayNeccessary assigns this, always to 0.
	 */
	private int currentPosition;

	/**
	 * A String extra is stored with putString, which is how initBase reads a search name; any
	 * other Serializable, such as an MAlbum, uses putSerializable; anything else is dropped. The
	 * auto_play flag read in initBase is not put here, so getBoolean yields false unless something
	 * else adds it.
	 */
	public static NetMusicListFrag getInstance(String queryType, Object extraData) {
		NetMusicListFrag frag = new NetMusicListFrag();
		Bundle bundle = new Bundle(2);
		bundle.putString(EXTRA_QUERY_TYPE, queryType);
		if(extraData instanceof String) {
			bundle.putString(EXTRA_DATA, extraData.toString());
		} else if(extraData instanceof Serializable) {
			bundle.putSerializable(EXTRA_DATA, (Serializable) extraData);
		}
		frag.setArguments(bundle);
		return frag;
	}
	
	public List<Music> getMusiclist() {
		return musiclist;
	}
	
	public int getCurrentPosition() {
		return currentPosition;
	}
	
	@Override
	protected void initBase() {
		musicsModel = new XimalayaMusicsModel(getActivity());
		musicsModel.setOnMusicCollectStateChangeListener(new OnMusicCollectStateChangeListener() {

			@Override
			public void onMusicCollectedStateChange(Music music) {
				adapter.onMusicCollectedStateChange(music);
			}
		});
		
		Bundle bundle = getArguments();
		queryType = bundle.getString(EXTRA_QUERY_TYPE);
		if(QUERY_TYPE_BY_ALBUM.equals(queryType)) {
			mAlbum = (MAlbum) bundle.getSerializable(EXTRA_DATA);
			autoPlay = bundle.getBoolean("auto_play");
		} else {
			searchName = bundle.getString(EXTRA_DATA);
		}
		musiclist = new ArrayList<Music>(20);
		trackList = new ArrayList<Track>(20);
		adapter = new PlatformMusicListAdapter(getActivity());
		adapter.setOnDownloadButtonClickListener(new INetMusicListItemView.OnDownloadButtonListener() {
			
			@Override
			public void onClick(INetMusicListItemView itemView, Music music) {
				String toast;
				// An item already in the download list only gets a toast; otherwise it is queued
				// and the row is told the state read back from the music object.
				if(music.isExistInDownloadlist()) {
					toast = getString(R.string.exist_in_download_list);
				} else {
					toast = music.getName()+getString(R.string.has_added_to_download_list);
					musicsModel.downloadMusic(music);
					itemView.onDownloadStateChanged(music.isExistInDownloadlist());
				}
				showToast(toast);
			}
		});
		
		adapter.setOnCollectButtonClickListener(new IMusicItemView.OnCollectButtonClickListener() {
			
			@Override
			public void onCollectButtonClick(IMusicItemView itemView, Music music) {
				String toast;
				// Toggles the collected state: a collected song is uncollected, any other song is
				// collected.
				if(music.isCollected()) {
					toast = getString(R.string.cancel_love);
					musicsModel.cancelCollectMusic(music);
				} else {
					toast = getString(R.string.has_added_into_love);
					musicsModel.collectMusic(music);
				}
				
				showToast(toast);
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.common_listview_layout;
	}

	@Override
	protected void initView() {
		footer = new Footer4List(getActivity());
		musicListLv = (ListView) findViewById(R.id.listview);
		musicListLv.setOnScrollListener(scrollListener );
		musicListLv.setOnItemClickListener(itemClickListener);
		// The footer is added before setAdapter, the order ListView required on older Android
		// versions.
		musicListLv.addFooterView(footer);
		SlideExpandableListAdapter expandableListAdapter = new SlideExpandableListAdapter(adapter, R.id.expandable_toggle_button, R.id.expandable);
		expandableListAdapter.setItemExpandCollapseListener(new AbstractSlideExpandableListAdapter.OnItemExpandCollapseListener() {
			
			@Override
			public void onExpand(View itemView, int position) {
				if(itemView instanceof ExpandChangeListener) {
					((ExpandChangeListener) itemView).onExpandChange(true);
				}
			}
			
			@Override
			public void onCollapse(View itemView, int position) {
				if(itemView instanceof ExpandChangeListener) {
					((ExpandChangeListener) itemView).onExpandChange(false);
				}
			}
		});
		musicListLv.setAdapter(expandableListAdapter);
	}

	@Override
	protected void initData() {
		// currentPage starts at 0, so the first request is page 1.
		getMusicList(currentPage+1);
	}

	private void getMusicList(int page) {
		// With no network no request is made and loading stays false, so a later scroll onto the
		// footer can try again.
		if(checkNetwork(true)) {
			if(!loading) {
				loading = true;
				if(QUERY_TYPE_BY_ALBUM.equals(queryType) && mAlbum != null) {
					musicsModel.loadMusics(mAlbum, page, callback);
				} else {
					musicsModel.searchMusics(searchName, page, callback);
				}
			}
		} else {
			footer.hideProgressBar();
			footer.setText(R.string.load_fail_please_check_network);
		}
		
	}

	public void onError(int code, String message) {
		loading = false;
	}

	private void onSuccess(List<Track> tracks, List<Music> musics,
			int totalpage, int currentPage) {
		loading = false;
		// The page number comes from the response, not from the requested value.
		this.currentPage = currentPage;
		totalPage = totalpage;
		// An empty page still updates currentPage and totalPage but appends nothing and keeps the
		// footer.
		if(musics != null && musics.size() > 0) {
			musiclist.addAll(musics);
			trackList.addAll(tracks);
			adapter.setData(musiclist);
			// Once the last page arrives (for example page 3 of 3), the footer goes away, so
			// lastItem can no longer reach getCount()+1 and no further pages are requested.
			if(currentPage >= totalPage) {
				musicListLv.removeFooterView(footer);
			}
			autoPlayNeccessary();
		}
	}
	
	private void autoPlayNeccessary() {
		// Only the first page triggers auto-play, so later pages do not restart playback.
		if(autoPlay && currentPage == 1) {
			showToast(R.string.ready_to_play);
			currentPosition = 0;
			musicsModel.playMusic(trackList, currentPosition);
		}
	}
	
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if(scrollState == SCROLL_STATE_IDLE) {
				if(scrollState == SCROLL_STATE_IDLE) {
					// the footer counts as one extra item, so reaching it loads the next page
					if(adapter != null && lastItem == adapter.getCount()+1) {
						getMusicList(currentPage+1);
					}
				}
			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// For example, first visible 5 and 8 visible rows give 13.
			lastItem = firstVisibleItem+visibleItemCount;
		}
	};
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position,
				long id) {
			// A tap on the footer has position equal to musiclist.size(); that tap and any tap on
			// an empty list are ignored.
			if(musiclist.isEmpty() || position > musiclist.size() - 1) {
				return;
			}
			musicsModel.playMusic(trackList, position);
			startActivity(MMMusicPlayerActivity.class);
		}
	};
	
	/**
	 * Returns null when Gson throws; T is taken from the caller's assignment.
	 */
	protected <T> T parse(String json, Type cls){

		T model=null;
		try {
			Gson gson = new Gson();
			model = gson.fromJson(json, cls);
		} catch (Exception e) {
		}
		return model;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the model together with the fragment.
		musicsModel.destroy();
	}
}
