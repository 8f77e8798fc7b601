/*
 * Shows the albums the user has collected from the ximalaya source. A CollectAlbumsPresenter
 * fetches them into a CollectAlbumListAdapter, and its callbacks drop cancelled albums or open an
 * album's song list. Tapping an album goes through the presenter only when a network is available.
 * The list's empty text is attached only once results arrive.
 */
package com.zenvaria.app.icarplayer.act;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvaria.app.icarplayer.R;
import com.zenvaria.app.icarplayer.view.TitleView;
import com.elvilio.lib.musicmodule.adapter.CollectAlbumListAdapter;
import com.elvilio.lib.musicmodule.bean.MAlbum;
import com.elvilio.lib.musicmodule.presenter.CollectAlbumsPresenter;
import com.elvilio.lib.musicmodule.view.CollectAlbumsView;
import com.elvilio.lib.musicmodule.view.itemview.IAlbumListItemView;

import java.util.List;

public class MyStoreListActivity extends BaseActivity implements CollectAlbumsView,AdapterView.OnItemClickListener{
    private ListView listView;
    private CollectAlbumListAdapter adapter;
    private TextView emptyTv;
    private CollectAlbumsPresenter presenter;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                this.finish();
                break;
            case R.id.right_btn:
                startMusicPlayerActivity();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_store;
    }

    @Override
    public void initBase() {
        // The presenter is made here, before initUI, because the subscribe-button listener and
        // initData both call it.
        presenter = new CollectAlbumsPresenter(this,this);
    }

    @Override
    public void initUI() {
        TitleView titleView = (TitleView)this.findViewById(R.id.titleView);
        titleView.setOnClickListener(this);
        emptyTv = (TextView)findViewById(R.id.empty_view);
        listView = (ListView)findViewById(R.id.album_list_lv);
        listView.setOnItemClickListener(this);
        adapter = new CollectAlbumListAdapter(this);
        adapter.setOnSubscribeButtonClickListener(new IAlbumListItemView.OnSubscribeButtonClickListener() {
            @Override
            public void onClick(IAlbumListItemView view, MAlbum data) {
                // The row view is not used, and the presenter is given the album with a false
                // flag.
                presenter.handleCancelCollectButtonClickEvent(MyStoreListActivity.this,data, false);
            }
        });
        listView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        presenter.getCollectedAlbums("ximalaya");
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // When offline a toast is shown and the tap is ignored. Otherwise the tapped row must be
        // an IAlbumListItemView, whose attached album goes to the presenter.
        if (checkNetwork(true)) {
            presenter.handleAlbumItemClick(((IAlbumListItemView)view).getAttachData());
        }
    }

    @Override
    public void onCancelCollectAlbum(MAlbum removeAlbum) {
        // Removes by album object rather than by position.
        adapter.remove(removeAlbum);
    }

    @Override
    public void setCollectAlbums(List<MAlbum> collectedAlbums) {
        // The empty view is attached only here, so the empty text does not show while the first
        // load is still running.
        listView.setEmptyView(emptyTv);
        adapter.setData(collectedAlbums);
    }

    @Override
    public void showMusicList(MAlbum album) {
        Intent intent = new Intent(this,MusicListActivity.class);
        intent.putExtra("album",album);
        startActivity(intent);
    }
}
