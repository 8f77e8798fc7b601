/*
 * Generic base for song-list models over an item type T. Subclasses define how items are played,
 * collected, uncollected and deleted, while this class holds the shared player and the favourites
 * DAO. At most one collect-state listener from this model is registered with the DAO at a time,
 * and destroy unregisters it.
 */
package com.elvilio.lib.musicmodule.model;

import android.content.Context;
import android.text.TextUtils;

import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.db.LoveMusicDao;
import com.elvilio.lib.musicmodule.listener.OnMusicCollectStateChangeListener;
import com.elvilio.lib.musicmodule.media.PlayerManager;

import java.util.List;

public abstract class MusicsModel<T> extends MMBaseModel {

    private PlayerManager playerManager;

    private LoveMusicDao loveMusicDao;
    private OnMusicCollectStateChangeListener collectStateChangeListener;

    public MusicsModel(Context context) {
        super(context);
        playerManager = PlayerManager.getInstance(context);

        loveMusicDao = LoveMusicDao.getInstance(context);
    }

    public abstract void playMusic(List<? extends T> musics, int pos);

    public abstract void collectMusic(T musicOrEntity);

    public abstract void cancelCollectMusic(T musicOrEntity);

    /**
     * 删除一首歌曲，这里或是子类的删除歌曲实体，如本地歌曲实体，若不能实现删除，则由子类复写该方法并置为空方法即可
     *
     * @param musicOrEntity
     */
    public abstract void deleteMusic(T musicOrEntity);

    /**
     * Unregisters the previous listener before storing the new one, so repeated calls do not stack
     * listeners on the DAO; passing null just unregisters.
     */
    public void setOnMusicCollectStateChangeListener(OnMusicCollectStateChangeListener listener) {
        if (collectStateChangeListener != null) {
            loveMusicDao.removeOnMusicCollectStateChangeListener(collectStateChangeListener);
        }
        collectStateChangeListener = listener;
        if (collectStateChangeListener != null) {
            loveMusicDao.addOnMusicCollectStateChangeListener(collectStateChangeListener);
        }
    }

    protected boolean isCurrentPlayMusic(Music music) {
        Music curMusic = playerManager.getCurrentMusic();
        // False when either song or the current song is null; otherwise the ids are compared with
        // TextUtils.equals, which treats two null ids as equal.
        return curMusic != null && music != null && TextUtils.equals(curMusic.getId(), music.getId());
    }

    public PlayerManager getPlayerManager() {
        return playerManager;
    }

    @Override
    public void destroy() {
        super.destroy();
        if (collectStateChangeListener != null) {
            loveMusicDao.removeOnMusicCollectStateChangeListener(collectStateChangeListener);
        }
        collectStateChangeListener = null;
    }
}
