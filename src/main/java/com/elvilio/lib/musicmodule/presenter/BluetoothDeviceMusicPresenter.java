/*
 * Lists and plays the music stored on a connected Bluetooth device's TF card or USB drive.
 * loadMusic tags the playlist by storage type, asks the manager for its song count and lets the
 * model fetch from index 0 with that count. It relays start, progress, cancel and completion
 * events to the view, and on completion also pushes the player's current track and playing state.
 * Playback goes through the model, with an optional jump to the player screen. destroy nulls the
 * view field and the load callbacks check it, so late events are dropped.
 */
package com.elvilio.lib.musicmodule.presenter;

import android.app.Activity;

import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceCardMusicManager;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceMusicManager;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceUsbMusicManager;
import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.media.MusicCallback;
import com.elvilio.lib.musicmodule.model.BluetoothDeviceMusicsModel;
import com.elvilio.lib.musicmodule.view.BluetoothMusicsView;

import java.util.List;

public class BluetoothDeviceMusicPresenter extends MusicsPresenter<Music> {

    private Activity activity;
    private BluetoothMusicsView myMusicsView;
    private BluetoothDeviceMusicsModel musicsModel;

    public BluetoothDeviceMusicPresenter(Activity activity, BluetoothMusicsView myMusicsView) {
        super(activity, myMusicsView);

        this.activity = activity;
        this.myMusicsView = myMusicsView;
        musicsModel = new BluetoothDeviceMusicsModel(activity);
        // Default tag. loadMusic overwrites it only for card and USB managers, so any other
        // manager keeps whatever tag was last set.
        setPlaylistTag("bluetooth");
        setModel(musicsModel);
    }

    public void loadMusic(BluetoothDeviceMusicManager.IBluetoothDeviceMusicManager musicManager) {

        if (musicManager instanceof BluetoothDeviceCardMusicManager) {
            setPlaylistTag("tf_card_music");
        } else if (musicManager instanceof BluetoothDeviceUsbMusicManager) {
            setPlaylistTag("upan_music");
        }

        // The whole song count is requested up front and passed with start 0, so one model call
        // covers the device's full list.
        int count = musicManager.getSongSize();

        if (myMusicsView != null) {
            // Hidden again only when onLoadMusic arrives; the cancel callback just forwards its
            // counts to the view.
            myMusicsView.showLoading();
        }
        musicsModel.getBluetoothDeviceMusics(
                activity,
                0,
                count,
                musicManager,
                new MusicCallback() {
                    @Override
                    public void onLoadMusic(List<? extends Music> musicList, int position) {
                        if (myMusicsView != null) {
                            myMusicsView.hideLoading();
                            // Before the list is set, the view is synced with the player's current
                            // track and playing state, using the position the model reported.
                            myMusicsView.updateUI(
                                    musicsModel.getPlayerManager().getCurrentMusic(),
                                    position,
                                    musicsModel.getPlayerManager().isPlaying()
                            );
                            myMusicsView.onLoadMusic(musicList, position);
                        }
                    }

                    @Override
                    public void onLoading(int loadedMusicSize, int totalMusicSize, List<? extends Music> musicList) {
                        if (myMusicsView != null) {
                            myMusicsView.onLoading(loadedMusicSize, totalMusicSize, musicList);
                        }
                    }

                    @Override
                    public void onLoadStart() {
                        if (myMusicsView != null) {
                            myMusicsView.onLoadStart();
                        }
                    }

                    @Override
                    public void onLoadCancel(int loadedMusicSize, int totalMusicSize, List<? extends Music> musicList) {
                        if (myMusicsView != null) {
                            myMusicsView.onLoadCancel(loadedMusicSize, totalMusicSize, musicList);
                        }
                    }
                }
        );
    }

    /**
     * Asks the model to stop the device load started by loadMusic.
     */
    public void cancelLoadMusic() {
        musicsModel.cancelLoadDeviceMusics();
    }

    @Override
    public void playMusic(List<? extends Music> musicList, int position, boolean toPlayer) {
        // The inherited three-argument form always passes playNow as true.
        playMusic(musicList, position, toPlayer, true);
    }

    /**
     * playNow goes to the model unchanged; only toPlayer is handled here, by opening the player
     * screen.
     */
    public void playMusic(List<? extends Music> musicList, int position, boolean toPlayer, boolean playNow) {
        musicsModel.playMusic(musicList, position, playNow);
        if (toPlayer) {
            myMusicsView.toMusicPlayerActivity();
        }
    }

    @Override
    public void destroy() {
        // The parent is torn down first, then the model, then the view reference.
        super.destroy();
        musicsModel.destroy();
        myMusicsView = null;
    }
}
