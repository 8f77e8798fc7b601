/*
 * Static wrappers over the Ximalaya open SDK's CommonRequest that build the string parameter maps
 * for category, album, track and search queries and pass the caller's callback straight through.
 * Each query has an overload that takes a limit: it sets the default page size on the shared
 * CommonRequest instance and then delegates to the plain version. Page numbers are sent as decimal
 * strings, so page 3 becomes "3".
 */
package com.elvilio.lib.musicmodule.utils;

import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.album.SearchAlbumList;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;
import com.ximalaya.ting.android.opensdk.model.track.SearchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.util.HashMap;
import java.util.Map;

/**
 * 喜马拉雅SDK接口封装类
 */
public class XimalayaSDKUtils {
    /**
     * 获取喜马拉雅 categories
     */
    public static void getXimalayaCategories(IDataCallBack<CategoryList> callBack) {
        // Categories are requested with an empty parameter map.
        Map<String, String> map = new HashMap<String, String>();
        CommonRequest.getCategories(map, callBack);
    }

    /**
     * 取消获取喜马拉雅 categories
     */
    public static void cancelGetCategories() {
        // No map or callback is built here, so the effect depends entirely on how
        // CommonRequest.getCategories handles null arguments.
        CommonRequest.getCategories(null, null);
    }

    /**
     * 获取喜马拉雅 albums
     */
    public static void getXimalayaAlbums(String cid, int page, IDataCallBack<AlbumList> callback) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("category_id", cid);
        map.put("page", ""+page);
        CommonRequest.getAlbums(map , callback);
    }

    /**
     * 获取喜马拉雅 albums
     * @param limit 每页最大个数
     */
    public static void getXimalayaAlbums(String cid, int page, int limit, IDataCallBack<AlbumList> callback) {
        // The limit is not sent as a request parameter. It takes effect through the instance's
        // default page size, which has to be set before the delegated call issues the request.
        CommonRequest.getInstanse().setDefaultPagesize(limit);
        XimalayaSDKUtils.getXimalayaAlbums(cid, page, callback);
    }

    /**
     * 获取喜马拉雅单个 album 的所有 musics
     */
    public static void getXimalayaAlbumMusics(String albumId, int page, IDataCallBack<TrackList> callBack) {
        Map<String, String> parameter = new HashMap<>();
        parameter.put("album_id", albumId);
        // An album's tracks are requested in descending order.
        parameter.put("sort", "desc");
        parameter.put("page", "" + page);
        CommonRequest.getTracks(parameter, callBack);
    }

    /**
     * 获取喜马拉雅单个 album 的所有 musics
     * @param limit 每页最大个数
     */
    public static void getXimalayaAlbumMusics(String albumId, int page, int limit, IDataCallBack<TrackList> callBack) {
        CommonRequest.getInstanse().setDefaultPagesize(limit);
        XimalayaSDKUtils.getXimalayaAlbumMusics(albumId, page, callBack);
    }

    /**
     * 搜索喜马拉雅 albums
     * @param query 搜索关键字
     */
    public static void searchXimalayaAlbum(String query, int page, IDataCallBack<SearchAlbumList> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("q", query);
        // A category id of "0" is sent with every search, for albums and tracks alike.
        map.put("category_id", "0");
        map.put("page", "" + page);
        CommonRequest.getSearchedAlbums(map, callback);
    }

    /**
     * 搜索喜马拉雅 albums
     * @param query 搜索关键字
     * @param limit 每页最大个数
     */
    public static void searchXimalayaAlbum(String query, int page,int limit, IDataCallBack<SearchAlbumList> callback) {
        CommonRequest.getInstanse().setDefaultPagesize(limit);
        XimalayaSDKUtils.searchXimalayaAlbum(query, page, callback);
    }

    /**
     * 搜索喜马拉雅 tracks
     */
    public static void searchXimalayaTracks(String query, int page, IDataCallBack<SearchTrackList> callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("q", query);
        map.put("category_id", "0");
        map.put("page", "" + page);
        CommonRequest.getSearchedTracks(map, callBack);
    }

    /**
     * 搜索喜马拉雅 tracks
     * @param limit 每页最大个数
     */
    public static void searchXimalayaTracks(String query, int page, int limit, IDataCallBack<SearchTrackList> callBack) {
        CommonRequest.getInstanse().setDefaultPagesize(limit);
        XimalayaSDKUtils.searchXimalayaTracks(query, page, callBack);
    }
}
