/*
 * Lists the albums of an open platform, either for one category or for a keyword search on a
 * channel, loading them page by page. The factory methods store the mode and its inputs in the
 * arguments, initBase reads them back, and loadData sends each page request to the presenter for
 * that mode. Results arrive in setAlbums, which appends them to albumList and pushes the list to
 * the adapter. The list footer doubles as the "more pages" flag, since the scroll listener only
 * asks for the next page while it is attached. A new search through onStartSearch resets the list,
 * page and footer before loading page 1.
 */
package com.elvilio.lib.musicmodule.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elvilio.lib.musicmodule.MusicModule;
import com.elvilio.lib.musicmodule.adapter.PlatformAlbumListAdapter;
import com.elvilio.lib.musicmodule.bean.AlbumCategory;
import com.elvilio.lib.musicmodule.bean.MAlbum;
import com.elvilio.lib.musicmodule.bean.SearchChannelResponse;
import com.elvilio.lib.musicmodule.error.MMError;
import com.elvilio.lib.musicmodule.listener.OnSearchListener;
import com.elvilio.lib.musicmodule.manager.StringResourceManager;
import com.elvilio.lib.musicmodule.presenter.OpenPlatformAlbumsPresenter;
import com.elvilio.lib.musicmodule.view.OpenPlatformAlbumsView;
import com.elvilio.lib.musicmodule.view.itemview.IAlbumListItemView;
import com.elvilio.lib.musicmodule.widget.Footer4List;

import java.util.ArrayList;
import java.util.List;

/**
 * 开放平台的专辑列表界面
 */
public class OpenPlatformAlbumsFragment extends BaseListFragment
        implements OpenPlatformAlbumsView, IAlbumListItemView.OnSubscribeButtonClickListener, OnSearchListener {

    private static final String EXTRA_TYPE ="type";
    private static final int TYPE_SEARCH_BY_CATEGORY = 1;
    private static final int TYPE_SEARCH_BY_KEYWORDS = 2;

    /**
     * Holds one of the two TYPE_ values; any other value makes loadData do nothing.
     */
    private int type;

    //分类
    private AlbumCategory category;

    //搜索的关键字
    private SearchChannelResponse.SearchChannel searchChannel;
    private String keywords;

    /**
     * Last page the presenter reported as loaded; the next scroll-triggered request asks for
     * currentPage + 1.
     */
    private int currentPage = 1;

    private PlatformAlbumListAdapter albumListAdapter;
    /**
     * Pages loaded since the last search, in order; the adapter is handed this whole list after
     * each append.
     */
    private List<MAlbum> albumList;

    private OpenPlatformAlbumsPresenter albumsPresenter;
    private Class<? extends Activity> musicListActivity;

    private Footer4List footer;

    /**
     * 获取实例
     */
    public static OpenPlatformAlbumsFragment getInstance(AlbumCategory category) {
        OpenPlatformAlbumsFragment fragment = new OpenPlatformAlbumsFragment();
        Bundle bundle = new Bundle(1);
        bundle.putSerializable(EXTRA_TYPE, TYPE_SEARCH_BY_CATEGORY);
        bundle.putSerializable("category", category);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 获取实例
     */
    public static OpenPlatformAlbumsFragment getInstance(SearchChannelResponse.SearchChannel channel, String keywords){
        OpenPlatformAlbumsFragment fragment = new OpenPlatformAlbumsFragment();
        Bundle args = new Bundle(2);
        args.putInt(EXTRA_TYPE, TYPE_SEARCH_BY_KEYWORDS);
        args.putSerializable("search_channel", channel);
        args.putSerializable("search_keywords", keywords);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initBase() {
        albumList = new ArrayList<>();
        albumListAdapter = new PlatformAlbumListAdapter(getActivity());
        albumListAdapter.setOnSubscribeButtonClickListener(this);
        setAdapter(albumListAdapter);

        albumsPresenter = new OpenPlatformAlbumsPresenter(getActivity(), this);

        // Only the inputs of the chosen mode are read; the other mode's fields stay null.
        type = getArguments().getInt(EXTRA_TYPE);
        if (type == TYPE_SEARCH_BY_CATEGORY) {
            category = (AlbumCategory) getArguments().getSerializable("category");
        } else if (type == TYPE_SEARCH_BY_KEYWORDS){
            searchChannel = (SearchChannelResponse.SearchChannel)getArguments().getSerializable("search_channel");
            keywords = getArguments().getString("search_keywords");
        }
    }

    @Override
    protected void initView() {
        super.initView();

        footer = new Footer4List(getActivity());

        // The footer is added here, before any page loads, so the first scroll to the bottom can
        // already ask for page 2.
        listView.setFooterDividersEnabled(false);
        addFooter();

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires once scrolling stops with the last row in view, which is the footer while
                // it is attached. Footer presence is the only check. For example, with totalPage
                // 3, pages 2 and 3 are requested on later scrolls; after page 3, setAlbums removes
                // the footer, so page 4 is never asked for.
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
        loadData(1);
    }

    public void loadData(int page){
        if (type == TYPE_SEARCH_BY_CATEGORY) {
            albumsPresenter.loadAlbums(category, page);
        } else if (type == TYPE_SEARCH_BY_KEYWORDS) {
            albumsPresenter.searchAlbums(searchChannel, keywords, page, false);
        }
    }

    @Override
    public void setAlbums(List<MAlbum> albums, int totalPage, int currentPage) {
        showEmptyViewNeccessary();
        setEmptyText(StringResourceManager.getNoAlbumSearchResultStringId(getActivity()));

        // Appends rather than replaces, so each page adds to the rows already shown; onStartSearch
        // is where the list is cleared.
        albumList.addAll(albums);
        albumListAdapter.setData(albumList);

        // Takes the page number from the presenter, not from the request, so the next scroll asks
        // for the page after the one that actually arrived.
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
        emptyView.setText(error.getMassage());
    }

    @Override
    public void toMusicListActivity(MAlbum album) {
        // The activity class is looked up from MusicModule once and then cached; if the module has
        // none, a toast names the expected activity instead.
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        albumListAdapter.setSelected(position);
        albumsPresenter.handleAlbumItemClick(albumListAdapter.getItem(position));
    }

    @Override
    public void onClick(IAlbumListItemView itemView, MAlbum album) {
        // The presenter handles the subscribe first, then onAlbumCollectStateChange is called.
        // That method's body is empty here, and as a public method it can be overridden to react
        // to the change.
        albumsPresenter.handleSubscribeButtonClick(itemView, album);
        onAlbumCollectStateChange(album);
    }

    public void onAlbumCollectStateChange(MAlbum album){

    }

    @Override
    public void onSearchTextChanged(String keyWords) {

    }

    @Override
    public void onStartSearch(String keyWords) {
        // In category mode loadData does not use keywords, so a new search only changes what is
        // loaded in keyword mode.
        keywords = keyWords;
        currentPage = 1;

        albumList.clear();
        albumListAdapter.setData(albumList);

        // The footer is re-added because the previous search may have removed it after its final
        // page, which would block paging.
        addFooter();
        loadData(currentPage);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        albumsPresenter.destroy();
    }

    /**
     * Copies the activity class only when the config is not null and the class is set; the class
     * sits in a static field, so every config instance shares it.
     */
    private void setConfig(OpenPlatformALbumsFragmentConfig config) {
        if (config != null) {
            if (OpenPlatformALbumsFragmentConfig.musicListActivity != null) {
                musicListActivity = OpenPlatformALbumsFragmentConfig.musicListActivity;
            }
        }
    }

    private static class OpenPlatformALbumsFragmentConfig{

        private static Class<? extends Activity> musicListActivity;

        public OpenPlatformALbumsFragmentConfig setMusicListActivity(
                Class<? extends Activity> musicListActivity) {
            OpenPlatformALbumsFragmentConfig.musicListActivity = musicListActivity;
            return this;
        }
    }
}
