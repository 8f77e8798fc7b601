/*
 * Player screen showing the current track, play controls, a seek bar, a rotating disc image and a
 * sliding playlist. Every playback action goes to a MusicPlayerPresenter, and the screen redraws
 * from that presenter's MusicPlayerView callbacks, mostly through updateUI. initUI registers a
 * broadcast receiver that closes the screen on device plug events and on mode changes made outside
 * the app; a Bluetooth state of 0 also closes it. The seek bar runs on a 0–1000 scale in both
 * directions. onDestroy releases the presenter, stops the disc animation, and removes the
 * Bluetooth listener and the receiver.
 */
package com.zenvaria.app.icarplayer.musicmodule.activity;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.fenmedor.downloadengine.DownloadStatus;
import com.fenmedor.downloadengine.error.DownloadException;
import com.zenvaria.app.icarplayer.R;
import com.zenvaria.app.icarplayer.act.BaseActivity;
import com.zenvaria.app.icarplayer.adapter.PlayListAdapter;
import com.zenvaria.app.icarplayer.application.CustomApplication;
import com.zenvaria.app.icarplayer.util.StringFormatUtil;
import com.zenvaria.app.icarplayer.view.TitleView;
import com.zenvaria.app.icarplayer.widget.SlidingLayer;
import com.zenvaria.app.icarplayer.widget.TextThumbSeekbar;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceManager;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.media.PlayerManager;
import com.elvilio.lib.musicmodule.presenter.MusicPlayerPresenter;
import com.elvilio.lib.musicmodule.utils.WrapImageLoader;
import com.elvilio.lib.musicmodule.view.MusicPlayerView;

import java.util.List;

public class MMMusicPlayerActivity extends BaseActivity
        implements MusicPlayerView, BluetoothDeviceManager.OnBluetoothDeviceConnectionStateChangedListener {

    private TitleView titleView;
    private ImageView playBtn;
    private ImageView playmodeBtn;
    private TextThumbSeekbar seekbar;
    private CheckBox loveCb;

    private SlidingLayer playListLayer;
    private ListView playListLv;
    private PlayListAdapter mAdapter;

    private CustomApplication application;
    private WrapImageLoader imageLoader;

    private ValueAnimator animator;
    /**
     * Disc image rotated by lpRotateAnim while music plays.
     */
    private View lpView; //光碟
    /**
     * Found only in initUIForPlayType for Net and Ximalaya types; while it stays null, updateUI
     * loads no cover.
     */
    private ImageView coverImgIv; //封面

    private MusicPlayerPresenter presenter;
    private boolean isRegister;

    private Music currentMusic;
    private int currentPosition;

    /**
     * True while the user drags the seek bar, so that progress callbacks do not move the thumb
     * under the finger.
     */
    private boolean seekbarOnTrackingTouch;
    /**
     * Set by a playlist tap; after that, updateUI no longer scrolls the list to the current row.
     */
    private boolean userClick;

    /**
     * Base angle that each new animator adds its 0–360 sweep onto, so the disc resumes from where
     * it stopped.
     */
    private float currentDegree; //当前角度
    private boolean animStart;

    /**
     * Collects or uncollects the current track and shows a matching toast; setIfIsLove detaches
     * this listener while it sets the box from code, so that path does not trigger a collect call.
     */
    public CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int id;
            if (isChecked) {
                id = R.string.has_added_into_love;
                presenter.collectMusic(currentMusic);
            } else {
                id = R.string.cancel_love;
                presenter.cancelCollectMusic(currentMusic);
            }
            showToast(id);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_music_player;
    }

    @Override
    public void initBase() {
        // Requires the app's Application class to be CustomApplication, otherwise this cast
        // throws.
        application = (CustomApplication) getApplication();
        imageLoader = WrapImageLoader.getInstance(application);
        mAdapter = new PlayListAdapter(this);
    }

    @Override
    public void initUI() {
        titleView = (TitleView) findViewById(R.id.titleView);
        titleView.setOnClickListener(this);
        titleView.setRightBtnVisibility(false);

        playBtn = (ImageView) findViewById(R.id.play_btn);
        playmodeBtn = (ImageView) findViewById(R.id.playmode_btn);
        seekbar = (TextThumbSeekbar) findViewById(R.id.seekbar);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekbarOnTrackingTouch = false;
                // Converts the thumb to the presenter's 0–1000 scale, for example progress 500 of
                // max 1000 gives 0.5 × 1000 = 500.
                presenter.seekTo((int) (1.0f * seekBar.getProgress() / seekBar.getMax() * 1000));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekbarOnTrackingTouch = true;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
        seekbar.setMax(1000);
        lpView = findViewById(R.id.lp_image);
        // Restores the stored angle before any animation starts.
        ViewHelper.setRotation(lpView, currentDegree);
        registerReceiver();

        // The presenter is created here, and the lines after this one depend on it; listeners set
        // above only reach it when they fire.
        presenter = new MusicPlayerPresenter(this, this);
        playmodeBtn.setImageResource(presenter.getCurrentModeImgRes());
        lpRotateAnim(presenter.isPlaying());
        // The playlist views must exist before updateUI, which selects a row in playListLv.
        initPlaylistLayer();
        updateUI();
        presenter.getPlayMusicList();
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        application.addOnBluetoothDeviceConnectionStateChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.pre_btn:
                presenter.prev();
                break;
            case R.id.play_btn:
                presenter.toggle();
                break;
            case R.id.next_btn:
                presenter.next();
                break;
            case R.id.playmode_btn:
                presenter.nextPlayMode();
                break;
            case R.id.play_list_btn:
                showPlaylist();
                break;
            case R.id.hide_layer_btn:
                playListLayer.closeLayer(true);
                break;
            case R.id.download_btn:
                presenter.download(currentMusic);
                break;
        }
    }

    /**
     * Pulls the current track and index from the presenter and refreshes the play button, duration
     * text, title, cover, favourite box and highlighted row; with no current track, only the
     * button and row are updated.
     */
    private void updateUI() {
        currentMusic = presenter.getCurrentMusic();
        this.currentPosition = presenter.getCurrentPosition();
        changePlaybtn();
        if (currentMusic != null) {
            long duration = currentMusic.getDuration();
            seekbar.setTextRight(StringFormatUtil.formatDuration(duration));
            String title = currentMusic.getName();
            titleView.setTitleText(title);
            if (coverImgIv != null) {
                imageLoader.displayImage(currentMusic.getPicpath_l(), coverImgIv, 2, null);
            }
            setIfIsLove(currentMusic);
        }
        mAdapter.setSelected(currentPosition, true);
        if (!userClick) {
            playListLv.setSelection(currentPosition);
        }
    }

    private void setIfIsLove(Music currentMusic) {
        if (loveCb != null) {
            boolean love = presenter.isCollectedMusic(currentMusic);
            // Detaching, setting and reattaching the listener keeps a display refresh from being
            // treated as a user toggle.
            loveCb.setOnCheckedChangeListener(null);
            loveCb.setChecked(love);
            loveCb.setOnCheckedChangeListener(checkedChangeListener);
        }
    }

    private void initPlaylistLayer() {
        playListLayer = (SlidingLayer) findViewById(R.id.playlist_layer);
        playListLv = (ListView) findViewById(R.id.play_list);
        playListLv.setAdapter(mAdapter);
        playListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the playing row toggles play and pause. Tapping any other row records
                // the new index before skipTo, so the highlight moves at once.
                if (currentPosition == position) {
                    presenter.toggle();
                    mAdapter.setSelected(position, !presenter.isPlaying());
                } else {
                    userClick= true;
                    currentPosition = position;
                    mAdapter.setSelected(currentPosition, true);
                    presenter.skipTo(position);
                }
            }
        });
        findViewById(R.id.hide_layer_btn).setOnClickListener(this);
    }

    private void changePlaybtn() {
        int id;
        // Same icon mapping as onMusicStateChange; the null check covers calls made before playBtn
        // is found.
        if (presenter.isPlaying()) {
            id = R.drawable.btn_play_large_selector;
        } else {
            id = R.drawable.btn_stop_large_selector;
        }
        if (playBtn != null) {
            playBtn.setImageResource(id);
        }
    }

    private void showPlaylist() {
        // Refreshes the row highlight from the presenter's playing state before the layer is
        // opened or closed.
        mAdapter.setSelected(currentPosition, presenter.isPlaying());
        if (playListLayer.isOpened()) {
            playListLayer.closeLayer(true);
        } else {
            playListLayer.openLayer(true);
        }
    }

    private BroadcastReceiver hotplugReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Read on every broadcast, but it is used only for the card and USB actions.
            int mode = application.getMusicManagerMode();
            final String action = intent.getAction();
            if ("mode_change".equals(action)) {
                int newMode = intent.getIntExtra("new_mode", 0);
                int oldMode = intent.getIntExtra("old_mode", 0);
                // A missing extra counts as an in-app change, so the screen closes only for a real
                // mode change marked as coming from outside the app.
                boolean modeChangeInApp = intent.getBooleanExtra("mode_change_in_app", true);
                if (newMode != oldMode && !modeChangeInApp) {
                    MMMusicPlayerActivity.this.finish();
                }
            } else {
                // Any broadcast with plug_in true closes the screen, whatever its action.
                boolean hasPlug = intent.getBooleanExtra("plug_in", false);
                if (hasPlug) {
                    //有设备插入时退出
                    MMMusicPlayerActivity.this.finish();
                } else if ("tf_card_plug_changed".equals(action)) {
                    // A card change with no plug-in closes the screen and tears down the Bluetooth
                    // player only when the application mode is 1; the USB branch does the same for
                    // mode 2.
                    if (mode == 1) {
                        MMMusicPlayerActivity.this.finish();
                        PlayerManager.getInstance(MMMusicPlayerActivity.this).destroyBluetoothPlayer();
                    }
                } else if ("usb_plug_changed".equals(action)) {
                    if (mode == 2) {
                        MMMusicPlayerActivity.this.finish();
                        PlayerManager.getInstance(MMMusicPlayerActivity.this).destroyBluetoothPlayer();
                    }
                }
            }
        }
    };

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        // Priority only affects ordered broadcasts, where this receiver is placed relative to
        // others.
        filter.setPriority(2);
        filter.addAction("tf_card_plug_changed");
        filter.addAction("usb_plug_changed");
        filter.addAction("mode_change");
        registerReceiver(hotplugReceiver, filter);
        // Lets onDestroy unregister only a receiver that was actually registered.
        isRegister = true;
    }

    private void lpRotateAnim(boolean start) {
        animStart = true;
        // For Net playback, neither starting nor stopping touches the animator, so the disc keeps
        // whatever state it had.
        if (PlayerManager.getPlayType() == PlayerManager.PlayType.Net) {
            //网络播放时光碟不转动
        } else {
            if (start) {
                if (animator != null) {
                    // Detached and ended so the replaced animator stops; the new one goes on from
                    // the angle it reached.
                    animator.removeAllUpdateListeners();
                    animator.end();
                    currentDegree = ViewHelper.getRotation(lpView);
                }
                // One turn every 15 s, repeating forever at linear speed. Each frame draws base
                // plus sweep, so stopping at 90° and then reaching a sweep of 45 shows 135°.
                animator = ValueAnimator.ofFloat(0, 360);
                animator.setDuration(15000);
                animator.setRepeatMode(ValueAnimator.RESTART);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setInterpolator(new LinearInterpolator());
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        float degree = (float) animator.getAnimatedValue();
                        if (animator.isRunning()) {
                            ViewHelper.setRotation(lpView, currentDegree + degree);
                        }
                    }
                });
                animator.start();
            } else {
                if (animator != null) {
                    animator.removeAllUpdateListeners();
                    animator.end();
                    // Stores the angle reached, so the next start continues from it.
                    currentDegree = ViewHelper.getRotation(lpView);
                }
            }
        }
    }

    @Override
    public void onDownloadError(Music music, Throwable throwable) {
        // Only DownloadException messages are shown; other errors are dropped without a message.
        if (throwable instanceof DownloadException) {
            showToast(throwable.getMessage());
        }
    }

    @Override
    public void onDownloadStatusChange(Music music) {
        // The toast appears only when the download enters the waiting state, not on other status
        // changes.
        if (music.getDownloadInfo() != null && music.getDownloadInfo().getStatus() == DownloadStatus.STATUS_WAIT) {
            showToast(R.string.start_download);
        }
    }

    @Override
    public void initUIForPlayType(PlayerManager.PlayType type) {
        // Online types reveal the download view (the favourite box stays hidden) and rerun updateUI
        // to fill them; Bluz disables seeking; a null type loads phone music.
        if (type != null && (type == PlayerManager.PlayType.Net || type == PlayerManager.PlayType.Ximalaya)) {
            findViewById(R.id.down_love_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.download_btn).setOnClickListener(this);
            coverImgIv = (ImageView) findViewById(R.id.cover_img);
            loveCb = (CheckBox) findViewById(R.id.love_btn);
            loveCb.setVisibility(View.GONE);
            findViewById(R.id.lp_layout).setVisibility(View.GONE);
            updateUI();
        } else if (type != null && type == PlayerManager.PlayType.Bluz) {
            seekbar.setEnabled(false);
        } else if (type == null) {
            presenter.loadPhoneMusic();
        }
    }

    @Override
    public void onLoopModeChanged(int mode) {
        playmodeBtn.setImageResource(presenter.getModeImgRes(mode));
        showToast(presenter.getModeTextRes(mode));
    }

    @Override
    public void onMusicBuffering(int percent) {
        // Maps buffered percent onto the 0–1000 bar, for example 40% gives 400; 0% also shows a
        // buffering toast.
        seekbar.setSecondaryProgress((int) (seekbar.getMax() * percent / 100f));
        if (percent == 0) {
            showToast(R.string.buffering);
        }
    }

    @Override
    public void onMusicChange(Music music, int pos, boolean isPlaying) {
        updateUI();
    }

    @Override
    public void onMusicError(int what, int extra) {
        // Only MEDIA_ERROR_SYSTEM is handled, by a toast and a skip to the next track; other
        // errors are ignored.
        if (extra == MediaPlayer.MEDIA_ERROR_SYSTEM) { //文件不存在或损坏
            showToast(R.string.file_not_exist_or_damaged);
            presenter.next();
        }
    }

    @Override
    public void onMusicProgress(long total, long current, int progress) {
        String currentText = StringFormatUtil.formatDuration(current);
        if (!seekbarOnTrackingTouch) {
            // progress is on the same 0–1000 scale, so progress 250 puts the thumb at 250. While
            // the user is dragging, both the thumb and the total-time text are left alone.
            seekbar.setProgress((int) (seekbar.getMax() * progress / 1000f), currentText);
            seekbar.setTextRight(StringFormatUtil.formatDuration(total));
        }
    }


    /**
     * Updates only the disc, the play button and the row highlight; track details change through
     * onMusicChange.
     */
    @Override
    public void onMusicStateChange(Music music, int position, boolean isPlaying) {
        lpRotateAnim(isPlaying);
        if (isPlaying) {
            playBtn.setImageResource(R.drawable.btn_play_large_selector);
        } else {
            playBtn.setImageResource(R.drawable.btn_stop_large_selector);
        }
        mAdapter.setSelected(position, isPlaying);
    }

    @Override
    public void setPlaylist(List<? extends Music> playlist) {
        mAdapter.setData(playlist);
    }

    @Override
    public void onBluetoothDeviceConnectionStateChanged(BluetoothDevice device, int newState) {
        switch (newState) {
            // Only state 0 closes the screen; every other state is ignored.
            case 0:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open playlist layer, and only leaves the screen when the layer is
        // already closed.
        if (playListLayer.isOpened()) {
            playListLayer.closeLayer(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
        // Listeners are removed before end, so ending the animator does not draw a last frame.
        if (animator != null) {
            currentDegree = ViewHelper.getRotation(lpView);
            animator.removeAllUpdateListeners();
            animator.end();
        }
        application.removeOnBluetoothDeviceConnectionStateChangedListener(this);
        if (isRegister) {
            unregisterReceiver(hotplugReceiver);
        }
    }
}
