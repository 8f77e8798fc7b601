/*
 * Loads songs stored on a Bluetooth device and plays them through the player manager with the Bluz
 * play type. getBluetoothDeviceMusics sets the play list tag from the device's storage kind. It
 * then hands the paged load (start, limit) to the player manager. playMusic later passes that tag,
 * so a load must come first for the tag to be set. Download and media-scan listeners are not
 * supported here and do nothing.
 */
package com.elvilio.lib.musicmodule.model;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;

import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceCardMusicManager;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceMusicManager;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceUsbMusicManager;
import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.download.MusicDownloadManager;
import com.elvilio.lib.musicmodule.media.MusicCallback;
import com.elvilio.lib.musicmodule.media.PlayerManager;

import java.util.List;

public class BluetoothDeviceMusicsModel extends AppMusicsModel {

    /**
     * Set only by getBluetoothDeviceMusics; null before the first load, and unchanged for a device
     * that is neither USB nor card storage.
     */
    private String tag;

    public BluetoothDeviceMusicsModel(Context context) {
        super(context);
    }

    @Deprecated
    @Override
    public void addDownloadListener(MusicDownloadManager.DownloadListener<Music> downloadListener) {

    }

    public void prepareBluetoothPlayer() {
        playerManager.prepareBluetoothPlayer();
    }

    public void getBluetoothDeviceMusics(Activity activity, final int start, final int limit, BluetoothDeviceMusicManager.IBluetoothDeviceMusicManager device, MusicCallback musicCallback) {
        // the play list tag depends on the storage the songs come from
        if (device instanceof BluetoothDeviceUsbMusicManager){
            // USB storage gives "upan_music" and card storage gives "tf_card_music"; any other
            // device keeps the previous tag.
            this.tag = "upan_music";
        } else if (device instanceof BluetoothDeviceCardMusicManager){
            this.tag = "tf_card_music";
        }
        playerManager.loadBluetoothDeviceMusic(start, limit, device, musicCallback, activity);
    }

    public void cancelLoadDeviceMusics() {
        // Stops a load started by getBluetoothDeviceMusics.
        playerManager.cancelLoadBluetoothDeviceMusic();
    }

    @Override
    public void playMusic(List<? extends Music> data, int pos) {
        // The two-argument form defaults loadMore to true.
        playMusic(data, pos, true);
    }

    public void playMusic(List<? extends Music> data, int pos, boolean loadMore) {
        playerManager.setMusicList(data, pos, PlayerManager.PlayType.Bluz, loadMore, getPlayListTag());
    }

    @Override
    public String getPlayListTag() {
        return tag;
    }

    @Deprecated
    @Override
    public void addMediaUpdateListener(MediaScannerConnection.OnScanCompletedListener listener) {
    }
}
