/*
 * Lists the albums the user has collected on one music platform. getInstance stores the platform
 * in the arguments under search_keywords, along with an expandable switch. initBase reads the
 * platform and wires the adapter, optionally wrapped in SlideExpandableListAdapter.
 * CollectAlbumsPresenter loads albums both in initData and on every onResume and delivers them to
 * setCollectAlbums. Row clicks open the album's music list, and the subscribe button cancels the
 * collection; the presenter confirms through onCancelCollectAlbum, which drops the row.
 */
package com.elvilio.lib.musicmodule.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elvilio.lib.musicmodule.MusicModule;
import com.elvilio.lib.musicmodule.adapter.CollectAlbumListAdapter;
import com.elvilio.lib.musicmodule.adapter.expand.SlideExpandableListAdapter;
import com.elvilio.lib.musicmodule.bean.MAlbum;
import com.elvilio.lib.musicmodule.bean.MusicPlatformsResponse;
import com.elvilio.lib.musicmodule.manager.IDs;
import com.elvilio.lib.musicmodule.manager.StringResourceManager;
import com.elvilio.lib.musicmodule.presenter.CollectAlbumsPresenter;
import com.elvilio.lib.musicmodule.view.CollectAlbumsView;
import com.elvilio.lib.musicmodule.view.itemview.IAlbumListItemView;

import java.util.List;

public class CollectAlbumListFragment extends BaseListFragment
		implements CollectAlbumsView, IAlbumListItemView.OnSubscribeButtonClickListener {

	private MusicPlatformsResponse.MusicPlatform platform;
	private CollectAlbumsPresenter presenter;
	private CollectAlbumListAdapter albumListAdapter;
	/**
	 * Cached after the first MusicModule lookup in showMusicList; it stays null while no screen
	 * class is available, so the lookup repeats.
	 */
	private Class<? extends Activity> musicListActivity;
	private SlideExpandableListAdapter expandableListAdapter;

	public static CollectAlbumListFragment getInstance(MusicPlatformsResponse.MusicPlatform platform,
			boolean itemExpandable) {
		CollectAlbumListFragment fragment = new CollectAlbumListFragment();
		Bundle args = new Bundle(2);
		args.putSerializable("search_keywords", platform);
		args.putBoolean("expandable", itemExpandable);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void initBase() {
		// getArguments must be non-null, so instances have to come from getInstance, which is also
		// what guarantees a MusicPlatform for this cast.
		platform = (MusicPlatformsResponse.MusicPlatform) getArguments().getSerializable("search_keywords");
		presenter = new CollectAlbumsPresenter(getActivity(), this);
		albumListAdapter = new CollectAlbumListAdapter(getActivity());
		albumListAdapter.setOnSubscribeButtonClickListener(this);
		// When expandable, the list shows the wrapper while albumListAdapter still holds the data,
		// so setData, getItem and remove keep going through albumListAdapter.
		if (getArguments().getBoolean("expandable")) {
			int expandbleToggleBtnId = IDs.getExpandableToggleButtonId(getActivity());
			int expandbleId = IDs.getExpandableId(getActivity());
			expandableListAdapter = new SlideExpandableListAdapter(albumListAdapter, expandbleToggleBtnId, expandbleId);
			setAdapter(expandableListAdapter);
		} else {
			setAdapter(albumListAdapter);
		}
	}

	@Override
	protected void initData() {
		presenter.getCollectedAlbums(platform.id);
	}

	@Override
	public void setCollectAlbums(List<MAlbum> albums) {
		emptyView.setText(StringResourceManager.getNoCollectAlbumsStringId(getActivity()));
		// The empty text and empty view are attached on every delivery, so an empty album list
		// shows the no-collected-albums message.
		listView.setEmptyView(emptyView);
		albumListAdapter.setData(albums);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 设置背景
		albumListAdapter.setSelected(position);
		// 跳转到专辑列表界面
		presenter.handleAlbumItemClick(albumListAdapter.getItem(position));
	}

	@Override
	public void showMusicList(MAlbum album) {
		if (musicListActivity == null) {
			musicListActivity = MusicModule.getInstance(getActivity()).getOpenPlatformMusiclistActivity();
		}
		if (musicListActivity != null) {
			Intent intent = new Intent(getActivity(), musicListActivity);
			intent.putExtra("album", album);
			startActivity(intent);
		} else {
			showToast(RemindUtil.getNoActivityRemindText("MMOpenPlatformMusicListActivity"));
		}
	}

	@Override
	public void onCancelCollectAlbum(MAlbum album) {
		albumListAdapter.remove(album);
		// The wrapper exists only in expandable mode, so the collapse step runs only then.
		if (expandableListAdapter != null) {
			expandableListAdapter.collapseLastOpen();
		}
	}

	@Override
	public void onClick(IAlbumListItemView itemView, MAlbum album) {
		// 正常应该收藏，这里当成取消收藏来处理
		presenter.handleCancelCollectButtonClickEvent(getActivity(), album, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refetches on every resume, so albums uncollected on another screen disappear when the
		// user comes back.
		presenter.getCollectedAlbums(platform.id);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		presenter.destroy();
	}
}
