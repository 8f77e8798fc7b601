/*
 * Lists the music of a Bluetooth device source and fills it in batch by batch as the device
 * reports it. startLoadMusic stores the manager and asks the presenter to load; if the fragment is
 * not set up yet, initData starts the load later. Progress callbacks append each batch to
 * musicList and the adapter, while showLoading and onLoadMusic add and remove a single loading
 * footer. A tap hands musicList and the tapped position to the presenter for playback.
 */
package com.elvilio.lib.musicmodule.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceMusicManager;
import com.elvilio.lib.musicmodule.MusicModule;
import com.elvilio.lib.musicmodule.adapter.BluetoothMusicListAdapter;
import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.error.MMError;
import com.elvilio.lib.musicmodule.presenter.BluetoothDeviceMusicPresenter;
import com.elvilio.lib.musicmodule.view.BluetoothMusicsView;
import com.elvilio.lib.musicmodule.widget.Footer4List;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙音乐的BaseFragment
 */
abstract class BluetoothDeviceMusicBaseFragment extends BaseListFragment implements BluetoothMusicsView{
    private List<Music> musicList;
    private BluetoothDeviceMusicPresenter presenter;
    private Footer4List footer;
    private BluetoothMusicListAdapter adapter;
    private BluetoothDeviceMusicManager.IBluetoothDeviceMusicManager musicManager;

    /**
     * Can be called before or after initBase. Before it, only the manager is kept. After it, the
     * list and adapter are emptied so a new source does not add to the old rows, and loading
     * starts at once.
     */
    protected void startLoadMusic(BluetoothDeviceMusicManager.IBluetoothDeviceMusicManager musicManager){
        this.musicManager = musicManager;
        if(musicList != null){
            musicList.clear();
            adapter.setData(musicList);
        }
        if(presenter != null){
            presenter.loadMusic(musicManager);
        }
    }

    public void cancelLoadMusic(){
        if(presenter != null){
            presenter.cancelLoadMusic();
        }
    }

    @Override
    protected void initBase() {
        musicList = new ArrayList<>();
        presenter = new BluetoothDeviceMusicPresenter(getActivity(), this);
        adapter = new BluetoothMusicListAdapter(getActivity());

    }

    private void addFooter(){
        // These guards keep at most one footer on the list. The loading footer is not selectable,
        // so a tap on it reaches no onItemClick with a position past musicList.
        if(listView.getFooterViewsCount() == 0) {
            listView.addFooterView(footer, null, false);
        }
    }

    private void removeFooter(){
        if(listView.getFooterViewsCount() > 0) {
            listView.removeFooterView(footer);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        footer = new Footer4List(getActivity());
        listView.setFooterDividersEnabled(false);
        // Adding and then removing the footer before setAdapter makes the ListView wrap its
        // adapter for headers and footers. Older Android versions need this wrapping so that
        // addFooterView still works when showLoading calls it later.
        addFooter();
        removeFooter();
        setAdapter(adapter);
    }

    @Override
    protected void initData() {
        if(musicManager != null){
            presenter.loadMusic(musicManager);
        }
    }

    @Override
    public void onLoadMusic(List<? extends Music> musics, int playIndex) {
        // Loading has finished, so the footer added by showLoading is taken off.
        removeFooter();
    }

    @Override
    public void onLoading(int loaded, int total, List<? extends Music> musics) {
        // Each batch is appended, so musicList grows to everything received so far, and the
        // adapter is reset to that full list.
        musicList.addAll(musics);
        adapter.setData(musicList);
        // The whole accumulated list goes to the presenter with index -1 and both flags false.
        // onItemClick, by contrast, passes the tapped position and true, true.
        presenter.playMusic(musicList, -1, false, false);
    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadCancel(int loaded, int total, List<? extends Music> musics) {

    }

    @Override
    public void showLoading() {
        addFooter();
    }

    @Override
    public void hideLoading() {

    }


    @Override
    public void onLoadError(MMError error) {

    }

    @Override
    public void updateUI(Music music, int playIndex, boolean isPlaying) {
        adapter.setSelected(playIndex, isPlaying);
    }

    @Override
    public void toMusicPlayerActivity() {
        Class<? extends Activity> musicPlayerActivity = MusicModule.getInstance(getActivity()).getMusicPlayerActivity();
        if(musicPlayerActivity != null){
            Intent intent = new Intent(getActivity(), musicPlayerActivity);
            startActivity(intent);
        }else{
            showToast(RemindUtil.getNoActivityRemindText("MMMusicPlayerActivity"));
        }
    }

    @Override
    public void onMusicCollectedStateChange(Music music) {

    }

    /**
     * 点击播放音乐，并跳转到播放详情页面
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        presenter.playMusic(musicList, position, true, true);
    }

    public void clearData(){
        if(adapter != null){
            adapter.removeAll();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }
}
