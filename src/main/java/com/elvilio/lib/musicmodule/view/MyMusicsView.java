package com.elvilio.lib.musicmodule.view;

import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.download.MusicDownloadManager;

import java.util.List;

public interface MyMusicsView extends MusicsView, MusicDownloadManager.DownloadListener<Music> {
    /**
     * total is passed apart from the list, so it need not equal musics.size().
     */
    void setMusics(List<? extends Music> musics, int total);

    void removeItem(int position);

}
