/*
 * Fetches album lists from the Ximalaya open SDK: recommended albums for a category tag, or search
 * results for keywords. It converts them to MAlbum and fills in their stored state from AlbumDao.
 * Both entry points fail at once with NO_NETWORK when offline, then dispatch by platform. Only the
 * ximalaya platform is handled; other platforms leave the callback uncalled. Collecting and
 * uncollecting write the store flag back through the same DAO.
 */
package com.elvilio.lib.musicmodule.model;

import android.content.Context;
import android.text.TextUtils;

import com.elvilio.lib.musicmodule.bean.AlbumCategory;
import com.elvilio.lib.musicmodule.bean.MAlbum;
import com.elvilio.lib.musicmodule.bean.SearchChannelResponse;
import com.elvilio.lib.musicmodule.beanconverter.XimalayaAlbumConverter;
import com.elvilio.lib.musicmodule.callback.PageLoadCallback;
import com.elvilio.lib.musicmodule.db.AlbumDao;
import com.elvilio.lib.musicmodule.error.MMError;
import com.elvilio.lib.musicmodule.manager.StringResourceManager;
import com.elvilio.lib.musicmodule.utils.NetworkUtil;
import com.elvilio.lib.musicmodule.utils.XimalayaSDKUtils;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.album.SearchAlbumList;

import java.util.ArrayList;
import java.util.List;

public class OpenPlatformAlbumsModel extends MMBaseModel {

    private AlbumDao albumDao;

    public OpenPlatformAlbumsModel(Context context) {
        super(context);

        albumDao = AlbumDao.getInstance(context);
    }

    /**
     * 加载开放平台的推荐的专辑
     *
     * @param category
     * @param page
     * @param callback
     */
    public void loadAlbums(AlbumCategory category, int page, final PageLoadCallback<MAlbum> callback) {
        // When offline this fails with NO_NETWORK and the no-network message, and the platform is
        // never called.
        if (!NetworkUtil.isAvailable(context)) {
            if (callback != null) {
                int noNetworkStringID = StringResourceManager.getNoNetworkStringId(context);
                String msg = context.getString(noNetworkStringID);
                MMError err = new MMError(MMError.ErrorCode.NO_NETWORK, msg);
                callback.onLoadFailed(err);
            }
            return;
        }

        // Dispatch uses an exact, case-sensitive platform id; for any other id this returns
        // without calling the callback.
        if (TextUtils.equals(category.getPlatformId(), "ximalaya")) {
            loadXimalayaAlbums(category, page, callback);
        }
    }

    /**
     * 搜索开放平台中的专辑
     *
     * @param channel
     * @param keywords
     * @param page
     * @param callback
     */
    public void searchAlbums(SearchChannelResponse.SearchChannel channel, String keywords, int page, final PageLoadCallback<MAlbum> callback) {
        // Same offline handling as loadAlbums, checked before the channel name is read.
        if (!NetworkUtil.isAvailable(context)) {
            if (callback != null) {
                int noNetworkStringID = StringResourceManager.getNoNetworkStringId(context);
                String msg = context.getString(noNetworkStringID);
                MMError err = new MMError(MMError.ErrorCode.NO_NETWORK, msg);
                callback.onLoadFailed(err);
            }
            return;
        }

        // Only the channel name is lowercased before comparison, not the resource string: a
        // channel named "ABC" is compared as "abc".
        if (TextUtils.equals(channel.sc_name.toLowerCase(), context.getString(StringResourceManager.getXimalayaIdStringId(context)))) {
            searchXimalayaAlbums(keywords, page, callback);
        }
    }

    /**
     * Public entry that takes the raw tag name and makes no network check; results and errors
     * reach the callback from the SDK's callback.
     */
    public void loadXimalayaAlbums(String tagName, int page, final PageLoadCallback<MAlbum> callback) {
        XimalayaSDKUtils.getXimalayaAlbums(tagName, page, new IDataCallBack<AlbumList>() {
            @Override
            public void onSuccess(AlbumList albumList) {
                List<MAlbum> albums = convertXimalayaDatas(albumList.getAlbums());
                if (callback != null) {
                    // Total and current page both come from the SDK's reply.
                    callback.onLoadSuccess(albums, albumList.getTotalPage(), albumList.getCurrentPage());
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                if (callback != null) {
                    // The SDK's error code and message are passed through unchanged.
                    MMError err = new MMError(errCode, errMsg);
                    callback.onLoadFailed(err);
                }
            }
        });
    }

    private void loadXimalayaAlbums(AlbumCategory category, int page, final PageLoadCallback<MAlbum> callback) {
        // The category's id is used as the SDK tag name.
        loadXimalayaAlbums(category.id, page, callback);
    }

    public void searchXimalayaAlbums(String keywords, final int page, final PageLoadCallback<MAlbum> callback) {
        XimalayaSDKUtils.searchXimalayaAlbum(keywords, page, new IDataCallBack<SearchAlbumList>() {
            @Override
            public void onSuccess(SearchAlbumList albumList) {
                List<MAlbum> albums = convertXimalayaDatas(albumList.getAlbums());
                if (callback != null) {
                    // Reports the requested page as the current one, unlike loadXimalayaAlbums,
                    // which uses the page from the reply; asking for page 3 always reports page 3.
                    callback.onLoadSuccess(albums, albumList.getTotalPage(), page);
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                if (callback != null) {
                    MMError err = new MMError(errCode, errMsg);
                    callback.onLoadFailed(err);
                }
            }
        });
    }

    /**
     * Converts in order with one DAO lookup per album, so a 20-album page costs 20 isStore
     * queries; each album is tagged with the ximalaya platform id.
     */
    private List<MAlbum> convertXimalayaDatas(List<Album> ximalayaAlbums) {
        int count = ximalayaAlbums.size();
        List<MAlbum> list = new ArrayList<>(count);
        XimalayaAlbumConverter converter = new XimalayaAlbumConverter();
        for (int i = 0; i < count; i++) {
            MAlbum album = converter.convert(ximalayaAlbums.get(i));
            album.setIsStore(albumDao.isStore(album.getId()));
            album.setPlatformId("ximalaya");
            list.add(album);
        }
        return list;
    }

    public void collectAlbum(MAlbum album) {
        // Flag set before the write so the stored row records the album as stored.
        album.setIsStore(true);
        albumDao.insertOrUpdateStore(album);
    }

    public void cancelCollectAlbum(MAlbum album) {
        // Writes only when the album is stored; otherwise neither the database nor the object's
        // flag changes.
        if (albumDao.isStore(album.getId())) {
            album.setIsStore(false);
            albumDao.insertOrUpdateStore(album);
        }
    }
}
