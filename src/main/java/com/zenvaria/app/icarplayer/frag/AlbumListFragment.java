/*
 * Shows a paged list of albums fetched through OpenPlatformAlbumsModel, either by an AlbumCategory
 * or by a keyword string, chosen by the query type in the fragment arguments. The first page loads
 * on creation, and later pages load whenever the list comes to rest with its footer row in view. A
 * loading flag keeps one request in flight at a time. Each successful page is appended to
 * allAlbums and handed to the adapter, and the footer either shows a failure text or is removed
 * after the last page. Tapping an album opens MusicListActivity, and the subscribe button toggles
 * collection through the same model.
 */
package com.zenvaria.app.icarplayer.frag;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenvaria.app.icarplayer.R;
import com.zenvaria.app.icarplayer.act.MusicListActivity;
import com.google.gson.Gson;
import com.elvilio.lib.musicmodule.adapter.PlatformAlbumListAdapter;
import com.elvilio.lib.musicmodule.bean.AlbumCategory;
import com.elvilio.lib.musicmodule.bean.MAlbum;
import com.elvilio.lib.musicmodule.callback.PageLoadCallback;
import com.elvilio.lib.musicmodule.error.MMError;
import com.elvilio.lib.musicmodule.model.OpenPlatformAlbumsModel;
import com.elvilio.lib.musicmodule.view.itemview.IAlbumListItemView;
import com.elvilio.lib.musicmodule.widget.Footer4List;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 专辑列表页
 * 查询类型  getArguments().getString(QUERY_TYPE)
 * 查询需要的数据  getArguments().getSerializable(EXTRA_DATA) 或 getArguments().getString(EXTRA_DATA);
 */
public class AlbumListFragment extends BaseFragment {

    public static final String QUERY_TYPE = "query_type";
    public static final String EXTRA_DATA = "extra_data";

    /**
     * 查询类型 通过专辑分类来查询
     */
    public static final String QUERY_TYPE_ALBUM_CODE = "album_code";
    /**
     * 查询类型 通过名称来查询
     */
    public static final String QUERY_TYPE_ALBUM_NAME = "album_name";

    private ListView albumListLv;
    private List<MAlbum> albumlist = new ArrayList<MAlbum>();
    private List<MAlbum> allAlbums = new ArrayList<MAlbum>();
    private PlatformAlbumListAdapter adapter;

    private Footer4List footView;

    private int limitNum = 12;
    /**
     * Pages start at 1. Both counters are overwritten from each successful response, and the
     * starting totalPage of 1 blocks scroll loading until the first page has answered.
     */
    private int currentPage = 1;
    private int totalPage = 1;

    private OpenPlatformAlbumsModel albumsModel;
    private boolean loading;

    private String queryType;
    private String extraData;

    /**
     * A String extra is stored with putString, any other Serializable with putSerializable, and
     * anything else, including null, is left out. The category query reads EXTRA_DATA with
     * getSerializable and the keyword query with getString, so the kind of extra must match the
     * query type.
     */
    public static AlbumListFragment getInstance(String queryType, Object extraData) {
        AlbumListFragment fragment = new AlbumListFragment();
        Bundle arg = new Bundle(2);
        arg.putString(QUERY_TYPE, queryType);
        if (extraData instanceof String) {
            arg.putString(EXTRA_DATA, (String) extraData);
        } else if (extraData instanceof Serializable) {
            arg.putSerializable(EXTRA_DATA, (Serializable) extraData);
        }
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    protected void initBase() {
        albumsModel = new OpenPlatformAlbumsModel(getActivity());
        adapter = new PlatformAlbumListAdapter(getActivity());
        adapter.setOnSubscribeButtonClickListener(new IAlbumListItemView.OnSubscribeButtonClickListener() {
            @Override
            public void onClick(IAlbumListItemView itemView, MAlbum album) {
                if (album.isStore()) {
                    albumsModel.cancelCollectAlbum(album);
                } else {
                    albumsModel.collectAlbum(album);
                }
                // The state is read again after the model call, so the button shows whatever
                // isStore reports once collectAlbum or cancelCollectAlbum has returned.
                itemView.onSubscribeStateChange(album.isStore());
            }
        });
        // Any query type other than album_code, including a missing one, takes the keyword search
        // path in getAlbumList.
        queryType = getArguments().getString(QUERY_TYPE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_listview_layout;
    }

    @Override
    protected void initView() {
        albumListLv = (ListView) findViewById(R.id.listview);
        albumListLv.setOnScrollListener(scrollListener);
        footView = new Footer4List(getActivity());
        // The footer is added before setAdapter and counts as one extra row after the albums.
        albumListLv.addFooterView(footView);
        albumListLv.setAdapter(adapter);
        albumListLv.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void initData() {
        getAlbumList(currentPage);
    }


    /**
     * One past the index of the last visible row, refreshed on every scroll callback.
     */
    private int lastItem;

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // load the next page once the list stops at the footer
            if (SCROLL_STATE_IDLE == scrollState && lastItem == adapter.getCount() + 1) {
                if (currentPage < totalPage) {
                    getAlbumList(currentPage + 1);
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            lastItem = firstVisibleItem + visibleItemCount;
        }
    };


    /**
     * Returns at once while a request is outstanding; only onError and onSuccess clear the flag.
     * Without a network only the footer text changes, and loading is left false.
     */
    private void getAlbumList(int page) {
        if (checkNetwork(true)) {
            if (loading) {
                return;
            }
            loading = true;
            if (QUERY_TYPE_ALBUM_CODE.equals(queryType)) {
                // An extra that is not an AlbumCategory throws ClassCastException here.
                AlbumCategory category = (AlbumCategory) getArguments().getSerializable(EXTRA_DATA);
                albumsModel.loadAlbums(category, page, new PageLoadCallback<MAlbum>() {
                    @Override
                    public void onLoadSuccess(List<MAlbum> list, int totalPage, int currentPage) {
                        onSuccess(list, totalPage, currentPage);
                    }

                    @Override
                    public void onLoadFailed(MMError error) {
                        onError(error.getCode(), error.getMassage());
                    }
                });
            } else {
                String keywords = getArguments().getString(EXTRA_DATA);
                albumsModel.searchXimalayaAlbums(keywords, page, new PageLoadCallback<MAlbum>() {
                    @Override
                    public void onLoadFailed(MMError error) {
                        onError(error.getCode(), error.getMassage());
                    }

                    @Override
                    public void onLoadSuccess(List<MAlbum> list, int totalPage, int currentPage) {
                        onSuccess(list, totalPage, currentPage);
                    }
                });
            }
        } else {
            footView.hideProgressBar();
            footView.setText(R.string.load_fail_please_check_network);
        }
    }

    /**
     * Every failure, on any page, re-enables loading and shows the same no-result text in the
     * footer.
     */
    private void onError(int code, String msg) {
        loading = false;
        footView.hideProgressBar();
        footView.setText(R.string.no_album_search_result);
    }

    /**
     * A null list only clears the loading flag and keeps the previous page counters, so the same
     * page is requested again on the next idle stop at the footer.
     */
    private void onSuccess(List<MAlbum> albums, int totalPage, int currentPage) {
        loading = false;
        if (albums != null) {
            this.totalPage = totalPage;
            this.currentPage = currentPage;
            onSuccess(albums);
        }
    }

    /**
     * An empty page keeps the footer and shows the no-result text. After a non-empty page with
     * currentPage 3 and totalPage 3, the footer is removed, which also ends scroll loading.
     */
    private void onSuccess(List<MAlbum> albums) {
        if (albums != null && albums.size() > 0) {
            allAlbums.addAll(albums);
            adapter.setData(allAlbums);
            if (currentPage >= totalPage) {
                albumListLv.removeFooterView(footView);
            }
        } else {
            footView.hideProgressBar();
            footView.setText(R.string.no_album_search_result);
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (!checkNetwork(true)) {
                return;
            }
            // The footer row has position allAlbums.size(), so this check ignores taps on it; the
            // album is taken from the row view's tag rather than from allAlbums.
            if (!allAlbums.isEmpty() && position <= allAlbums.size() - 1) {
                MAlbum album = (MAlbum) view.getTag(R.id.tag_item_data);
                Intent i = new Intent(getActivity(), MusicListActivity.class);
                i.putExtra("album", album);
                startActivity(i);
            }
        }
    };


    /**
     * Deserializes JSON into the given type with a new Gson; any parse error yields null.
     */
    protected <T> T parse(String json, Type cls) {
        T result = null;
        try {
            Gson gson = new Gson();
            result = gson.fromJson(json, cls);
        } catch (Exception e) {
        }
        return result;
    }
}
