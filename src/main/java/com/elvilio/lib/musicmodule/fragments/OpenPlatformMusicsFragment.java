/*
 * Lists the tracks of an open platform, either from one album or from a keyword search, loading
 * them page by page with play, download and collect buttons on each row. initBase picks the
 * presenter from a factory, by the album's platform id or by the search channel, and loadData asks
 * it for a page in the chosen mode. setMusics receives each page twice: as the platform's own
 * items (orginalDatas) and as Music rows (musicList). Both lists grow and are cleared together, so
 * an index means the same track in each, and the play calls hand the raw list plus a position back
 * to the presenter. Paging works through a list footer that stays attached while more pages
 * remain.
 */
package com.elvilio.lib.musicmodule.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenmedor.downloadengine.DownloadStatus;
import com.fenmedor.downloadengine.error.DownloadException;
import com.elvilio.lib.musicmodule.MusicModule;
import com.elvilio.lib.musicmodule.adapter.PlatformMusicListAdapter;
import com.elvilio.lib.musicmodule.bean.MAlbum;
import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.bean.SearchChannelResponse;
import com.elvilio.lib.musicmodule.error.MMError;
import com.elvilio.lib.musicmodule.listener.OnSearchListener;
import com.elvilio.lib.musicmodule.manager.IDs;
import com.elvilio.lib.musicmodule.manager.StringResourceManager;
import com.elvilio.lib.musicmodule.presenter.OpenPlatformMusicsPresenter;
import com.elvilio.lib.musicmodule.presenter.OpenPlatformMusicsPresenterFactory;
import com.elvilio.lib.musicmodule.view.OpenPlatformMusicsView;
import com.elvilio.lib.musicmodule.view.itemview.IMusicItemView;
import com.elvilio.lib.musicmodule.view.itemview.INetMusicListItemView;
import com.elvilio.lib.musicmodule.widget.Footer4List;

import java.util.ArrayList;
import java.util.List;

/**
 * 开放平台的音乐列表界面
 */
public class OpenPlatformMusicsFragment<T> extends BaseListFragment implements OpenPlatformMusicsView<T>,
        View.OnClickListener, INetMusicListItemView.OnDownloadButtonListener, OnSearchListener,
 IMusicItemView.OnCollectButtonClickListener {

    private static final String EXTRA_TYPE ="type";
    private static final int TYPE_SEARCH_BY_ALBUM = 1;
    private static final int TYPE_SEARCH_BY_KEYWORDS = 2;

    private int type;

    /**
     * Last page reported by the presenter; scrolling to the footer requests currentPage + 1.
     */
    private int currentPage = 1;

    private PlatformMusicListAdapter musicListAdapter;
    private List<Music> musicList;
    /**
     * Raw presenter items that match musicList one to one by index; playback uses these, not the
     * Music rows.
     */
    private List<T> orginalDatas;

    private OpenPlatformMusicsPresenter<T> presenter;

    private Footer4List footer;

    //专辑
    private MAlbum album;

    //搜索的关键字
    private SearchChannelResponse.SearchChannel searchChannel;
    private String keywords;

    public static OpenPlatformMusicsFragment getInstance(MAlbum album) {
        OpenPlatformMusicsFragment fragment = new OpenPlatformMusicsFragment();
        Bundle bundle = new Bundle(2);
        bundle.putInt(EXTRA_TYPE, TYPE_SEARCH_BY_ALBUM);
        bundle.putSerializable("album", album);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static OpenPlatformMusicsFragment getInstance(SearchChannelResponse.SearchChannel channel, String keywords){
        OpenPlatformMusicsFragment fragment = new OpenPlatformMusicsFragment();
        Bundle bundle = new Bundle(2);
        bundle.putInt(EXTRA_TYPE, TYPE_SEARCH_BY_KEYWORDS);
        bundle.putSerializable("search_channel", channel);
        bundle.putSerializable("search_keywords", keywords);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initBase() {
        musicList = new ArrayList<>(20);
        orginalDatas = new ArrayList<>(20);
        musicListAdapter = new PlatformMusicListAdapter(getActivity());
        // The fragment listens to all three row buttons; the play button reaches onClick(View).
        musicListAdapter.setOnPlayButtonClickListener(this);
        musicListAdapter.setOnDownloadButtonClickListener(this);
        musicListAdapter.setOnCollectButtonClickListener(this);
        setAdapter(musicListAdapter);

        type = getArguments().getInt(EXTRA_TYPE);
        if (type == TYPE_SEARCH_BY_ALBUM) {
            album = (MAlbum) getArguments().getSerializable("album");
            // The presenter is chosen by the album's platform id here and by the search channel
            // below; only these two types set one.
            presenter = OpenPlatformMusicsPresenterFactory.getPresenterByPlatformId(getActivity(), this, album.getPlatformId());
        } else if (type == TYPE_SEARCH_BY_KEYWORDS){
            searchChannel = (SearchChannelResponse.SearchChannel)getArguments().getSerializable("search_channel");
            keywords = getArguments().getString("search_keywords");
            presenter = OpenPlatformMusicsPresenterFactory.getPresenterBySearchChannal(getActivity(), this, searchChannel);
        }
    }

    @Override
    protected void initView() {
        super.initView();

        footer = new Footer4List(getActivity());

        listView.setFooterDividersEnabled(false);
        addFooter();

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Requests the next page once scrolling stops with the last row in view, which is
                // the footer while it is attached. For example, with totalPage 2, page 2 arrives
                // and setMusics removes the footer, so page 3 is never asked for.
                if (scrollState == SCROLL_STATE_IDLE
                        && (view.getLastVisiblePosition() == view.getCount() - 1)) {
                    //加载更多
                    if (view instanceof ListView) {
                        if (((ListView)view).getFooterViewsCount() > 0){
                            loadData(currentPage + 1);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void addFooter(){
        // Not selectable, so a tap on the loading footer reaches no onItemClick past the list.
        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(footer, null, false);
        }
    }

    private void removeFooter(){
        if (listView.getFooterViewsCount() > 0) {
            listView.removeFooterView(footer);
        }
    }

    @Override
    protected void initData() {
        loadData(currentPage);
    }

    private void loadData(int page){
        if (type == TYPE_SEARCH_BY_ALBUM) {
            presenter.loadMusic(album, page);
        } else if (type == TYPE_SEARCH_BY_KEYWORDS) {
            presenter.searchMusics(keywords, page);
        }
    }

    @Override
    public void setMusics(List<T> orginalDatas, List<Music> musics, int totalPage, int currentPage) {
        showEmptyViewNeccessary();
        setEmptyText(StringResourceManager.getNoMusicSearchResultStringId(getActivity()));

        // Both lists are appended in the same call so their indexes stay aligned.
        this.orginalDatas.addAll(orginalDatas);

        musicList.addAll(musics);
        musicListAdapter.setData(musicList);

        // The page number comes from the presenter, so the next scroll continues from the page
        // that actually arrived.
        this.currentPage = currentPage;
        if (currentPage >= totalPage) {
            removeFooter();
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onLoadError(MMError error) {
        // The empty view is made visible here so the message shows even if it was hidden.
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setText(error.getMassage());
    }

    @Override
    public void toMusicPlayerActivity() {
        // The player activity class is looked up from MusicModule on each call, not cached;
        // without one, a toast names the expected activity.
        Class<? extends Activity> activityClass = MusicModule.getInstance(getActivity()).getMusicPlayerActivity();
        if (activityClass != null) {
            Intent intent = new Intent(getActivity(), activityClass);
            startActivity(intent);
        } else {
            showToast(RemindUtil.getNoActivityRemindText("MMMusicPlayerActivity"));
        }
    }

    @Override
    public void updateUI(Music currentPlayMusic, int playIndex, boolean playing) {
        // Highlights a row only when playIndex lies within musicList and that row has the same id
        // as the playing track. For example, index 3 holding a track with a different id from the
        // one playing is left unhighlighted.
        if (currentPlayMusic != null && playIndex >= 0 && musicList != null && musicList.size() > playIndex) {
            Music music = musicList.get(playIndex);
            if (TextUtils.equals(currentPlayMusic.getId(), music.getId())) {
                musicListAdapter.setSelected(playIndex, playing);
            }
        }
    }

    @Override
    public void noNetwork() {
        showToast(StringResourceManager.getNoNetworkStringId(getActivity()));
    }

    @Override
    public void onSearchTextChanged(String keyWords) {

    }

    @Override
    public void onStartSearch(String keyWords) {
        keywords = keyWords;
        currentPage = 1;

        // orginalDatas is cleared together with musicList so index-based play keeps matching rows
        // after the new search.
        musicList.clear();
        orginalDatas.clear();
        musicListAdapter.setData(musicList);

        // The footer is re-added because the previous search may have removed it after its last
        // page.
        addFooter();
        loadData(currentPage);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer is not selectable, so position here refers to a row and indexes orginalDatas.
        presenter.playMusic(orginalDatas, position, true);
    }

    @Override
    public void onClick(INetMusicListItemView itemView, Music music) {
        presenter.handleDownloadButtonClickEvent(itemView, music);
    }

    @Override
    public void onCollectButtonClick(IMusicItemView itemView, Music music) {
        presenter.handleCollectButtonClickEvent(itemView, music);
    }

    @Override
    public void onClick(View v) {
        // Play buttons carry the tag "btn_play"; their Music and row position are stored as keyed
        // tags under ids from IDs.
        if (TextUtils.equals(v.getTag().toString(), "btn_play")) {
            Music music = (Music) v.getTag(IDs.getTagItemDataId(getActivity()));
            int position = (Integer) v.getTag(IDs.getTagItemPositionId(getActivity()));
            presenter.handlePlayButtonClickEvent(orginalDatas, music, position);
        }
    }

    @Override
    public void onDownloadStatusChange(Music music) {
        // Shows the "added" toast only when the track starts waiting in the download list.
        if (music.getDownloadInfo().getStatus() == DownloadStatus.STATUS_WAIT){
            showToast(StringResourceManager.getDownloadAddedStringId(getActivity()));
        }
    }

    @Override
    public void onDownloadError(Music info, Throwable error) {
        // Only DownloadException messages are shown; other errors produce no toast.
        if (error instanceof DownloadException) {
            showToast(error.getMessage());
        }
    }

    @Override
    public void onMusicCollectedStateChange(Music music) {
        musicListAdapter.onMusicCollectedStateChange(music);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is released after the fragment's own teardown in super.onDestroy().
        presenter.destroy();
    }
}
