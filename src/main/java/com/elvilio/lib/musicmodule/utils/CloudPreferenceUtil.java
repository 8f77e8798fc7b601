/*
 * Wraps two SharedPreferences files in a lazily created singleton: "config" holds playback state
 * such as play mode, resume position and the last phone-music index, while "json_cache" holds
 * cached JSON for cloud entrances, search channels and banners. Each JSON kind has a Chinese key
 * and an English key, chosen by a language sign that defaults to 1 for Chinese. The overloads
 * without a sign use the instance's current sign. Every write uses commit, which writes
 * synchronously on the calling thread.
 */
package com.elvilio.lib.musicmodule.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvilio.lib.musicmodule.media.IPlayer;

import java.util.HashSet;
import java.util.Set;

/**
 * sharepreference存储工具类
 */
public class CloudPreferenceUtil {
    private Set<String> set = new HashSet<String>();
    /**
     * Static, but only assigned in the constructor, so they are usable only after getIntance has
     * run at least once.
     */
    private static SharedPreferences sp;
    private static SharedPreferences jsonCachSp;
    private static CloudPreferenceUtil settingPrefences;
    /**
     * Only 1 selects the Chinese keys; any other value, not just 2, selects the English ones.
     */
    private int sign = 1;  // 中文：１，英文：２；默认为1
    private static String PLAY_MODE = "play_mode";
    private static String FM_FREQUENCY = "fm_frequency";
    private static String PHONE_MUSIC_POSITION = "phone_music_position";
    private static String PHONE_MUSIC_CURRENT_DURATION = "phone_music_current_duration";
    private static String SHAKE_OPTION = "shake_option";
    private static String FIRST_TIME_ENTER_ALARM = "first_time_enter_alarm";
    private static String FIRST_LAUNCH = "first_launch";
    private static String COLORS = "colors";
    private static String JSON_CLOUD_ENTRAN = "cloud_etran_data";
    private static String JSON_CLOUD_ENTRAN_EN = "cloud_etran_data_en";
    private static String JSON_SEARCH_CHANNELS = "search_channel_data";
    private static String JSON_SEARCH_CHANNELS_EN = "search_channel_data_en";
    private static String JSON_BANNER = "banner_data";
    private static String JSON_BANNER_EN = "banner_data_en";
    private static String PRE_PLAY_PHONE_MUSIC_INDEX = "pre_play_phone_musi_index";
    private static String PRE_PHON_MUSIC_LIST_SIZE = "pre_phone_music_list_size";

    private CloudPreferenceUtil(Context context) {
        sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);

        jsonCachSp = context.getSharedPreferences("json_cache", Context.MODE_PRIVATE);
    }

    /**
     * The first caller's context builds the instance, and contexts passed in later calls are
     * ignored.
     */
    public static CloudPreferenceUtil getIntance(Context context) {
        if (settingPrefences == null) {
            settingPrefences = new CloudPreferenceUtil(context);
        }
        return settingPrefences;
    }

    /**
     * Changes which language's cache the sign-less methods read and write from then on; the value
     * itself is not persisted.
     */
    public void setSign(int sign) {
        this.sign = sign;
    }

    public void savePlayMode(int type) {
        sp.edit().putInt(PLAY_MODE, type).commit();
    }

    public int getPlayMode() {
        // MODE_ALL is returned when no play mode has been saved yet.
        return sp.getInt(PLAY_MODE, IPlayer.PlayMode.MODE_ALL);
    }

    public void savePhoneMusicCurrentDuration(int duration) {
        // Negative durations are stored as 0, so -500 becomes 0 and the getter never returns a
        // negative value.
        sp.edit().putInt(PHONE_MUSIC_CURRENT_DURATION, Math.max(0, duration)).commit();
    }

    public int getPhoneMusicCurrentDuration() {
        return sp.getInt(PHONE_MUSIC_CURRENT_DURATION, 0);
    }

    private String getCloudMusicEntranceKey(int sign) {
        // For example, sign 1 gives "cloud_etran_data" and sign 2 gives "cloud_etran_data_en"; the
        // search channel and banner keys follow the same pattern.
        return sign == 1 ? JSON_CLOUD_ENTRAN : JSON_CLOUD_ENTRAN_EN;
    }

    private String getSearchChannelKey(int sign) {
        return sign == 1 ? JSON_SEARCH_CHANNELS : JSON_SEARCH_CHANNELS_EN;
    }

    private String getBannerKey(int sign) {
        return sign == 1 ? JSON_BANNER : JSON_BANNER_EN;
    }

    public void saveCloudMusicEntranceData(String json) {
        saveCloudMusicEntranceData(json, sign);
    }

    public String getCloudEntranceData() {
        return getCloudEntranceData(sign);
    }

    public void saveCloudMusicEntranceData(String json, int sign) {
        jsonCachSp.edit().putString(getCloudMusicEntranceKey(sign), json).commit();
    }

    public String getCloudEntranceData(int sign) {
        // An empty string means nothing has been cached yet for that language.
        return jsonCachSp.getString(getCloudMusicEntranceKey(sign), "");
    }

    public void saveSearchChannelData(String json) {
        saveSearchChannelData(json, sign);
    }

    public String getSearchChannelData() {
        return getSearchChannelData(sign);
    }

    public void saveSearchChannelData(String json, int sign) {
        jsonCachSp.edit().putString(getSearchChannelKey(sign), json).commit();
    }

    public String getSearchChannelData(int sign) {
        return jsonCachSp.getString(getSearchChannelKey(sign), "");
    }

    public void saveBannerData(String json) {
        saveBannerData(json, sign);
    }

    public String getBannerData() {
        return getBannerData(sign);
    }

    public void saveBannerData(String json, int sign) {
        jsonCachSp.edit().putString(getBannerKey(sign), json).commit();
    }

    public String getBannerData(int sign) {
        return jsonCachSp.getString(getBannerKey(sign), "");
    }

    /**
     * 保存手机音乐播放过的索引
     */
    public void savePhoneMusicPlayIndex(int index) {
        sp.edit().putInt(PRE_PLAY_PHONE_MUSIC_INDEX, index).commit();
    }

    /**
     * 获取保存的手机音乐播放过的索引
     */
    public int getPhoneMusicPlayIndex() {
        // -1 means no index has been saved yet.
        return sp.getInt(PRE_PLAY_PHONE_MUSIC_INDEX, -1);
    }

    /**
     * 保存上一次手机音乐歌曲列表的大小
     */
    public void savePrePhoneMusicListSize(int size) {
        sp.edit().putInt(PRE_PHON_MUSIC_LIST_SIZE, size).commit();
    }
}
