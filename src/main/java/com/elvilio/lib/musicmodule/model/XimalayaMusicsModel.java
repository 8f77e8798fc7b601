/*
 * Loads paged Ximalaya track lists, for an album or for a keyword search, through
 * XimalayaSDKUtils. Each page is converted to Music beans with XimalayaMusicConverter, and both
 * the raw tracks and the converted list go to a PlatformMusicPageLoadCallback. Album loads record
 * the album and its id in fields. playMusic hands those fields to the shared PlayerManager, so
 * playback carries the album context of the latest loadMusics call.
 */
package com.elvilio.lib.musicmodule.model;

import android.content.Context;
import android.text.TextUtils;

import com.elvilio.lib.musicmodule.bean.MAlbum;
import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.beanconverter.XimalayaMusicConverter;
import com.elvilio.lib.musicmodule.callback.PlatformMusicPageLoadCallback;
import com.elvilio.lib.musicmodule.download.MusicDownloadManager;
import com.elvilio.lib.musicmodule.error.MMError;
import com.elvilio.lib.musicmodule.media.PlayerManager;
import com.elvilio.lib.musicmodule.utils.XimalayaSDKUtils;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.track.SearchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.util.List;

/**
 * 加载喜马拉雅列表的Model
 */

public class XimalayaMusicsModel extends OpenPlatformMusicsModel<Track>{
    private MusicDownloadManager downloadManager;
    private PlayerManager playerManager;

    /**
     * Set on every loadMusics call, even for albums of another platform; read by playMusic.
     */
    private MAlbum album;
    /**
     * Only updated when a Ximalaya album is loaded, so it can lag behind album if a non-Ximalaya
     * album was passed last.
     */
    private String albumId;

    public XimalayaMusicsModel(Context context) {
        super(context,new XimalayaMusicConverter());
        playerManager = PlayerManager.getInstance(context);
    }

    @Override
    public void loadMusics(MAlbum album, int page, final PlatformMusicPageLoadCallback<Track> callback) {
        this.album = album;
        // Albums of any other platform load nothing, and the callback is never invoked.
        if(isXimalayaAlbum(album)){
            loadXimalayaMusics(album, page, callback);
        }
    }

    @Override
    public void searchMusics(String keywords, int page, final PlatformMusicPageLoadCallback<Track> callback) {
        XimalayaSDKUtils.searchXimalayaTracks(keywords, page, new IDataCallBack<SearchTrackList>() {
            @Override
            public void onSuccess(SearchTrackList searchTrackList) {
                if(callback != null){
                    int totalPage = searchTrackList.getTotalPage();
                    List<Track> datas = searchTrackList.getTracks();
                    // Search results belong to no album, so null is passed as the album for
                    // conversion.
                    List<Music> music = convertDatas(datas,null);
                    // The requested page number is passed back unchanged alongside the total page
                    // count reported by the SDK.
                    callback.onLoadSuccess(datas,music,totalPage,page);
                }
            }

            @Override
            public void onError(int code, String message) {
                if(callback != null){
                    // The SDK error code and message are wrapped unchanged in an MMError; with a
                    // null callback the error is dropped.
                    callback.onLoadFailed(new MMError(code,message));
                }
            }
        });
    }

    private void loadXimalayaMusics(final MAlbum album, final int page, final PlatformMusicPageLoadCallback<Track> callback){
        albumId = album.getId();

        XimalayaSDKUtils.getXimalayaAlbumMusics(albumId, page, new IDataCallBack<TrackList>() {
            @Override
            public void onSuccess(TrackList trackList) {
                if(callback != null){
                    int totalPage = trackList.getTotalPage();
                    List<Track> datas = trackList.getTracks();
                    List<Music> music = convertDatas(datas,album);
                    callback.onLoadSuccess(datas,music,totalPage,page);
                }
            }

            @Override
            public void onError(int code, String message) {
                if(callback != null){
                    callback.onLoadFailed(new MMError(code,message));
                }
            }
        });
    }


    private boolean isXimalayaAlbum(MAlbum album){
        // TextUtils.equals returns false for a null platform id, but a null album throws before
        // the comparison.
        return TextUtils.equals(album.getPlatformId(),"ximalaya");
    }

    @Override
    public void playMusic(List<? extends Track> orignalDatas, int index) {
        // Uses the album and albumId left by the most recent loadMusics call, so both are null if
        // only searches have run.
        playerManager.setMusicList(orignalDatas,album,index,true,albumId);
    }
}
