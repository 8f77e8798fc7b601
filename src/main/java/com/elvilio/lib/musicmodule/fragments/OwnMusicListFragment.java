/*
 * Base fragment for a list of the user's own music. It joins a presenter to a list adapter, acts
 * as the presenter's view, and turns row button clicks into presenter calls. initBase resolves the
 * tag IDs and gets the presenter and adapter from subclass hooks. It then installs either the
 * adapter itself or a slide-expandable wrapper around it. Loading starts in initData, or, when
 * lazy loading is on, when the fragment first becomes visible. The presenter pushes results back
 * through setMusics, updateUI and removeItem, and musicList keeps the last list so that taps can
 * be forwarded by position.
 */
package com.elvilio.lib.musicmodule.fragments;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.elvilio.lib.musicmodule.MusicModule;
import com.elvilio.lib.musicmodule.adapter.MusicListAdapter;
import com.elvilio.lib.musicmodule.adapter.expand.SlideExpandableListAdapter;
import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.error.MMError;
import com.elvilio.lib.musicmodule.manager.ClassManager;
import com.elvilio.lib.musicmodule.manager.IDs;
import com.elvilio.lib.musicmodule.presenter.MyMusicsPresenter;
import com.elvilio.lib.musicmodule.view.MyMusicsView;
import com.elvilio.lib.musicmodule.view.itemview.IMusicItemView;

import java.util.List;

/**
 * 展示有属于自己的音乐List的Fragment的基类，比如：手机音乐<br>
 */
public abstract class OwnMusicListFragment extends BaseListFragment implements MyMusicsView, View.OnClickListener {
    /**
     * Row adapter from getAdapter. All data and selection updates go to it, even when
     * expandableListAdapter wraps it.
     */
    private MusicListAdapter adapter;
    /**
     * Stays null unless isExpandable returned true in initBase, which is why removeItem checks it
     * before collapsing.
     */
    private SlideExpandableListAdapter expandableListAdapter;
    private MyMusicsPresenter presenter;
    /**
     * Last list passed to setMusics. Item and play-button taps pass it to the presenter with a
     * position, so those positions index into this list.
     */
    private List<? extends Music> musicList;
    /**
     * Set on the first visible hint, so setUserVisibleHint calls loadMusics at most once per
     * instance.
     */
    private boolean load;
    /**
     * Resource IDs under which each row's buttons store their Music and their position as keyed
     * view tags; onClick reads them back.
     */
    private int tagDataId;
    private int tagPositionId;

    @Override
    protected void initBase() {
        tagDataId = IDs.getTagItemDataId(getActivity());
        tagPositionId = IDs.getTagItemPositionId(getActivity());
        // Both come from abstract hooks that subclasses implement. The presenter and adapter must
        // exist before the listeners below are attached or can fire.
        presenter = getPresenter();
        adapter = getAdapter();
        // This fragment's onClick handles both the play and delete buttons and tells them apart by
        // the view's plain tag string.
        adapter.setOnPlayButtonClickListener(this);
        adapter.setOnDeleteButtonClickListener(this);
        adapter.setOnCollectButtonClickListener(new IMusicItemView.OnCollectButtonClickListener() {
            @Override
            public void onCollectButtonClick(IMusicItemView itemView, Music data) {
                // Toggles on the song's current flag: a collected song is uncollected, any other
                // song is collected.
                if (data.isCollected()) {
                    presenter.cancelCollectMusic(data);
                } else {
                    presenter.collectMusic(data);
                }
            }
        });
        if (isExpandable()) {
            int expandbleToggleBtnId = IDs.getExpandableToggleButtonId(getActivity());
            int expandbleId = IDs.getExpandableId(getActivity());
            // Wraps the row adapter and gives it the toggle-button ID and the expandable-area ID,
            // so rows can slide open.
            expandableListAdapter = new SlideExpandableListAdapter(adapter, expandbleToggleBtnId, expandbleId);
            setAdapter(expandableListAdapter);
        } else {
            setAdapter(adapter);
        }
    }

    @Override
    protected void initData() {
        // With lazy loading on, the load waits for setUserVisibleHint instead.
        if (!isLazyLoad()) {
            presenter.loadMusics();
        }
    }

    /**
     * 设置当前fragment实例化的Presenter
     *
     * @return
     */
    public abstract MyMusicsPresenter getPresenter();

    /**
     * 设置当前fragment的Adapter
     *
     * @return
     */
    public abstract MusicListAdapter getAdapter();

    /**
     * 是否是一个可扩展的ListView
     *
     * @return
     */
    public abstract boolean isExpandable();

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row taps play from the tapped position with the last argument true, while the play
        // button passes false.
        presenter.playMusic(musicList, position, true);
    }

    @Override
    public void setMusics(List<? extends Music> musics, int index) {
        showEmptyViewNeccessary();
        // Caching the list here keeps later tap positions in step with the list the presenter
        // receives.
        musicList = musics;
        adapter.setData(musics);
        adapter.setSelected(index);
    }

    @Override
    public void showLoading() {
        // TODO 显示加载效果
    }

    @Override
    public void hideLoading() {
        // TODO 关闭加载效果
    }

    @Override
    public void onLoadError(MMError error) {
        // Errors appear only as the empty-list text.
        setEmptyText(error.getMassage());
    }

    @Override
    public void updateUI(Music currentMusic, int playIndex, boolean playing) {
        // Only the selected row and the playing flag change; currentMusic is not used.
        adapter.setSelected(playIndex, playing);
    }

    @Override
    public void toMusicPlayerActivity() {
        // The player activity class is looked up through MusicModule. When it is null, a toast
        // names the expected activity and nothing is started.
        Class<? extends Activity> activityClass = MusicModule.getInstance(getActivity()).getMusicPlayerActivity();
        if (activityClass != null) {
            Intent intent = new Intent(getActivity(), activityClass);
            startActivity(intent);
        } else {
            showToast(RemindUtil.getNoActivityRemindText(ClassManager.NAME_MUSIC_PLAYER_ACTIVITY));
        }
    }

    @Override
    public void removeItem(int position) {
        adapter.remove(position);
        // In expandable mode, the last opened row is also collapsed after the removal.
        if (expandableListAdapter != null) {
            expandableListAdapter.collapseLastOpen();
        }
    }

    @Override
    public void onDownloadStatusChange(Music info) {
        // 下载状态改变，不在列表界面作处理
    }

    @Override
    public void onDownloadError(Music info, Throwable error) {
        // 下载有错误，不在列表界面作处理
    }

    @Override
    public void onMusicCollectedStateChange(Music music) {
        adapter.onMusicCollectedStateChange(music);
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by a plain tag of "btn_delete" or "btn_play", and any other tag
        // is ignored. Delete passes the stored Music and position, while play passes only the
        // position.
        if (TextUtils.equals("btn_delete", v.getTag().toString())) {
            presenter.deleteMusic(getActivity(), (Music) v.getTag(tagDataId), (Integer) v.getTag(tagPositionId));
        } else if (TextUtils.equals("btn_play", v.getTag().toString())) {
            presenter.playMusic(musicList, (Integer) v.getTag(tagPositionId), false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !load) {
            load = true;
            presenter.loadMusics();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is released after the fragment's own teardown.
        presenter.destroy();
    }
}
