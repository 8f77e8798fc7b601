/*
 * Resolves string resource ids of the host application by name by reading fields of its R string
 * class through reflection. Every public getter passes its own static cache field to
 * getStringResId and stores the result back. Reflection therefore runs until a non-zero id comes
 * back and not again after that. The string class is looked up once, on the first getter call that
 * needs it, and is shared by all getters, which are static and read no instance state.
 */
package com.elvilio.lib.musicmodule.manager;

import android.content.Context;

import com.elvilio.lib.musicmodule.utils.ReflectUtil;

/**
 * Description: 用于专门获取所有String的资源ID
 */
public class StringResourceManager {


    /**
     * Host string class shared by all getters; stays null until initStringClass finds it.
     */
    private static Class stringClass;

    /**
     * Each resource name is paired with an int cache; the host must declare string resources with
     * exactly these names, and an id of 0 means not yet resolved.
     */
    private static final String NAME_NO_NETWORK = "mm_no_network";
    private static int noNetworkId;
    private static final String NAME_NETWORK_TIMEOUT = "mm_network_timeout";
    private static int timeOutId;

    private static final String NAME_NO_COLLECT_ALBUMS = "mm_no_collect_albums";
    private static int noCollectAlbumsResId;
    private static final String NAME_NO_COLLECT_MUSICS = "mm_no_collect_musics";
    private static int noCollectMusicsResId;

    private static final String NAME_XIMALAYA = "mm_ximalaya";
    private static int ximalayaId;

    private static final String NAME_PLAYMODE_ORDER = "mm_order";
    private static int playModeOrderId;
    private static final String NAME_PLAYMODE_SHUFFLE = "mm_shuffle";
    private static int playModeShuffleId;
    /**
     * The resource name is used exactly as written, so the host string resource must carry this
     * same spelling.
     */
    private static final String NAME_PLAYMODE_REPEAT = "mm_single_reapet";
    private static int playModeRepeatId;

    private static final String NAME_KEYWORDS_CANNOT_BENULL = "mm_keywords_cannot_be_null";
    private static int keywordsCannotBeNullId;

    private static final String NAME_DEL_DOWNLOADED_MUSIC = "mm_confirm_to_delete_downloaded_music";
    private static int delDownloadedMusicId;
    private static final String NAME_DEL_DOWNLOADING_MUSIC = "mm_confirm_to_delete_downloading_music";
    private static int delDownloadingMusicId;

    private static final String NAME_DEL_PHONE_MUSIC = "mm_confirm_to_delete_phone_music";
    private static int delPhoneMusicId;

    private static final String NAME_DEL_ALBUM = "mm_confirm_to_delete_album";
    private static int delAlbumId;
    private static final String NAME_CANCEL_COLLECT_ALBUM = "mm_confirm_to_cancel_collect";
    private static int cancelCollectAlbumId;
    private static final String NAME_CANCEL_COLLECT_MUSIC = "mm_confirm_to_cancel_collect_music";
    private static int cancelCollectMusicId;

    private static final String NAME_LOADING = "mm_loading";
    private static int loadingResId;

    private static final String NAME_SEARCH = "mm_search";
    private static int searchId;

    private static final String NAME_CANCEL = "mm_cancel";
    private static int cancelId;

    private static final String NAME_DOWNLOAD_ALREADY_EXIST = "mm_already_exist_in_downloadlist";
    private static int alreadyExistId;

    private static final String NAME_DOWNLOAD_ADDED = "mm_has_been_added_into_downloadlist";
    private static int downloadAddedId;

    private static final String NAME_STORAGE_INSUFFICIENT = "mm_insufficient_storage_available";
    private static int storageInsufficientId;

    private static final String NAME_NO_ALBUM_SEARCH_RESULT = "mm_no_album_search_result";
    private static int noAlbumSearchResultId;
    private static final String NAME_NO_MUSIC_SEARCH_RESULT = "mm_no_music_search_result";
    private static int noMusicSearchResultId;
    private static final String NAME_NO_DOWNLOADED_MUSICS = "mm_no_downloaded_musics";
    private static int noDownloadedMusicId;
    private static final String NAME_NO_DOWNLOADING_MUSICS = "mm_no_downloading_musics";
    private static int noDownloadingMusicId;
    private static final String NAME_NO_DOWNLOADED_ALBUMS = "mm_no_downloaded_albums";
    private static int noDownloadedAlbumsId;

    private static final String NAME_RETRY = "mm_retry";
    private static int retryId;

    /**
     * Holds the object returned by getInstance; none of the static getters below reads it.
     */
    private static StringResourceManager instance;

    private StringResourceManager() {
    }

    /**
     * Creates the instance on the first call and returns the stored one afterwards.
     */
    public static StringResourceManager getInstance() {
        if (instance == null) {
            synchronized (StringResourceManager.class) {
                instance = new StringResourceManager();
            }
        }

        return instance;
    }

    /**
     * Same pattern as every getter below, e.g. the first call with loadingResId 0 reads mm_loading
     * through ReflectUtil and stores it. Later calls return the stored id without reflection.
     */
    public static int getLoadingStringId(Context context) {
        loadingResId = getStringResId(context, NAME_LOADING, loadingResId);
        return loadingResId;
    }

    public static int getNoCollectAlbumsStringId(Context context) {
        noCollectAlbumsResId = getStringResId(context, NAME_NO_COLLECT_ALBUMS, noCollectAlbumsResId);
        return noCollectAlbumsResId;
    }

    public static int getNoCollectMusicsStringId(Context context) {
        noCollectMusicsResId = getStringResId(context, NAME_NO_COLLECT_MUSICS, noCollectMusicsResId);
        return noCollectMusicsResId;
    }

    public static int getPlayModeOrderStringId(Context context) {
        playModeOrderId = getStringResId(context, NAME_PLAYMODE_ORDER, playModeOrderId);
        return playModeOrderId;
    }

    public static int getPlayModeShuffleStringId(Context context) {
        playModeShuffleId = getStringResId(context, NAME_PLAYMODE_SHUFFLE, playModeShuffleId);
        return playModeShuffleId;
    }

    public static int getPlayModeRepeatStringId(Context context) {
        playModeRepeatId = getStringResId(context, NAME_PLAYMODE_REPEAT, playModeRepeatId);
        return playModeRepeatId;
    }

    public static int getXimalayaIdStringId(Context context) {
        ximalayaId = getStringResId(context, NAME_XIMALAYA, ximalayaId);
        return ximalayaId;
    }

    public static int getKeywordsCannotBeNullStringId(Context context) {
        keywordsCannotBeNullId = getStringResId(context, NAME_KEYWORDS_CANNOT_BENULL, keywordsCannotBeNullId);
        return keywordsCannotBeNullId;
    }

    /**
     * The context matters only while the cached id is 0; after a non-zero id is stored, the
     * argument is not read.
     */
    public static int getNoNetworkStringId(Context context) {
        noNetworkId = getStringResId(context, NAME_NO_NETWORK, noNetworkId);
        return noNetworkId;
    }

    public static int getNetworkTimeoutStringId(Context context) {
        timeOutId = getStringResId(context, NAME_NETWORK_TIMEOUT, timeOutId);
        return timeOutId;
    }

    public static int getDelDownloadedMusicStringId(Context context) {
        delDownloadedMusicId = getStringResId(context, NAME_DEL_DOWNLOADED_MUSIC, delDownloadedMusicId);
        return delDownloadedMusicId;
    }

    public static int getDelDownloadingMusicStringId(Context context) {
        delDownloadingMusicId = getStringResId(context, NAME_DEL_DOWNLOADING_MUSIC, delDownloadingMusicId);
        return delDownloadingMusicId;
    }

    public static int getDelPhoneMusicStringId(Context context) {
        delPhoneMusicId = getStringResId(context, NAME_DEL_PHONE_MUSIC, delPhoneMusicId);
        return delPhoneMusicId;
    }

    public static int getDelAlbumStringId(Context context) {
        delAlbumId = getStringResId(context, NAME_DEL_ALBUM, delAlbumId);
        return delAlbumId;
    }

    public static int getCancelCollectAlbumStringId(Context context) {
        cancelCollectAlbumId = getStringResId(context, NAME_CANCEL_COLLECT_ALBUM, cancelCollectAlbumId);
        return cancelCollectAlbumId;
    }

    public static int getCancelCollectMusicStringId(Context context) {
        cancelCollectMusicId = getStringResId(context, NAME_CANCEL_COLLECT_MUSIC, cancelCollectMusicId);
        return cancelCollectMusicId;
    }

    public static int getSearchStringId(Context context) {
        searchId = getStringResId(context, NAME_SEARCH, searchId);
        return searchId;
    }

    public static int getCancelStringId(Context context) {
        cancelId = getStringResId(context, NAME_CANCEL, cancelId);
        return cancelId;
    }

    public static int getAlreadyExistStringId(Context context) {
        alreadyExistId = getStringResId(context, NAME_DOWNLOAD_ALREADY_EXIST, alreadyExistId);
        return alreadyExistId;
    }

    public static int getDownloadAddedStringId(Context context) {
        downloadAddedId = getStringResId(context, NAME_DOWNLOAD_ADDED, downloadAddedId);
        return downloadAddedId;
    }

    public static int getInsufficientStorageStringId(Context context) {
        storageInsufficientId = getStringResId(context, NAME_STORAGE_INSUFFICIENT, storageInsufficientId);
        return storageInsufficientId;
    }

    public static int getNoAlbumSearchResultStringId(Context context) {
        noAlbumSearchResultId = getStringResId(context, NAME_NO_ALBUM_SEARCH_RESULT, noAlbumSearchResultId);
        return noAlbumSearchResultId;
    }

    public static int getNoMusicSearchResultStringId(Context context) {
        noMusicSearchResultId = getStringResId(context, NAME_NO_MUSIC_SEARCH_RESULT, noMusicSearchResultId);
        return noMusicSearchResultId;
    }

    public static int getNoDownloadedMusicsStringId(Context context) {
        noDownloadedMusicId = getStringResId(context, NAME_NO_DOWNLOADED_MUSICS, noDownloadedMusicId);
        return noDownloadedMusicId;
    }

    public static int getNoDownloadingMusicsStringId(Context context) {
        noDownloadingMusicId = getStringResId(context, NAME_NO_DOWNLOADING_MUSICS, noDownloadingMusicId);
        return noDownloadingMusicId;
    }

    public static int getNoDownloadedAlbumsStringId(Context context) {
        noDownloadedAlbumsId = getStringResId(context, NAME_NO_DOWNLOADED_ALBUMS, noDownloadedAlbumsId);
        return noDownloadedAlbumsId;
    }

    public static int getRetryStringId(Context context) {
        retryId = getStringResId(context, NAME_RETRY, retryId);
        return retryId;
    }

    /**
     * Returns defResId untouched when it is non-zero. Only on 0 does it make sure the string class
     * is loaded and read the named int field. The class lookup is therefore lazy and never happens
     * while every requested id is already cached.
     */
    private static int getStringResId(Context context, String name, int defResId) {
        if (defResId == 0) {
            // Must come before the read below, since stringClass is null until initStringClass has
            // found the class.
            initStringClass(context);

            // If this yields 0 the caller stores 0 again, and its next call takes this branch once
            // more.
            defResId = ReflectUtil.getIntInClassR(context, stringClass, name);
        }
        return defResId;
    }

    /**
     * The field is static, so once found the class is kept for the life of the process;
     * getStringResId ignores the return value and reads the field directly.
     */
    private static Class initStringClass(Context context) {
        if (stringClass == null) {
            // Keyed by the application package from getPackageName, so the ids come from the host
            // application's resources and not from this library's package.
            stringClass = ReflectUtil.findClassInR(context.getPackageName(), "string");
        }
        return stringClass;
    }

}
