/*
 * Front for playback that forwards play, seek, mode and listener calls to the shared
 * PlayerManager, downloads to the shared MusicDownloadManager, and favourites to LoveMusicDao, all
 * fetched as singletons at construction. It keeps no playback state of its own. Only the last
 * download listener added is remembered, so destroy can unregister it.
 */
package com.elvilio.lib.musicmodule.model;

import android.content.Context;

import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.db.LoveMusicDao;
import com.elvilio.lib.musicmodule.download.MusicDownloadManager;
import com.elvilio.lib.musicmodule.media.PlayListener;
import com.elvilio.lib.musicmodule.media.PlayerManager;
import com.elvilio.lib.musicmodule.media.SimpleMusicCallback;

import java.util.List;

public class MusicPlayerModel extends MMBaseModel {

    private PlayerManager playerManager;
    private MusicDownloadManager musicDownloadManager;

    private LoveMusicDao loveMusicDao;

    /**
     * Last listener passed to addMusicDownloadListener; earlier ones stay registered unless they
     * are removed by hand.
     */
    private MusicDownloadManager.DownloadListener<Music> downloadListener;

    public MusicPlayerModel(Context context) {
        super(context);
        playerManager = PlayerManager.getInstance(context);
        musicDownloadManager = MusicDownloadManager.getInstance(context);

        loveMusicDao = LoveMusicDao.getInstance(context);
    }

    /**
     * Answers synchronously with the player's current list and index; with a null callback the
     * player is still read but nothing is reported.
     */
    public void getPlayMusicList(SimpleMusicCallback callback) {
        List<? extends Music> data = playerManager.getMusicList();
        int pos = playerManager.getCurrentPosition();
        if (callback != null) {
            callback.onLoadMusic(data, pos);
        }
    }

    public PlayerManager getPlayerManager(){
        return playerManager;
    }

    public void play() {
        playerManager.play();
    }

    public void pause() {
        playerManager.pause();
    }

    public void toggle() {
        playerManager.toggle();
    }

    public void next() {
        playerManager.next();
    }

    public void prev() {
        playerManager.prev();
    }

    public void skipTo(int pos) {
        playerManager.skipTo(pos);
    }

    public void seekTo(int position) {
        playerManager.seekTo(position);
    }

    public boolean isPlaying() {
        return playerManager.isPlaying();
    }

    public int getCurrentPosition() {
        return playerManager.getCurrentPosition();
    }

    public Music getCurrentMusic() {
        return playerManager.getCurrentMusic();
    }

    public long getCurrentDuration() {
        return playerManager.getCurrentDuration();
    }

    public void changePlayMode(int mode) {
        playerManager.changePlaymode(mode);
    }

    public void nextPlayMode() {
        playerManager.nextPlaymode();
    }

    public int getModeImgRes(int mode) {
        return playerManager.getModeImgRes(mode);
    }

    public int getCurrentModeImgRes() {
        return playerManager.getCurrentModeImgRes();
    }

    public int getModeTextRes(int mode) {
        return playerManager.getModeTextRes(mode);
    }

    public int getCurrentModeTextRes() {
        return playerManager.getCurrentModeTextRes();
    }

    public int getCurrentPlayMode() {
        return playerManager.getCurrentPlaymode();
    }

    public void addPlayListener(PlayListener listener) {
        playerManager.addPlayListener(listener);
    }

    public void removePlayListener(PlayListener listener) {
        playerManager.removePlayListener(listener);
    }

    public void addMusicDownloadListener(MusicDownloadManager.DownloadListener<Music> downloadListener) {
        // Overwrites the remembered listener, so destroy removes only the most recent one.
        this.downloadListener = downloadListener;
        musicDownloadManager.addDownloadListener(downloadListener);
    }

    public void removeMusicDownloadListener(MusicDownloadManager.DownloadListener<Music> downloadListener) {
        musicDownloadManager.removeDownloadListener(downloadListener);
    }

    public void download(Music music) {
        musicDownloadManager.startDownload(music);
    }

    public void collectMusic(Music music) {
        // Sets the flag on the object before saving, so the caller's instance reflects the change
        // without a reload.
        music.setIsCollected(true);
        loveMusicDao.insert(music);
    }

    public void cancelCollectMusic(Music music) {
        // Clears the flag and deletes the stored favourite; the object stays usable for a later
        // collectMusic.
        music.setIsCollected(false);
        loveMusicDao.delete(music);
    }

    public boolean isCollectedMusic(Music music){
        // Reads the database by id rather than the object's flag, so it stays correct for
        // instances built before a change.
        return loveMusicDao.exist(music.getId());
    }

    @Override
    public void destroy() {
        super.destroy();
        // Runs after the context is cleared; if no download listener was ever added, null is
        // passed to removeDownloadListener.
        musicDownloadManager.removeDownloadListener(downloadListener);
    }
}
