/*
 * Keeps one process-wide module object that holds the application context and hands out activity
 * classes from ClassManager. Construction reads the locale once and pushes a sign value into both
 * CloudPreferenceUtil and MMHttpClient. MusicModuleConfig is the entry point: build() fetches the
 * singleton and runs setConfig, which checks the secret and then initialises CommonRequest and
 * XmPlayerManager. release() shuts down the player, downloads, SDK objects and DAOs, then clears
 * the singleton so the next getInstance starts over.
 */
package com.elvilio.lib.musicmodule;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.elvilio.lib.musicmodule.db.AlbumDao;
import com.elvilio.lib.musicmodule.db.LoveMusicDao;
import com.elvilio.lib.musicmodule.db.MusicDao;
import com.elvilio.lib.musicmodule.db.RecentPlayDao;
import com.elvilio.lib.musicmodule.download.MusicDownloadManager;
import com.elvilio.lib.musicmodule.manager.ClassManager;
import com.elvilio.lib.musicmodule.media.PlayerManager;
import com.elvilio.lib.musicmodule.net.MMHttpClient;
import com.elvilio.lib.musicmodule.utils.CloudPreferenceUtil;
import com.elvilio.lib.musicmodule.utils.LanguageUtil;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

public class MusicModule {
    /**
     * Volatile is needed for the double-checked locking in getInstance, so another thread cannot
     * see a partly constructed module.
     */
    private static volatile MusicModule instance;
    private Context context;
    private String ximalayaSecret;
    private ClassManager activityClassManager;

    private MusicModule(Context context) {
        // Storing the application context rather than the argument keeps the singleton from
        // holding on to an Activity.
        this.context = context.getApplicationContext();
        activityClassManager = ClassManager.getInstance(context);

        // sign 1 for Chinese locale, 2 otherwise
        boolean isZh = LanguageUtil.isZh(context);
        // A Chinese locale gives sign 1 and any other locale gives 2, and the same value goes to
        // both consumers.
        CloudPreferenceUtil.getIntance(context).setSign(isZh ? 1 : 2);
        MMHttpClient.setSign(isZh ? 1 : 2);
    }

    /**
     * Only the first call's context is used; later calls ignore the argument until release()
     * resets the instance.
     */
    public static MusicModule getInstance(Context context) {
        if (instance == null) {
            synchronized (MusicModule.class) {
                if (instance == null) {
                    instance = new MusicModule(context);
                }
            }
        }

        return instance;
    }

    /**
     * Stays null until build() has run setConfig.
     */
    public String getXimalayaSecret() {
        return ximalayaSecret;
    }

    public void prepareBluetoothPlayer() {
        PlayerManager.getInstance(context).prepareBluetoothPlayer();
    }

    /**
     * Each shutdown call runs before context is cleared because each one needs the context. A
     * caller that kept the old reference afterwards holds a null context.
     */
    public void release() {
        PlayerManager.getInstance(context).destoryAll();
        MusicDownloadManager.getInstance(context).destroy();
        XmPlayerManager.getInstance(context).release();
        CommonRequest.getInstanse().destroy();
        MusicDao.getDao(context).close();
        AlbumDao.getInstance(context).close();
        LoveMusicDao.getInstance(context).close();
        RecentPlayDao.getDao(context).close();
        // With instance cleared, the next getInstance reruns the locale setup, and build() must
        // run again before the SDK is used.
        instance = null;
        context = null;
    }

    /**
     * This getter and the ones after it delegate to the ClassManager created in the constructor.
     */
    public Class<? extends Activity> getMusicPlayerActivity() {
        return activityClassManager.getMusicPlayerActivity();
    }

    public Class<? extends Activity> getNoOpenPlatformActivity() {
        return activityClassManager.getNoOpenPlatformActivity();
    }

    public Class<? extends Activity> getOpenPlatformActivity() {
        return activityClassManager.getOpenPlatformActivity();
    }

    public Class<? extends Activity> getOpenPlatformSearchActivity() {
        return activityClassManager.getOpenPlatformSearchActivity();
    }

    public Class<? extends Activity> getNoOpenPlatformSearchActivity() {
        return activityClassManager.getNoOpenPlatformSearchActivity();
    }

    public Class<? extends Activity> getOpenPlatformAlbumlistActivity() {
        return activityClassManager.getOpenPlatformAlbumlistActivity();
    }

    public Class<? extends Activity> getOpenPlatformMusiclistActivity() {
        return activityClassManager.getOpenPlatformMusiclistActivity();
    }

    public Class<? extends Activity> getAlbumDownloadedMusiclistActivity() {
        return activityClassManager.getAlbumDownloadedMusiclistActivity();
    }

    /**
     * The field is assigned before the check, so a failing call still leaves a null or empty
     * secret stored. CommonRequest is initialised with the secret before the page size is set, and
     * the player is initialised last.
     */
    void setConfig(MusicModuleConfig config) {
        ximalayaSecret = config.ximalayaSecret;
        if (TextUtils.isEmpty(ximalayaSecret)) {
            throw new RuntimeException("ximalaya secret cannot be null");
        }
        CommonRequest.getInstanse().init(context, ximalayaSecret);
        CommonRequest.getInstanse().setDefaultPagesize(config.pageSize);
        XmPlayerManager.getInstance(context).init();
    }

    public static class MusicModuleConfig {
        /**
         * Used unless setDefaultPageSize is called; no range check is applied, so 0 or a negative
         * value is passed to CommonRequest unchanged.
         */
        private static final int DEFAULT_PAGE_SIZE = 20;
        private Context context;
        private String ximalayaSecret;
        private int loadingImageRes;
        private Class<? extends Activity> musicPlayerActivity;
        private int pageSize = DEFAULT_PAGE_SIZE;

        public MusicModuleConfig(Context context) {
            this.context = context.getApplicationContext();
        }

        public MusicModuleConfig setXimalayaSecret(String ximalayaSecret) {
            this.ximalayaSecret = ximalayaSecret;
            return this;
        }

        public MusicModuleConfig setDefaultPageSize(int pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        private MusicModuleConfig setMusicPlayerActivity(Class<? extends Activity> musicPlayerActivity) {
            this.musicPlayerActivity = musicPlayerActivity;
            return this;
        }

        /**
         * Always returns the shared singleton; a second build() runs setConfig again on the same
         * instance with the new secret and page size.
         */
        public MusicModule build() {
            MusicModule musicModule = MusicModule.getInstance(context);
            musicModule.setConfig(this);
            return musicModule;
        }
    }
}
