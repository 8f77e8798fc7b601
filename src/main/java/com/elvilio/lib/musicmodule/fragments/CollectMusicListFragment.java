/*
 * Supplies OwnMusicListFragment with a collected-music presenter and adapter through getPresenter
 * and getAdapter, plus the no-collected-music empty text. Both collect-state callbacks are empty,
 * so state changes cause no update here.
 */
package com.elvilio.lib.musicmodule.fragments;

import android.os.Bundle;

import com.elvilio.lib.musicmodule.adapter.CollectMusicListAdapter;
import com.elvilio.lib.musicmodule.adapter.MusicListAdapter;
import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.manager.StringResourceManager;
import com.elvilio.lib.musicmodule.presenter.CollectMusicsPresenter;
import com.elvilio.lib.musicmodule.presenter.MyMusicsPresenter;
import com.elvilio.lib.musicmodule.view.CollectMusicsView;

public class CollectMusicListFragment extends OwnMusicListFragment implements CollectMusicsView {

	private CollectMusicListAdapter adapter;
	
	private CollectMusicsPresenter presenter;
	
	public static CollectMusicListFragment getInstance(boolean expandable){
		CollectMusicListFragment fragment = new CollectMusicListFragment();
		Bundle bundle = new Bundle(1);
		bundle.putBoolean("expandable", expandable);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	protected void initBase() {
		// Both are assigned before super.initBase(), so getPresenter() and getAdapter() already
		// return them while the base class sets itself up.
		presenter = new CollectMusicsPresenter(getActivity(), this);
		adapter=new CollectMusicListAdapter(getActivity());
		super.initBase();
		setEmptyText(StringResourceManager.getNoCollectMusicsStringId(getActivity()));
	}

	@Override
	public MyMusicsPresenter getPresenter() {
		return presenter;
	}

	@Override
	public MusicListAdapter getAdapter() {
		return this.adapter;
	}

	@Override
	public void onCollectStateChange(Music music, int position, boolean isCollected) {
	}

	@Override
	public boolean isExpandable() {
		// Needs the arguments bundle written by getInstance; a fragment built with the plain
		// constructor has none.
		return getArguments().getBoolean("expandable");
	}
	
	@Override
	public void onMusicCollectedStateChange(Music music) {
		
	}

}
