/*
 * Lists the user's collected songs through a CollectMusicsPresenter, which loads the list into a
 * CollectMusicListAdapter via setMusics. The presenter also plays a tapped row and can open the
 * player screen via toMusicPlayerActivity. Tapping a row's collect button asks the presenter to
 * cancel that collection and updates the row at once. A row is dropped from the adapter through
 * removeItem. The presenter is destroyed with the activity.
 */
package com.zenvaria.app.icarplayer.act;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenvaria.app.icarplayer.R;
import com.zenvaria.app.icarplayer.musicmodule.activity.MMMusicPlayerActivity;
import com.zenvaria.app.icarplayer.view.TitleView;
import com.elvilio.lib.musicmodule.adapter.CollectMusicListAdapter;
import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.error.MMError;
import com.elvilio.lib.musicmodule.presenter.CollectMusicsPresenter;
import com.elvilio.lib.musicmodule.view.CollectMusicsView;
import com.elvilio.lib.musicmodule.view.itemview.IMusicItemView;

import java.util.List;

public class MyLoveMusicActivity extends BaseActivity implements CollectMusicsView{
    private CollectMusicListAdapter adapter;
    private CollectMusicsPresenter presenter;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_btn:
                finish();
                break;
            case R.id.right_btn:
                startMusicPlayerActivity();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_love_music;
    }

    @Override
    public void initBase() {
        // The adapter and presenter made here are used by initUI and initData, so they must exist
        // before either runs.
        adapter = new CollectMusicListAdapter(this);
        adapter.setOnCollectButtonClickListener(new IMusicItemView.OnCollectButtonClickListener() {
            @Override
            public void onCollectButtonClick(IMusicItemView v, Music data) {
                // The row index goes to the presenter along with the song, so removeItem can later
                // drop that row by position.
                presenter.cancelCollect(MyLoveMusicActivity.this,data,v.getIndex());
                // The row's collected look is updated right away, without waiting for a presenter
                // callback.
                v.onMusicCollectedStateChange(data);
            }
        });
        presenter = new CollectMusicsPresenter(this,this);
    }

    @Override
    public void initUI() {
        TitleView titleView = (TitleView)this.findViewById(R.id.titleView);
        titleView.setOnClickListener(this);
        View emptyView = this.findViewById(R.id.empty_view);
        ListView lv = (ListView)findViewById(R.id.music_list_lv);
        lv.setOnItemClickListener(itemClickListener);
        // The empty view shows while the adapter has no rows, including before the presenter
        // delivers the list.
        lv.setEmptyView(emptyView);
        lv.setAdapter(adapter);
    }

    @Override
    public void initData() {
        presenter.getCollectMusics();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void removeItem(int index) {
        adapter.remove(index);
    }

    @Override
    public void setMusics(List<? extends Music> list, int index) {
        // The index argument is not used here, and the whole list replaces the adapter's data.
        adapter.setData(list);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The whole list is passed with the tapped position, so the presenter can play from
            // that song within the list.
            presenter.playMusic(adapter.getData(),position);
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onLoadError(MMError error) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void updateUI(Music music, int index, boolean collected) {

    }

    @Override
    public void onDownloadError(Music music, Throwable throwable) {

    }

    @Override
    public void onDownloadStatusChange(Music music) {

    }

    @Override
    public void onCollectStateChange(Music music, int index, boolean collected) {

    }

    @Override
    public void onMusicCollectedStateChange(Music music) {

    }

    @Override
    public void toMusicPlayerActivity() {
        Intent intent = new Intent(this,MMMusicPlayerActivity.class);
        startActivity(intent);
    }
}
