package com.elvilio.lib.musicmodule.view;

import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.download.MusicDownloadManager;

import java.util.List;

public interface MyMusicsView extends MusicsView, MusicDownloadManager.DownloadListener<Music> {
    /**
     * index is the row to show as selected; -1 selects none.
     */
    void setMusics(List<? extends Music> musics, int index);

    void removeItem(int position);

}
