/*
 * Shows the tracks that are being downloaded, plugging its own presenter and adapter into the
 * shared own-music list screen, which reaches them through getPresenter and getAdapter and shows
 * rows as expandable. Tapping a row marks it selected and hands that track to the presenter to
 * toggle its download. Status changes come back through onDownloadStatusChange, which either
 * reloads the list or re-renders the one track.
 */
package com.elvilio.lib.musicmodule.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenmedor.downloadengine.DownloadStatus;
import com.elvilio.lib.musicmodule.adapter.DownloadingMusicListAdapter;
import com.elvilio.lib.musicmodule.adapter.MusicListAdapter;
import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.manager.StringResourceManager;
import com.elvilio.lib.musicmodule.presenter.DownloadingMusicListPresenter;
import com.elvilio.lib.musicmodule.presenter.MyMusicsPresenter;

/**
 * 正在下载的音乐列表界面
 */
public class DownloadingMusicListFragment extends OwnMusicListFragment {

    private DownloadingMusicListPresenter presenter;
    private DownloadingMusicListAdapter adapter;

    /**
     * @param lazyload 是否延迟加载
     */
    public static DownloadingMusicListFragment getInstance(boolean lazyload){
        DownloadingMusicListFragment fragment = new DownloadingMusicListFragment();
        Bundle args = new Bundle(1);
        args.putSerializable(EXTRA_LAZY_LOAD, lazyload);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initBase() {
        // Both are created before super.initBase(), so getPresenter and getAdapter already return
        // them while the parent's setup runs.
        presenter = new DownloadingMusicListPresenter(getActivity(), this);
        adapter = new DownloadingMusicListAdapter(getActivity());
        super.initBase();

        setEmptyText(StringResourceManager.getNoDownloadingMusicsStringId(getActivity()));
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getAdapter() returns this same adapter, so the toggled track is the row just marked
        // selected.
        adapter.setSelected(position);
        presenter.toggleDownload(getAdapter().getItem(position));
    }

    @Override
    public void onDownloadStatusChange(Music music) {
        // A track that starts waiting reloads the whole list. Items without download info only
        // get re-rendered.
        if (music.getDownloadInfo() != null && music.getDownloadInfo().getStatus() == DownloadStatus.STATUS_WAIT){
            presenter.loadMusics();
        }
        // adapter is only assigned in initBase, so a status change that arrives before that skips
        // the re-render.
        if (adapter != null) {
            adapter.render(music);
        }
    }
}
