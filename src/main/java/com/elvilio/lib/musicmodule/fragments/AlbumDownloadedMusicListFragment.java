/*
 * Shows the downloaded music of one album as an expandable list. getInstance stores the album in
 * the fragment arguments, and initBase reads it back to build an album-specific presenter and a
 * downloaded-music adapter, which the getters hand to the list base class.
 */
package com.elvilio.lib.musicmodule.fragments;

import android.os.Bundle;

import com.elvilio.lib.musicmodule.adapter.DownloadedMusicListAdapter;
import com.elvilio.lib.musicmodule.adapter.MusicListAdapter;
import com.elvilio.lib.musicmodule.bean.MAlbum;
import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.manager.StringResourceManager;
import com.elvilio.lib.musicmodule.presenter.AlbumDownloadedMusicListPresenter;
import com.elvilio.lib.musicmodule.presenter.MyMusicsPresenter;
import com.elvilio.lib.musicmodule.view.CollectMusicsView;

/**
 * 专辑下载音乐列表的Fragment
 */
public class AlbumDownloadedMusicListFragment extends OwnMusicListFragment implements CollectMusicsView {
    private DownloadedMusicListAdapter adapter;
    private AlbumDownloadedMusicListPresenter presenter;

    /**
     * Use this instead of the constructor: initBase reads the album from the arguments under the
     * same "album" key and would fail without them.
     */
    public static AlbumDownloadedMusicListFragment getInstance(MAlbum album){
        AlbumDownloadedMusicListFragment fragment = new AlbumDownloadedMusicListFragment();
        Bundle args = new Bundle(1);
        args.putSerializable("album", album);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void initBase() {
        setEmptyText(StringResourceManager.getNoDownloadedMusicsStringId(getActivity()));
        MAlbum album = (MAlbum) getArguments().getSerializable("album");
        presenter = new AlbumDownloadedMusicListPresenter(getActivity(), this, album);
        adapter = new DownloadedMusicListAdapter(getActivity());
        // The presenter and adapter are created before super.initBase() runs, so getPresenter and
        // getAdapter already return them if the parent's setup asks for them.
        super.initBase();
    }

    @Override
    public MyMusicsPresenter getPresenter() {
        return presenter;
    }

    @Override
    public MusicListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public boolean isExpandable() {
        return true;
    }

    @Override
    public void onCollectStateChange(Music music, int index, boolean collect) {
        //当Music的收藏状态改变时回调
    }
}
