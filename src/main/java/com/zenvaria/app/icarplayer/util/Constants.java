/*
 * Holds shared string keys, broadcast actions, player state codes and play-mode numbers. It also
 * holds mutable static fields that serve as process-wide player state, read and written from
 * elsewhere. PreferenceUtil uses PLAY_MODE_SEQUENCE as the default for the stored play mode.
 */
package com.zenvaria.app.icarplayer.util;

public class Constants {
    public static final String ACTION = "com.lingxin.mediaplay.receiver";

    public static final String FLAG = "flag";

    public static final String POSITION = "position";

    public static final String UPDATACTION = "com.lingxin.mediaplay.updata";

    public static final int PAUSE = 10;

    public static final int PLAY = 20;

    /**
     * Source codes 21 to 23 continue on from PLAY (20) in the same numbering; MUSICACTIVITY starts
     * at BLUETOOTHMUSIC (21).
     */
    public static final int BLUETOOTHMUSIC = 21;

    public static final int SDCARDMUSIC = 22;

    public static final int YUNMUSIC = 23;

    public static final int IDLE = 30;

    public static final String SAVE_USER = "saveUser";

    public static final String SLEEPSTART = "sleepstart";

    public static final String SLEEPSTOP = "sleepstop";

    // 播放状态,播放，暂停,停止
    public static final int FLAG_BUFFERING = 200;

    /**
     * FLAG_ values run from 200 to 206 in declaration order, apart from the single-digit PLAYING_
     * codes declared further down.
     */
    public static final int FLAG_PLAYING = 201;

    public static final int FLAG_PLAYING_NEXT = 202;

    public static final int FLAG_PLAYING_PRE = 203;

    public static final int FLAG_PLAYING_START = 204;

    public static final int FLAG_PLAYING_STARTORPAUSE = 205;

    public static final int FLAG_PLAYING_RESERT_TIME = 206;

    /**
     * Mutable and starts at 1, which equals PLAY_MODE_RANDOM, while the stored preference defaults
     * to PLAY_MODE_SEQUENCE (0).
     */
    public static int playModler = 1;

    public static final int PLAY_MODE_SEQUENCE = 0;

    //随机播放：在当前播放列表中随机播放，前进后退都是随机的。
    public static final int PLAY_MODE_RANDOM = 1;

    //单曲循环：重复播放当前歌曲
    public static final int PLAY_MODE_CIRCLEONE = 2;

    /**
     * Mutable sleep flag, false until something sets it; millisUntilFinished below has no
     * initializer, so it reads 0 until assigned.
     */
    public static boolean ISSLEEP = false;

    public static long millisUntilFinished;

    /**
     * PLAYING_ codes do not ascend in declaration order: NEXT is 2 and PRE is 3.
     */
    public static final int PLAYING_PRE = 3;

    public static final int PLAYING_NEXT = 2;

    public static final int PLAYING_STARTORPAUSE = 4;

    public static final int PLAYING_START = 5;

    /**
     * duration, currentIndex and seekBarCurr are mutable ints starting at 0, and url starts as
     * null.
     */
    public static int duration = 0;

    public static final String defaultImageUrl = "http://resource.example/Upload/Default/special.png";

    public static int currentIndex = 0;

    // 更新播放界面
    public static final String UPDATADIAPALY = "updataDiaplay";

    public static String url;

    public static int seekBarCurr = 0;

    // 选择类别 在线
    public static final String CLASSTYPE_TOTAL = "total";

    // 选择类别 歌曲喜好
    public static final String CLASSTYPE_ISLOVE = "islove";

    // 选择类别 下载
    public static final String CLASSTYPE_DOWNLOAD = "download";

    // 选择类别 国学
    public static final String CLASSTYPE_STUDY = "国学";

    // 选择类别 故事
    public static final String CLASSTYPE_STORY = "故事";

    // 选择类别 习惯与性格
    public static final String CLASSTYPE_NATURE = "习惯与性格";

    // 选择类别 儿歌
    public static final String CLASSTYPE_MUSIC = "儿歌";

    // 加载中 通过curr
    public static final String CURR = "curr";

    // 加载中下一页 通过curr
    public static final String NEXT = "next";

    // 加载中上一页 通过curr
    public static final String PREVIOUS = "previous";

    public static final String ALL = "all";

    // 默认 进入fragmnet
    public static final String PLOPA = "plopa";

    public static final String SEEKBAR = "seekbar";

    public static final int BLUETOOTH_MAX_VOLUME = 28;

    /**
     * Starts at IDLE (30); PAUSE (10) and PLAY (20) are the other state codes declared above.
     */
    public static int currentState = IDLE;
    /**
     * 应用标记
     */
    public static final String APP_SIGN = "VehicularMp3Chipsguide";

    //下载时，MP3的扩展名
    public static final String DOWNLOAD_MP3 = ".mp3";

    //下载时，LRC的扩展名
    public static final String DOWNLOAD_LRC = ".lrc";

    //从哪个页面进入音乐播放页面
    public static int MUSICACTIVITY = BLUETOOTHMUSIC;

    /**
     * The broadcast actions share one prefix and differ only in their suffix, so a receiver
     * filtering on one action does not receive the others.
     */
    public static final String BROADCASTRECEVIER_ACTON = "com.zenvaria.app.carmp3.player.brocast";
    public static final String BROADCASTRECEVIER_SERVICE = "com.zenvaria.app.carmp3.player.brocast.service";
    public static final String BROADCASTRECEVIER_BLUETOOTH = "com.zenvaria.app.carmp3.player.brocast.bluetooth";
    public static final String BROADCASTRECEVIER_SDCARD = "com.zenvaria.app.carmp3.player.brocast.sdcard";
    public static final String BROADCASTRECEVIER_STOP_SDCARD = "com.zenvaria.app.carmp3.player.brocast.stop_sdcard";
    public static final String BROADCASTRECEVIER_STOP_ALL_MUSIC = "com.zenvaria.app.carmp3.player.brocast.stop_all_music";

    public static final String BROADCAST_BLUETOOTH_DISCONNECT = "bluetooth_disconnect";

    public static final String TAB_AUDIO = "tab_audio";
    public static final String TAB_CLOUD = "tab_could";
    public static final String TAB_DOWNLOAD = "tab_download";
    public static final String TAB_SLEEP = "tab_sleep";
    public static final String TAB_MORE = "tab_more";

    /*
       IPC Key
     */
    public static class IPCKey {
        public static final String ALARM_ENTRY = "alarm.entry";
    }


    public static final String XIMALAYA_DOWNLOAD_URL = "http://www.ximalaya.com/jt?channel=wailian&tag=and-lxkj&" +
                    "jt=http%3A%2F%2Fs1.xmcdn.com%2Fapk%2FTingPhone_3.9.7.1_60_and-lxkj.apk";
}
