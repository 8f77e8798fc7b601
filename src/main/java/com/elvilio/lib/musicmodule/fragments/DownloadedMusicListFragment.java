/*
 * Fills OwnMusicListFragment with the downloaded-music presenter and adapter and the
 * no-downloaded-music empty text, with rows always expandable.
 */
package com.elvilio.lib.musicmodule.fragments;

import android.os.Bundle;

import com.elvilio.lib.musicmodule.adapter.DownloadedMusicListAdapter;
import com.elvilio.lib.musicmodule.adapter.MusicListAdapter;
import com.elvilio.lib.musicmodule.manager.StringResourceManager;
import com.elvilio.lib.musicmodule.presenter.DownloadedMusicListPresenter;
import com.elvilio.lib.musicmodule.presenter.MyMusicsPresenter;

public class DownloadedMusicListFragment extends OwnMusicListFragment{
	
	public static DownloadedMusicListFragment getInstance(boolean lazyload){
		DownloadedMusicListFragment fragment = new DownloadedMusicListFragment();
		Bundle bundle = new Bundle(1);
		bundle.putSerializable("lazyload", lazyload);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	protected void initBase() {
		super.initBase();
		setEmptyText(StringResourceManager.getNoDownloadedMusicsStringId(getActivity()));
	}

	@Override
	public MyMusicsPresenter getPresenter() {
		// Each call builds a new presenter, and each getAdapter call builds a new adapter, unlike
		// CollectMusicListFragment, which returns fields. A caller that asks twice gets two
		// separate objects.
		return new DownloadedMusicListPresenter(getActivity(), this);
	}

	@Override
	public MusicListAdapter getAdapter() {
		return new DownloadedMusicListAdapter(getActivity());
	}

	@Override
	public boolean isExpandable() {
		// Always true; the factory stores no expandable argument to read.
		return true;
	}
	
}
