/*
 * Base for fragments that show music in a ListView with a "loading" footer and an empty-state
 * TextView. Subclasses supply the adapter through setAdapter and handle item clicks. Every
 * PlayListener callback here does nothing, so subclasses override only the ones they need. The
 * adapter has to be set before initView runs, because that is the only place it is bound to the
 * list.
 */
package com.zenvaria.app.icarplayer.musicmodule.fragment;

import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvaria.app.icarplayer.R;
import com.zenvaria.app.icarplayer.frag.BaseFragment;
import com.elvilio.lib.musicmodule.adapter.MusicListAdapter;
import com.elvilio.lib.musicmodule.media.PlayListener;
import com.elvilio.lib.musicmodule.media.PlayerManager;
import com.elvilio.lib.musicmodule.widget.Footer4List;

public abstract class IMusicListFrag extends BaseFragment implements
        AdapterView.OnItemClickListener, PlayListener {

    private Footer4List footer;
    protected ListView musicListLv;
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Only stores the field; the ListView receives the adapter in initView, so calling this
     * afterwards does not change what the list shows.
     */
    public void setAdapter(MusicListAdapter adapter) {
        this.mAdapter = adapter;
    }

    private MusicListAdapter mAdapter;
    protected TextView emptyView;

    private int emptyTextresId = R.string.has_no_music;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_music_list_layout;
    }

    @Override
    protected void initView() {
        footer = new Footer4List(getActivity());
        footer.setText(R.string.loading);
        emptyView = (TextView) findViewById(R.id.empty_view);
        musicListLv = (ListView) findViewById(R.id.music_list_lv);
        // The footer is added before setAdapter, an order that ListView required for footers on
        // older platform versions.
        musicListLv.addFooterView(footer);
        musicListLv.setAdapter(mAdapter);
        musicListLv.setOnItemClickListener(this);
    }

    /**
     * The id is kept even before the view exists, so a later showEmptyViewNeccessary still uses
     * it.
     */
    public void setEmptyText(int resId) {
        emptyTextresId = resId;
        if (emptyView != null) {
            musicListLv.setEmptyView(emptyView);
            emptyView.setText(emptyTextresId);
        }
    }

    protected void showEmptyViewNeccessary() {
        if (emptyView != null) {
            musicListLv.setEmptyView(emptyView);
            emptyView.setText(emptyTextresId);
        }
    }

    /**
     * Only blanks the text; the view stays registered as the list's empty view.
     */
    protected void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setText("");
        }
    }

    /**
     * Does nothing before initView, while the list is still null.
     */
    protected void removeListViewFooter() {
        if (musicListLv != null) {
            musicListLv.removeFooterView(footer);
        }
    }

    @Override
    public void onMusicStart(String path) {

    }

    @Override
    public void onMusicPause(String path) {

    }

    @Override
    public void onMusicProgress(String path, long duration,
            long currentDuration, int progress) {

    }

    @Override
    public void onPlayListChange(String oldTag, String newTag) {

    }

    @Override
    public void onMusicBuffering(String path, int percent) {

    }

    @Override
    public void onMusicError(String path, int what, int extra) {

    }

    @Override
    public void onMusicChange(String path) {

    }

    @Override
    public void onLoopModeChanged(int loopMode) {

    }

    @Override
    public void onPlayTypeChange(PlayerManager.PlayType oldType, PlayerManager.PlayType newType) {

    }
}
