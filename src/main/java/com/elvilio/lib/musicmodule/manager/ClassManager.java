/*
 * Resolves activity and fragment classes that the host app must supply, by loading them through
 * reflection. Each public getter checks its cached field first. On a miss it calls
 * getActivityClass or getFragmentClass, which build a full name from the app's package name, a
 * fixed subpackage and a simple name, and pass it to Class.forName. A class that is not found
 * yields null, so callers must check the result. One shared instance keeps only the application
 * context, so names always resolve under the app's package.
 */
package com.elvilio.lib.musicmodule.manager;

import android.app.Activity;
import android.content.Context;

/**
 * 类信息管理器<br>
 * 
 * 包含Activity和Fragment类名，类对象等.
 * 
 * 
 */
public class ClassManager {
    /**
     * Simple class names the host app must use. Each is appended to the app package plus the
     * activity or fragment subpackage.
     */
    public static final String NAME_MUSIC_PLAYER_ACTIVITY = "MMMusicPlayerActivity";
    public static final String NAME_NO_OPEN_PLATFORM_ACTIVITY = "MMNoOpenPlatformActivity";
    public static final String NAME_OPEN_PLATFORM_ACTIVITY = "MMOpenPlatformActivity";
    public static final String NAME_NO_OPEN_PLATFORM_SEARCH_ACTIVITY = "MMNoOpenPlatformSearchActivity";
    public static final String NAME_OPEN_PLATFORM_SEARCH_ACTIVITY = "MMOpenPlatformSearchActivity";
    public static final String NAME_OPEN_PLATFORM_MUSIC_LIST_ACTIVITY = "MMOpenPlatformMusicListActivity";
    public static final String NAME_OPEN_PLATFORM_ALBUM_LIST_ACTIVITY = "MMOpenPlatformAlbumListActivity";

    /**
     * Fragment names resolve under the fragment subpackage.
     * NAME_ALBUM_DOWNLOAD_MUSIC_LIST_ACTIVITY sits in this group, but it is resolved as an
     * activity.
     */
    public static final String NAME_MY_MUSIC_FRAGMENT = "MMMyMusicFragment";
    public static final String NAME_BLT_DEVICE_MUSIC_FRAGMENT = "MMBluetoothDeivceMusicFragment";
    public static final String NAME_ALBUM_DOWNLOAD_MUSIC_LIST_ACTIVITY = "MMAlbumDownloadedMusicListActivity";

    /**
     * Cached lookups. Null means either not yet looked up or not found, so a missing class is
     * searched for again on every call.
     */
    private Class<? extends Activity> openPlatformActivity;
    private Class<? extends Activity> musicPlayerActivity;
    private Class<? extends Activity> noOpenPlatformActivity;
    private Class<? extends Activity> noOpenPlatformSearchActivity;
    private Class<? extends Activity> openPlatformSearchActivity;
    private Class<? extends Activity> openPlatformMusiclistActivity;
    private Class<? extends Activity> openPlatformAlbumlistActivity;
    private Class<? extends Activity> albumDownloadedMusiclistActivity;

    // Fragment
    private Class myMusicFragmentClass;
    private Class bltMusicFragmentClass;

    private Context context;
    private static ClassManager instance;

    private ClassManager(Context context) {
        // Keeps the application context, so the instance holds no reference to a short-lived
        // activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; later calls return the same instance whatever context
     * they pass.
     */
    public static ClassManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ClassManager.class) {
                instance = new ClassManager(context);
            }
        }
        return instance;
    }

    /**
     * 获得播放器Activity
     * 
     * @return
     */
    public Class<? extends Activity> getMusicPlayerActivity() {
        if (musicPlayerActivity == null) {
            // With app package com.example.app, this loads
            // com.example.app.musicmodule.activity.MMMusicPlayerActivity.
            musicPlayerActivity = getActivityClass(NAME_MUSIC_PLAYER_ACTIVITY);
        }
        return musicPlayerActivity;
    }

    /**
     * 获得未开通平台界面
     * 
     * @return
     */
    public Class<? extends Activity> getNoOpenPlatformActivity() {
        if (noOpenPlatformActivity == null) {
            noOpenPlatformActivity = getActivityClass(NAME_NO_OPEN_PLATFORM_ACTIVITY);
        }
        return noOpenPlatformActivity;
    }

    /**
     * 获得开通平台界面
     * 
     * @return
     */
    public Class<? extends Activity> getOpenPlatformActivity() {
        if (openPlatformActivity == null) {
            openPlatformActivity = getActivityClass(NAME_OPEN_PLATFORM_ACTIVITY);
        }
        return openPlatformActivity;
    }

    /**
     * 获得开通平台Search界面 
     * 
     * @return
     */
    public Class<? extends Activity> getOpenPlatformSearchActivity() {
        if (openPlatformSearchActivity == null) {
            openPlatformSearchActivity = getActivityClass(NAME_OPEN_PLATFORM_SEARCH_ACTIVITY);
        }
        return openPlatformSearchActivity;
    }

    /**
     * 获得未开通平台Search界面 
     * 
     * @return
     */
    public Class<? extends Activity> getNoOpenPlatformSearchActivity() {
        if (noOpenPlatformSearchActivity == null) {
            noOpenPlatformSearchActivity = getActivityClass(NAME_NO_OPEN_PLATFORM_SEARCH_ACTIVITY);
        }
        return noOpenPlatformSearchActivity;
    }

    /**
     * 
     * 获得开通平台AlbumList界面 
     * 
     */
    public Class<? extends Activity> getOpenPlatformAlbumlistActivity() {
        if (openPlatformAlbumlistActivity == null) {
            openPlatformAlbumlistActivity = getActivityClass(NAME_OPEN_PLATFORM_ALBUM_LIST_ACTIVITY);
        }
        return openPlatformAlbumlistActivity;
    }

    /**
     * 获得开通平台Musiclist界面 
     */
    public Class<? extends Activity> getOpenPlatformMusiclistActivity() {
        if (openPlatformMusiclistActivity == null) {
            openPlatformMusiclistActivity = getActivityClass(NAME_OPEN_PLATFORM_MUSIC_LIST_ACTIVITY);
        }
        return openPlatformMusiclistActivity;
    }
    
    
    /**
     * 获得专辑下载的MusicList界面
     * 
     * @return
     */
    public Class<? extends Activity> getAlbumDownloadedMusiclistActivity() {
        if (albumDownloadedMusiclistActivity == null) {
            // Although this name is declared among the fragment names, it is resolved under the
            // activity subpackage.
            albumDownloadedMusiclistActivity = getActivityClass(NAME_ALBUM_DOWNLOAD_MUSIC_LIST_ACTIVITY);
        }
        return albumDownloadedMusiclistActivity;
    }
    
    
    
    /**
     * 获得BluetoothDeivceMusic页面<br>
     * may null
     * 
     * @return
     */
    public Class getBltMusicFragmentClass() {
        if (bltMusicFragmentClass == null) {
            // Resolved under the fragment subpackage, so the class must live in the app package
            // plus .musicmodule.fragment. The raw Class gives no type check on what is found.
            bltMusicFragmentClass = getFragmentClass(NAME_BLT_DEVICE_MUSIC_FRAGMENT);
        }
        return bltMusicFragmentClass;
    }

    /**
     * 获得MyMusic页面<br>
     * may null
     * 
     * @return
     */
    public Class getMyMusicFragmentClass() {
        if (myMusicFragmentClass == null) {
            myMusicFragmentClass = getFragmentClass(NAME_MY_MUSIC_FRAGMENT);
        }
        return myMusicFragmentClass;
    }

    /**
     * 根据类名以及Activity所在的包名的关键字获得类对象，其中Activity的PackName格式：{@code 内部工程的包名 + ".musicmodule.activity"}<br>
     * 当找不到时返回null
     * 
     * @param className Activity类名
     * @return
     */
    private Class<? extends Activity> getActivityClass(String className) {
        String fullName = getActivityFullName(className);
        // The cast is unchecked; the loaded class is not verified to extend Activity.
        return (Class<? extends Activity>) getClassForName(fullName);
    }

    /**
     * 根据类名以及Fragment所在的包名的关键字获得类对象，其中Fragment的PackName格式：{@code 内部工程的包名 + ".musicmodule.fragment"}<br>
     * 当找不到时返回null
     * 
     * @param className Fragment类名
     * @return
     */
    private Class getFragmentClass(String className) {
        String fullName = getFragmentFullName(className);
        return getClassForName(fullName);
    }

    private Class getClassForName(String classFullName) {
        Class clz = null;
        try {
            // Class.forName loads and initializes the class with the caller's class loader. A name
            // that is not found is logged and turns into a null result.
            clz = Class.forName(classFullName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return clz;
    }

    public static final String NAME_ACTIVITY_PACK = "musicmodule.activity";
    public static final String NAME_FRAGMENT_PACK = "musicmodule.fragment";

    private String getActivityFullName(String className) {
        // For package a.b and class X, this gives a.b.musicmodule.activity.X. Only the context's
        // package name is used, not this library's own package.
        return context.getPackageName() + "." + NAME_ACTIVITY_PACK + "." + className;
    }

    private String getFragmentFullName(String className) {
        return context.getPackageName() + "." + NAME_FRAGMENT_PACK + "." + className;
    }

}
