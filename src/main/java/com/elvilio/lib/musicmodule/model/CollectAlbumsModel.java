/*
 * Reads the albums stored for one platform and un-stores an album, both through the album DAO.
 * Un-storing clears the album's stored flag and writes the album back with insert-or-update rather
 * than deleting its row.
 */
package com.elvilio.lib.musicmodule.model;

import android.content.Context;

import com.elvilio.lib.musicmodule.bean.MAlbum;
import com.elvilio.lib.musicmodule.db.AlbumDao;
import com.elvilio.lib.musicmodule.db.DBCallback;

/**
 * 功能：显示收藏的专辑列表
 */
public class CollectAlbumsModel extends MMBaseModel{

    private AlbumDao albumDao;

    public CollectAlbumsModel(Context context){
        super(context);
        albumDao = AlbumDao.getInstance(context);
    }

    public void getCollectedAlbums(String platformId, DBCallback<MAlbum> callback) {
        albumDao.selectStoreAlbum(platformId, callback);
    }

    public void cancelCollectAlbum(MAlbum album) {
        album.setIsStore(false);
        albumDao.insertOrUpdateStore(album);
    }

}
