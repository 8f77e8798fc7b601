/*
 * Wraps the engine's singleton LocalPlayer as an IPlayer over a list of Music beans, keeping that
 * list, the selected index and a playlist tag beside the engine's own playlist. Each list change
 * is rebuilt into an engine Playlist of track URIs. Engine callbacks come back through
 * playerListener, which maps the reported URI to a list index by path, updates shared state and
 * forwards each event to the one PlayListener. It also loads device tracks, restores the last
 * played one, records recent plays on worker threads and can gate media button commands through a
 * static flag.
 */
package com.elvilio.lib.musicmodule.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.platomix.lib.playerengine.api.PlaybackMode;
import com.platomix.lib.playerengine.api.Playlist;
import com.platomix.lib.playerengine.core.PlayerListener;
import com.platomix.lib.playerengine.core.local.LoadMusicCallback;
import com.platomix.lib.playerengine.core.local.LocalPlayer;
import com.platomix.lib.playerengine.core.local.MediaButtonIntentReceiver;
import com.platomix.lib.playerengine.core.local.PlaylistEntity;
import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.bean.RecentPlayMusic;
import com.elvilio.lib.musicmodule.db.RecentPlayDao;
import com.elvilio.lib.musicmodule.utils.CloudPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 自实现播放器
 */
public class OwnPlayer implements IPlayer<Music> {


    /**
     * Shared singleton; cleared by release(), so the next getInstance(Context) builds a new
     * player.
     */
    private static OwnPlayer instance;
    private LocalPlayer player;
    private Context mContext;
    private List<Music> musicList;

    /**
     * Static so the receiver class, which has no OwnPlayer reference, can read it.
     */
    private static boolean handleMediabutton = true;
    private List<Music> phoneMusics;
    private RecentPlayDao recentPlayDao;


    private OwnPlayer(Context context) {
        // Keeps the application context, so the singleton never holds on to an Activity passed in.
        mContext = context.getApplicationContext();
        player = LocalPlayer.getInstance(mContext);
        player.setMediaButtonReceiver(LocalPlayerMediaButtonIntentReceiver.class);
        player.setListener(playerListener);
        recentPlayDao = RecentPlayDao.getDao(mContext);
        // Used to deliver local-music results on the main thread after conversion on a worker
        // thread.
        mainThreadHandler = new Handler(Looper.getMainLooper());
    }

    public static OwnPlayer getInstance(Context context) {
        if (instance == null) {
            synchronized (OwnPlayer.class) {
                instance = new OwnPlayer(context);
            }
        }
        return instance;
    }

    /**
     * Returns null before the first getInstance(Context) and after release().
     */
    static OwnPlayer getInstance() {
        return instance;
    }


    /**
     * Index into musicList; set by setMusicList, adjusted by remove and replaced on each engine
     * track change.
     */
    private int currentPosition;
    private String playlistTag;
    private PlayListener mPlayListener;


    @Override
    public void setMusicList(List<Music> musics, int position, String tag) {
        if (musics != null) {
            List<Music> preMusics = musicList;
            this.musicList = musics;
            currentPosition = position;

            // The listener hears of a new list when the tag differs, there was no list before, or
            // the size differs; it gets the old tag first, so this must run before playlistTag is
            // overwritten.
            if (!TextUtils.equals(playlistTag, tag) || preMusics == null || preMusics.size() != musics.size()) {
                //元素变化
                if (mPlayListener != null)
                    mPlayListener.onPlayListChange(playlistTag, tag);
            }
            playlistTag = tag;
            final Playlist tempList = initPlaylist();
            tempList.select(position);
            //设置新的播放列表
            player.setPlaylist(tempList);
        }
    }

    @Override
    public List<? extends Music> getMusicList() {
        return this.musicList;
    }

    /**
     * Each Music's path is overwritten with its local path when that is not empty, so the URIs the
     * engine reports back match getPath() in findMusicBySymbol.
     */
    private Playlist initPlaylist() {
        final Playlist tempList = new Playlist();
        for (Music m : musicList) {
            String path = m.getLocalPath();
            if (TextUtils.isEmpty(path)) {
                path = m.getPath();
            }

            m.setPath(path);
            tempList.addTrackUri(path);
        }
        return tempList;
    }

    @Override
    public String getPlaylistTag() {
        return this.playlistTag;
    }

    @Override
    public void play() {
        player.play();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void toggle() {
        player.toggle();
    }

    @Override
    public void next() {
        player.next();
    }

    @Override
    public void prev() {
        player.prev();
    }

    @Override
    public void skipTo(int index) {
        player.skipTo(index);
    }

    @Override
    public void seekTo(int percent) {
        player.seekTo(percent);
    }

    @Override
    public boolean isPlaying() {
        return player != null ? player.isPlaying() : false;
    }

    @Override
    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public Music getCurrentMusic() {
        // Null for an empty list or an index outside 0..size-1.
        return musicList != null && currentPosition >= 0 && currentPosition <= musicList.size() - 1 ? musicList.get(currentPosition) : null;
    }

    @Override
    public long getCurrentDuration() {
        // Scales the song duration by the engine's value over 1000; a value of 500 with a duration
        // of 240000 gives 120000.
        return getCurrentMusic() == null ? 0 : player.getCurrentPlayPercent() * getCurrentMusic().getDuration() / 1000;
    }

    /**
     * 播放模式：1 单曲循环，2 顺序播放，3 随机播放
     */
    @Override
    public void changePlayMode(int mode) {
        // Any value other than single repeat or shuffle, including unknown ones, becomes
        // sequential play over all tracks.
        PlaybackMode playmode = PlaybackMode.ALL;
        switch (mode) {
            case PlayMode.MODE_SINGLE_REPEATE:
                playmode = PlaybackMode.SINGLE_REPEAT;
                break;
            case PlayMode.MODE_SHUFFLE:
                playmode = PlaybackMode.SHUFFLE;
                break;
        }
        player.setPlaybackMode(playmode);
        if (mPlayListener != null) {
            mPlayListener.onLoopModeChanged(mode);
        }
    }

    @Override
    public int getCurrentPlayMode() {
        // A null mode from the engine reads as MODE_ALL.
        PlaybackMode playmode = player.getPlaybackMode();
        int mode = PlayMode.MODE_ALL;
        if (null != playmode) {
            switch (playmode) {
                case SHUFFLE:
                    mode = PlayMode.MODE_SHUFFLE;
                    break;
                case SINGLE_REPEAT:
                    mode = PlayMode.MODE_SINGLE_REPEATE;
                    break;
            }
        }
        return mode;
    }

    @Override
    public void setPlayListener(PlayListener playListener) {
        mPlayListener = playListener;
        // Re-registers the same internal listener; the new PlayListener only replaces what it
        // forwards to.
        player.setListener(playerListener);
    }

    @Override
    public PlayListener getPlayListener() {
        return mPlayListener;
    }

    /**
     * Removes from musicList first; an emptied list returns without giving the engine a new
     * playlist.
     */
    @Override
    public void remove(int index) {
        musicList.remove(index);
        final Playlist tempList = initPlaylist();
        if (tempList.size() == 0) {// 当前没有歌曲了
            return;
        }
        // Removing the playing song goes on to the following song at the same index (the first
        // song when it was the last); otherwise the playing song stays selected, one place up
        // when the song removed was above it.
        if (currentPosition == index) {
            // With 5 songs playing index 4, removing index 4 leaves 4 songs and skips to 0;
            // removing index 2 while playing 2 skips to the new song at 2.
            player.setPlaylist(tempList);
            skipTo(currentPosition < tempList.size() ? currentPosition : 0);
        } else {
            // With index 1 removed while playing 3, the playing song now sits at 2, so the index
            // drops by one.
            if (index < currentPosition) {
                currentPosition--;
            }
            tempList.select(currentPosition);
            player.setPlaylist(tempList);
        }
    }

    /**
     * Looks the song up by id so a Music from another list still maps to its place here; an
     * unknown id does nothing.
     */
    private void remove(Music music) {
        int index = this.findIndexById(music.getId());
        if (index >= 0)
            remove(index);
    }

    /**
     * When the tag matches the current playlist the song is removed through the player, otherwise
     * straight from targetList at position.
     */
    public void remove(List<? extends Music> targetList, String tag, String id, int position) {
        if (!remove(tag, id))
            targetList.remove(position);
    }

    /**
     * Returns true whenever the tag matches, even if no song with that id is found.
     */
    public boolean remove(String tag, String id) {
        if (TextUtils.equals(tag, playlistTag)) {
            Music removing = findMusicById(id);
            if (removing != null)
                remove(removing);
            return true;
        } else {
            return false;
        }
    }

    private PlayerListener playerListener = new PlayerListener() {


        @Override
        public void onTrackStreamError(String uri, int what, int extra) {
            if (mPlayListener != null)
                mPlayListener.onMusicError(uri, what, extra);

        }

        @Override
        public void onTrackStop(String uri) {
        }

        @Override
        public boolean onTrackStart(String uri) {
            if (mPlayListener != null)
                mPlayListener.onMusicStart(uri);
            return false;
        }

        // Last URI seen by onTrackProgress, so a duration is only written on the first progress
        // event of each track.
        private String preUrl;

        @Override
        public void onTrackProgress(String uri, int perMille, int currentDuration, int duration) {

            if (!uri.equals(preUrl)) {
                preUrl = uri;
                // Stores the engine-reported duration on the current song, which
                // getCurrentDuration then scales.
                if (getCurrentMusic() != null)
                    getCurrentMusic().setDuration(duration);
            }

            if (mPlayListener != null)
                mPlayListener.onMusicProgress(uri, duration, currentDuration, perMille);
        }

        @Override
        public void onTrackPause(String uri) {
            if (mPlayListener != null) {
                mPlayListener.onMusicPause(uri);
            }
        }

        @Override
        public void onTrackChanged(String uri) {
            // An unmatched URI gives index 0, not -1.
            currentPosition = findIndexBySymbol(uri);

            // Only the device playlist saves its index and a recent-play record; convert reads
            // both back when songs are loaded again.
            if (TextUtils.equals(playlistTag, "phone_music")) {
                CloudPreferenceUtil.getIntance(mContext).savePhoneMusicPlayIndex(currentPosition);
                saveToRecentPlayDao();
            }

            if (mPlayListener != null)
                mPlayListener.onMusicChange(uri);
        }

        @Override
        public void onTrackBuffering(String uri, int percent) {
            if (mPlayListener != null)
                mPlayListener.onMusicBuffering(uri, percent);
        }
    };

    /**
     * The song is read when the worker thread runs, so it is whatever is current then, and nothing
     * is saved when there is none.
     */
    private void saveToRecentPlayDao() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Music music = getCurrentMusic();
                if (music == null) {
                    return;
                }
                RecentPlayMusic r = new RecentPlayMusic(music);
                r.setPlay_date(System.currentTimeMillis());
                recentPlayDao.insertOrUpdate(r);
            }
        }).start();
    }


    @Override
    public void release() {
        // Stopping and nulling the engine makes isPlaying false and getLocalMusics a no-op until a
        // new instance exists.
        if (player != null) {
            player.stop();
            player = null;
        }
        mContext = null;
        instance = null;
        mPlayListener = null;
    }


    @Override
    public void resumeMediaButtonReceive() {
        this.handleMediabutton = true;
    }

    @Override
    public void pauseMediaButtonReceive() {
        this.handleMediabutton = false;
    }



    //<getLocalMusics>
    public void getLocalMusics(final MusicCallback callback) {
        getLocalMusics(callback, false);
    }

    /**
     * With no player the callback is never called. Scanned songs are cached and reused unless
     * force is set or the cache is empty; both paths call back on the main thread.
     */
    public void getLocalMusics(final MusicCallback callback, boolean force) {
        if (player == null) {
            return;
        }
        if (force || phoneMusics == null || phoneMusics.isEmpty()) {
            player.getLocalPlaylist(1000 * 60, new LoadMusicCallback() {
                @Override
                public void onLoadMusic(final List<PlaylistEntity> playlist) {

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Conversion queries the recent-play store, so it runs on its own
                            // low-priority thread, not the engine's callback thread.
                            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                            // Reset before convert so the restored index is worked out afresh for
                            // this scan.
                            preindex = -1;
                            final List<Music> musics = convert(playlist);
                            mainThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onLoadMusic(musics, preindex);
                                }
                            });
                        }
                    }).start();

                }
            });
        } else {
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onLoadMusic(phoneMusics, preindex);
                }
            });

        }
    }

    /**
     * Index of the song to resume within the last converted list, or -1 before any match.
     */
    private int preindex = -1;
    private Handler mainThreadHandler;

    /**
     * Builds a new phoneMusics list; each id is the hash code of the track URL, the same id a
     * recent-play record holds.
     */
    private List<Music> convert(List<PlaylistEntity> playlist) {
        List<RecentPlayMusic> playMusicList = this.recentPlayDao.select(1);
        RecentPlayMusic preplayMusic = null;
        if (!playMusicList.isEmpty()) {
            preplayMusic = playMusicList.get(0);
        }
        final int size = playlist.size();
        phoneMusics = new ArrayList<Music>(size);
        for (int pos = 0; pos < size; ) {
            final PlaylistEntity data = playlist.get(pos);
            final Music target = new Music();
            String id = String.valueOf(data.getUrl().hashCode());
            target.setId(id);
            // Takes the first track whose id equals the most recent play record.
            if (preindex < 0 && preplayMusic != null && TextUtils.equals(id, preplayMusic.getId())) {
                preindex = pos;
            }
            //分类字段使用歌手
            target.setClassname(data.getArtist());
            target.setArtist(data.getArtist());
            target.setDuration(data.getDuration());
            target.setName(data.getTitle());
            target.setLocalPath(data.getUrl());
            //设置地址，可能是本地地址，也可能是网络地址
            target.setPath(data.getUrl());
            phoneMusics.add(target);
            ++pos;
        }
        // Without a match the saved index is used; a saved 12 with 10 tracks falls back to 0.
        if (preindex < 0) {
            final int tempIndex = CloudPreferenceUtil.getIntance(mContext).getPhoneMusicPlayIndex();
            preindex = tempIndex >= size ? 0 : tempIndex;
        }
        return phoneMusics;
    }
    //</getLocalMusics>

    @Override
    public boolean isTargetType(PlayerManager.PlayType type) {
        return type != null && (type == PlayerManager.PlayType.Net || type == PlayerManager.PlayType.Local);
    }


    /**
     * Returns 0 when no song has this path, so an unknown track reads as the first one.
     */
    private int findIndexBySymbol(String uri) {
        final Music music = findMusicBySymbol(uri);
        return music == null ? 0 : musicList.indexOf(music);
    }

    private Music findMusicBySymbol(String uri) {
        if (musicList != null) {
            final int size = musicList.size();
            for (int i = 0; i < size; ++i) {
                final Music m = musicList.get(i);
                if (TextUtils.equals(m.getPath(), uri)) {
                    return m;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Returns -1 when no song has this id, which remove(Music) checks for.
     */
    private int findIndexById(String id) {
        final Music music = findMusicById(id);
        return music == null ? -1 : musicList.indexOf(music);
    }

    private Music findMusicById(String id) {
        if (musicList != null) {
            final int size = musicList.size();
            for (int i = 0; i < size; ++i) {
                final Music m = musicList.get(i);
                if (TextUtils.equals(m.getId(), id)) {
                    return m;
                }
            }
            return null;
        }
        return null;
    }


    /**
     * The engine is given this class in the constructor; commands pass to the base receiver only
     * while handleMediabutton is true.
     */
    public static class LocalPlayerMediaButtonIntentReceiver extends MediaButtonIntentReceiver {
        @Override
        protected void onReceiveCommand(Context context, String command) {
            if (handleMediabutton)
                super.onReceiveCommand(context, command);
        }
    }
}
