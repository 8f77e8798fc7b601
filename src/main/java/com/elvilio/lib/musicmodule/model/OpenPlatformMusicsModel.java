/*
 * Base for open-platform song models over a platform item type T, using the supplied Converter to
 * turn items into Music. Converted songs get their album, plus download-list and collected flags
 * from MusicDao and LoveMusicDao. Downloading and collecting an item convert it first and then act
 * on the Music. Deleting is not supported, and destroy unregisters the last download listener
 * added.
 */
package com.elvilio.lib.musicmodule.model;

import android.content.Context;

import com.elvilio.lib.musicmodule.bean.MAlbum;
import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.beanconverter.Converter;
import com.elvilio.lib.musicmodule.callback.PlatformMusicPageLoadCallback;
import com.elvilio.lib.musicmodule.db.LoveMusicDao;
import com.elvilio.lib.musicmodule.db.MusicDao;
import com.elvilio.lib.musicmodule.download.MusicDownloadManager;

import java.util.ArrayList;
import java.util.List;

public abstract class OpenPlatformMusicsModel<T> extends MusicsModel<T> {

    private MusicDownloadManager downloadManager;

    private MusicDao musicDao;
    private LoveMusicDao loveMusicDao;

    private MusicDownloadManager.DownloadListener<Music> downloadListener;

    /**
     * Used by every T-taking method here; those overloads pass only the converted Music onward.
     */
    private Converter<Music, T> converter;

    public OpenPlatformMusicsModel(Context context, Converter<Music, T> converter) {
        super(context);
        this.converter = converter;
        downloadManager = MusicDownloadManager.getInstance(context);

        loveMusicDao = LoveMusicDao.getInstance(context);
        musicDao = MusicDao.getDao(context);
    }

    public abstract void loadMusics(MAlbum album, int page, PlatformMusicPageLoadCallback<T> callback);

    public abstract void searchMusics(String keywords, int page, PlatformMusicPageLoadCallback<T> callback);

    public Converter<Music, T> getConverter() {
        return converter;
    }

    /**
     * Returns null for null input and an empty list for an empty one; every song is tied to the
     * given album, and each costs two database lookups by id.
     */
    public List<Music> convertDatas(List<T> datas, MAlbum album) {
        List<Music> list = null;
        if (datas != null) {
            int count = datas.size();
            list = new ArrayList<>(count);

            for (int i = 0; i < count; i++) {
                Music music = converter.convert(datas.get(i));
                music.setAlbum(album);

                boolean existInDownloadList = musicDao.exist(music.getId());
                music.setExistInDownloadlist(existInDownloadList);

                boolean isCollected = loveMusicDao.exist(music.getId());
                music.setIsCollected(isCollected);

                list.add(music);
            }
        }
        return list;
    }

    public void downloadMusic(T musicOrEntity) {
        // Resolves to the Music overload, since a Music argument cannot be passed as T.
        downloadMusic(converter.convert(musicOrEntity));
    }

    @Override
    public void collectMusic(T musicOrEntity) {
        collectMusic(converter.convert(musicOrEntity));
    }

    @Override
    public void cancelCollectMusic(T musicOrEntity) {
        cancelCollectMusic(converter.convert(musicOrEntity));
    }

    @Deprecated
    @Override
    public void deleteMusic(T musicOrEntity) {
        //开放平台不能删除歌曲
    }

    public void addMusicDownloadListener(MusicDownloadManager.DownloadListener<Music> downloadListener) {
        // Overwrites the remembered listener, so destroy removes only the most recent one.
        this.downloadListener = downloadListener;
        downloadManager.addDownloadListener(downloadListener);
    }

    public void downloadMusic(Music music) {
        downloadManager.startDownload(music);
    }

    public void collectMusic(Music music) {
        // Sets the flag before saving so the caller's object matches the stored favourite.
        music.setIsCollected(true);
        loveMusicDao.insert(music);
    }

    public void cancelCollectMusic(Music music) {
        // Clears the flag and deletes the stored favourite.
        music.setIsCollected(false);
        loveMusicDao.delete(music);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Runs after the base destroy has cleared the context and the collect-state listener.
        downloadManager.removeDownloadListener(downloadListener);
    }
}
