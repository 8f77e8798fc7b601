/*
 * Drives playback and song-list loading on a connected Bluetooth music device through an
 * IBluetoothDeviceMusicManager, exposing it as an IPlayer of Music. One shared instance holds the
 * manager, the current playlist and the play listener. Init or a load call must supply the manager
 * before most playback methods are used, and setMusicList then registers the device listeners and
 * starts a 500 ms progress poll. Song lists are fetched in chunks: each device reply is appended
 * to mPlistEntitys and posts the next request until the target count is reached, with progress and
 * the result reported to a MusicCallback. release undoes all of this and drops the shared
 * instance.
 */
package com.elvilio.lib.musicmodule.media;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceMusicSongEntity;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceMusicManager;
import com.elvilio.lib.musicmodule.bean.Music;

import java.util.ArrayList;
import java.util.List;

public class BluetoothPlayer implements IPlayer<Music> {


    /**
     * Shared instance; release sets it back to null, so the next getInstance call builds a fresh
     * player.
     */
    private static BluetoothPlayer instance;
    private BluetoothDeviceMusicManager.IBluetoothDeviceMusicManager deviceMusicManager;
    private List<Music> bluzMusicList;
    private MusicCallback mCallback;
    /**
     * Song entities received in the current load, counted from startPosi; a new list is created at
     * the start of each load.
     */
    private List<BluetoothDeviceMusicSongEntity> mPlistEntitys;
    /**
     * Song count reported by the device when the current load started; it caps expectSize.
     */
    private int totalSize;
    /**
     * Absolute count at which the current load stops: start position plus requested size, capped
     * at totalSize. Example: start 20, request 10, device has 25 songs, so expectSize is 25.
     */
    private int expectSize;
    /**
     * Set by cancelLoadBluetoothDeviceMusic and cleared when a new load begins; while it is set,
     * getBluzMusicList requests nothing more.
     */
    private boolean cancelLoad;
    private int startPosi;
    /**
     * Load generation, incremented for each load. A song-list listener acts on a reply only while
     * its own tag still equals this one, so replies for a superseded load are dropped.
     */
    private int tag;
    private WrapBluetoothDeviceMusicSongListListener deviceMusicSongListListener;
    private PlayListener mPlayListener;
    private String playlistTag;
    /**
     * Starts at -1 so that the first setMusicList call always counts as a playlist change.
     */
    private int prePlaylistSize = -1;
    private List<Music> mMusicList;

    /**
     * Maximum number of songs requested from the device per getSongList call.
     */
    private static final int LOAD_STEP = 10;

    private BluetoothPlayer(Context context) {

    }

    public static BluetoothPlayer getInstance(Context context) {
        if (instance == null) {
            synchronized (BluetoothPlayer.class) {
                instance = new BluetoothPlayer(context);
            }
        }
        return instance;
    }

    public void init(BluetoothDeviceMusicManager.IBluetoothDeviceMusicManager deviceCardMusicManager) {
        deviceMusicManager = deviceCardMusicManager;
    }

    @Override
    public void setMusicList(List<Music> musicList, int startPosition, String playlistTag) {
        mMusicList = musicList;
        // A change is reported when the tag differs or the list size changed, and the listener
        // gets the old and new tags. musicList must not be null because its size is read.
        if (!TextUtils.equals(this.playlistTag, playlistTag) || prePlaylistSize != musicList.size()) {
            if (mPlayListener != null) {
                mPlayListener.onPlayListChange(this.playlistTag, playlistTag);
            }
        }
        prePlaylistSize = mMusicList.size();
        this.playlistTag = playlistTag;
        // Re-registers the device listeners and restarts progress polling. This needs
        // deviceMusicManager to have been set beforehand by init or a load.
        initBluetoothDeviceCardMusicManager();
    }

    @Override
    public List<? extends Music> getMusicList() {
        return mMusicList;
    }

    @Override
    public String getPlaylistTag() {
        return playlistTag;
    }

    @Override
    public void play() {
        // play requires deviceMusicManager to be set by init or a load. There is no null check
        // here, as also in next, prev, getCurrentDuration and the play-mode methods.
        deviceMusicManager.play();
    }

    @Override
    public void pause() {
        if (deviceMusicManager != null) {
            deviceMusicManager.pause();
        }
    }

    @Override
    public void toggle() {
        if (isPlaying()) {
            deviceMusicManager.pause();
        } else {
            deviceMusicManager.play();
        }
    }

    @Override
    public void next() {
        deviceMusicManager.next();
    }

    @Override
    public void prev() {
        deviceMusicManager.previous();
    }

    @Override
    public void skipTo(int position) {
        if (deviceMusicManager != null) {
            // Player positions count from 0 and the device's from 1, so position 0 selects device
            // song 1.
            deviceMusicManager.select(position + 1);
        }
    }

    @Override
    public void seekTo(int progress) {
    }

    @Override
    public boolean isPlaying() {
        return deviceMusicManager != null ? deviceMusicManager.getCurrentPlayState() == BluetoothDeviceMusicManager.PLAY_STATE_PLAYING : false;
    }

    @Override
    public int getCurrentPosition() {
        if (deviceMusicManager != null) {
            BluetoothDeviceMusicSongEntity entity = deviceMusicManager.getCurrentSong();
            // For the "favorite_tfcard_music" playlist the position is found by matching ids in
            // mMusicList. Otherwise it is the device's index minus one: device index 4 gives
            // position 3. No current song gives -1.
            return entity != null ? TextUtils.equals("favorite_tfcard_music",
                    playlistTag) ? findMusicIndex(entity) : entity.getIndex() - 1 : -1;
        }
        return -1;
    }

    /**
     * Linear search for the first entry whose id equals the id derived from the entity's name.
     * Returns -1 when the list or entity is null or nothing matches.
     */
    private int findMusicIndex(BluetoothDeviceMusicSongEntity entity) {
        if (mMusicList != null && entity != null) {
            final int size = mMusicList.size();
            for (int i = 0; i < size; i++) {
                Music music = mMusicList.get(i);
                if (TextUtils.equals(music.getId(), getId(entity))) {
                    return i;
                }
            }
        }
        return -1;

    }

    @Override
    public Music getCurrentMusic() {
        if (deviceMusicManager != null) {
            BluetoothDeviceMusicSongEntity entity = deviceMusicManager.getCurrentSong();
            // The device song is matched by its name-derived id, so the result is null when the
            // current song is not in the list given to setMusicList.
            int index = findMusicIndex(entity);
            if (index >= 0) {
                return mMusicList.get(index);
            }
        }
        return null;
    }


    private String getId(BluetoothDeviceMusicSongEntity entity) {
        // The id is the decimal string of the song name's hashCode, so songs with equal names
        // share an id. convert stores the same value as both the id and the path.
        return entity != null ? String.valueOf(entity.getName().hashCode()) : "";
    }

    @Override
    public long getCurrentDuration() {
        // Returns the playback position within the current song as reported by the device, not the
        // song's length.
        return deviceMusicManager.getCurrentSongCurrentPosition();
    }

    @Override
    public void changePlayMode(int mode) {
        // map our play mode to the device loop mode
        int bluetoothPlayMode = 0;
        switch (mode) {
            case PlayMode.MODE_SINGLE_REPEATE:
                bluetoothPlayMode = 1;
                break;
            case PlayMode.MODE_ALL:
                bluetoothPlayMode = 0;
                break;
            case PlayMode.MODE_SHUFFLE:
                bluetoothPlayMode = 3;
                break;
            // Any other mode leaves device loop mode 0, which convertBluetoothPlayModeToMyMode
            // reads back as MODE_ALL.
            default:
                break;
        }
        Log.d("-", ">>BluetoothPlayer changePlayMode = " + mode);
        deviceMusicManager.setLoopMode(bluetoothPlayMode);
    }

    @Override
    public int getCurrentPlayMode() {
        return convertBluetoothPlayModeToMyMode(deviceMusicManager.getCurrentLoopMode());
    }

    private int convertBluetoothPlayModeToMyMode(int bluetoothPlayMode) {
        int myPlayMode = PlayMode.MODE_ALL;
        // Inverse of changePlayMode: device mode 1 gives MODE_SINGLE_REPEATE, 3 gives
        // MODE_SHUFFLE, and every other value, including 0, gives MODE_ALL.
        switch (bluetoothPlayMode) {
            case 1:
                myPlayMode = PlayMode.MODE_SINGLE_REPEATE;
                break;
            case 3:
                myPlayMode = PlayMode.MODE_SHUFFLE;
                break;
            default:
                break;
        }
        return myPlayMode;
    }

    @Override
    public void setPlayListener(PlayListener listener) {
        this.mPlayListener = listener;
        if (this.mPlayListener != null) {
            // A newly set listener immediately receives onMusicStart with an empty id, whatever
            // the device state.
            this.mPlayListener.onMusicStart("");
        }
    }

    @Override
    public PlayListener getPlayListener() {
        return mPlayListener;
    }

    @Override
    public boolean isTargetType(PlayerManager.PlayType playType) {
        return playType != null && playType == PlayerManager.PlayType.Bluz;
    }

    @Override
    public void remove(int position) {

    }

    @Override
    public void release() {
        // Cancelling runs while deviceMusicManager is still set, so the callback can still get
        // onLoadCancel with the partial list. The progress poll is removed so that it does not run
        // again after release.
        cancelLoadBluetoothDeviceMusic();
        handler.removeCallbacks(progressRunnable);
        if (bluzMusicList != null) {
            bluzMusicList.clear();
        }
        if (mPlistEntitys != null) {
            mPlistEntitys.clear();
        }
        if (deviceMusicManager != null) {
            deviceMusicManager.setOnBluetoothDeviceMusicLoopModeChangedListener(null);
            deviceMusicManager.setOnBluetoothDeviceMusicPlayStateChangedListener(null);
            deviceMusicManager.setOnBluetoothDeviceMusicSongChangedListener(null);
            deviceMusicManager = null;
        }
        playlistTag = null;
        // After this, getInstance creates a new player, which needs init or a load again.
        instance = null;
    }

    @Override
    public void resumeMediaButtonReceive() {

    }

    @Override
    public void pauseMediaButtonReceive() {

    }

    /**
     * Starts a chunked load of up to expectSize songs, beginning at 0-based startPosition.
     * Example: start 0, expect 25, device has 25 songs. Requests go out for songs 1-10, 11-20 and
     * 21-25, each after the previous reply arrives, and then onLoadMusic delivers all 25. With 0
     * songs on the device, expectSize becomes 0 and onLoadMusic fires at once with an empty list.
     */
    public void loadBluetoothDeviceMusic(int startPosition, int expectSize, BluetoothDeviceMusicManager.IBluetoothDeviceMusicManager deviceMusicManager, MusicCallback callback) {
        if (deviceMusicManager == null) return;
        this.startPosi = startPosition;
        // The new generation and its listener are set before cancelling, so replies still pending
        // from the previous load fail the tag check.
        tag++;
        deviceMusicSongListListener = new WrapBluetoothDeviceMusicSongListListener(tag);
        // Cancel runs before mCallback and deviceMusicManager are replaced, so the previous
        // callback gets onLoadCancel with the previous partial list. cancelLoad is then reset for
        // this load.
        cancelLoadBluetoothDeviceMusic();
        cancelLoad = false;
        this.deviceMusicManager = deviceMusicManager;
        this.totalSize = this.deviceMusicManager.getSongSize();
        this.expectSize = Math.min(expectSize + startPosition, totalSize);
        this.mCallback = callback;
        mCallback.onLoadStart();
        if (mPlistEntitys != null) {
            mPlistEntitys.clear();
        }
        mPlistEntitys = new ArrayList<>();
        // Issues the first request; later ones are chained from the song-list listener.
        getBluzMusicList();
    }

    public void loadBluetoothDeviceMusic(BluetoothDeviceMusicManager.IBluetoothDeviceMusicManager deviceMusicManager, MusicCallback callback) {
        if (deviceMusicManager == null) return;
        // Only this overload creates bluzMusicList. Once created, it collects the results of every
        // later completed load of either overload; release clears it, but it is only replaced
        // here.
        bluzMusicList = new ArrayList<>();
        loadBluetoothDeviceMusic(0, deviceMusicManager.getSongSize(), deviceMusicManager, callback);
    }

    public void cancelLoadBluetoothDeviceMusic() {
        this.cancelLoad = true;
        // Removes a queued next-chunk request. A device reply already in flight can still arrive,
        // but getBluzMusicList then returns at once because cancelLoad is set.
        deviceMusicListhandler.removeCallbacks(runnable);
        if (mCallback != null && deviceMusicManager != null) {
            List<Music> musicList = convertMusicSongEntity(mPlistEntitys);
            mCallback.onLoadCancel(musicList.size(), deviceMusicManager.getSongSize(), musicList);
        }
    }

    private Handler deviceMusicListhandler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            getBluzMusicList();
        }
    };

    private void getBluzMusicList() {
        if (cancelLoad || deviceMusicManager == null) return;
        // Absolute number of songs covered so far; the next request starts at the device's 1-based
        // index just after it.
        int localPlistsize = mPlistEntitys.size() + startPosi;
        if (localPlistsize < expectSize) {
            int leftplistSize = expectSize - localPlistsize;
            // Example: startPosi 20, 3 songs received, expectSize 25. localPlistsize is 23, so the
            // request starts at 24 for min(10, 2) = 2 songs.
            deviceMusicManager.getSongList(localPlistsize + 1, Math.min(LOAD_STEP, leftplistSize), deviceMusicSongListListener);
        } else if (localPlistsize == expectSize) {
            List<Music> musicList = convertMusicSongEntity(mPlistEntitys);
            if (bluzMusicList != null) {
                bluzMusicList.addAll(musicList);
            }
            // selectPosition is the device's current song index minus one, or -1 when there is no
            // current song.
            BluetoothDeviceMusicSongEntity entity = deviceMusicManager.getCurrentSong();
            int selectPosition = -1;
            if (entity != null) {
                selectPosition = entity.getIndex() - 1;
            }
            mCallback.onLoadMusic(musicList, selectPosition);
        }
    }

    /**
     * Converts in order, one Music per entity; an empty list gives an empty result.
     */
    private List<Music> convertMusicSongEntity(List<BluetoothDeviceMusicSongEntity> list) {
        final int size = list.size();
        List<Music> musicList = new ArrayList<Music>();
        for (int i = 0; i < size; i++) {
            BluetoothDeviceMusicSongEntity entity = list.get(i);
            Music music = convert(entity);
            musicList.add(music);
        }
        return musicList;
    }

    private Music convert(BluetoothDeviceMusicSongEntity entity) {
        Music music = new Music();
        String id = getId(entity);
        music.setId(id);
        music.setName(entity.getName());
        music.setClassname(entity.getArtist());
        music.setArtist(entity.getArtist());
        music.setPath(id);// 需要播放的唯一标示
        return music;
    }

    private class WrapBluetoothDeviceMusicSongListListener implements BluetoothDeviceMusicManager.OnBluetoothDeviceMusicSongListChangedListener {
        private int tag;

        public WrapBluetoothDeviceMusicSongListListener(int tag) {
            this.tag = tag;
        }

        @Override
        public void onBluetoothDeviceMusicSongListChanged(List<BluetoothDeviceMusicSongEntity> songs) {
            // Replies carrying an older generation's tag are ignored entirely.
            if (BluetoothPlayer.this.tag == tag) {
                mPlistEntitys.addAll(songs);
                if (mCallback != null) {
                    List<Music> musicList = convertMusicSongEntity(songs);
                    int localPlistsize = mPlistEntitys.size() + startPosi;
                    // Progress is reported as absolute counts, with only the newly arrived songs
                    // in the list. Example: 20 of 25 after two full chunks from position 0.
                    mCallback.onLoading(localPlistsize, expectSize, musicList);
                }
                // Posting, rather than calling getBluzMusicList directly, defers the next request
                // to the handler. It also lets cancelLoadBluetoothDeviceMusic remove the request
                // if it has not run yet.
                deviceMusicListhandler.post(runnable);
            }
        }
    }

    private Handler handler = new Handler();
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (deviceMusicManager != null) {
                BluetoothDeviceMusicSongEntity entity = deviceMusicManager.getCurrentSong();
                if (entity != null) {
                    int duration = deviceMusicManager.getCurrentSongDuration();
                    int position = deviceMusicManager.getCurrentSongCurrentPosition();
                    // Progress is per mille of the song: position 30000 of duration 120000 gives
                    // 250.
                    int progress = (int) (((float) position / (float) duration) * 1000);
                    if (mPlayListener != null) {
                        mPlayListener.onMusicProgress("", duration, position, progress);
                    }
                }
                // Polling repeats every 500 ms, also while the device has no current song, until
                // release.
                handler.postDelayed(this, 500);
            }
        }
    };


    BluetoothDeviceMusicManager.OnBluetoothDeviceMusicLoopModeChangedListener loopModeChangedListner = new BluetoothDeviceMusicManager.OnBluetoothDeviceMusicLoopModeChangedListener() {

        @Override
        public void onBluetoothDeviceMusicLoopModeChanged(int loopMode) {
            // Device loop-mode changes are translated with the same mapping as getCurrentPlayMode
            // before they reach the listener.
            int myplaymode = convertBluetoothPlayModeToMyMode(loopMode);
            if (mPlayListener != null) {
                mPlayListener.onLoopModeChanged(myplaymode);
            }
        }
    };

    BluetoothDeviceMusicManager.OnBluetoothDeviceMusicPlayStateChangedListener playStateChangedListener = new BluetoothDeviceMusicManager.OnBluetoothDeviceMusicPlayStateChangedListener() {

        @Override
        public void onBluetoothDeviceMusicPlayStateChanged(int state) {
            // States other than playing and paused are ignored.
            switch (state) {
                case BluetoothDeviceMusicManager.PLAY_STATE_PLAYING:
                    if (mPlayListener != null) {
                        mPlayListener.onMusicStart("");
                    }
                    break;
                case BluetoothDeviceMusicManager.PLAY_STATE_PAUSED:
                    if (mPlayListener != null) {
                        mPlayListener.onMusicPause("");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    BluetoothDeviceMusicManager.OnBluetoothDeviceMusicSongChangedListener songChangedListener = new BluetoothDeviceMusicManager.OnBluetoothDeviceMusicSongChangedListener() {

        @Override
        public void onBluetoothDeviceMusicSongChanged(BluetoothDeviceMusicSongEntity entity) {
            if (mPlayListener != null) {
                // A song change is reported as a start followed by a change, both with an empty
                // id.
                mPlayListener.onMusicStart("");
                mPlayListener.onMusicChange("");
            }
        }
    };

    private void initBluetoothDeviceCardMusicManager() {
        if (deviceMusicManager != null) {
            // Removing before posting keeps a single polling chain; without it, every setMusicList
            // call would add another 500 ms loop.
            handler.removeCallbacks(progressRunnable);
            handler.post(progressRunnable);
            // release unregisters all three listeners by setting them to null.
            deviceMusicManager.setOnBluetoothDeviceMusicLoopModeChangedListener(loopModeChangedListner);
            deviceMusicManager.setOnBluetoothDeviceMusicPlayStateChangedListener(playStateChangedListener);
            deviceMusicManager.setOnBluetoothDeviceMusicSongChangedListener(songChangedListener);
        }
    }


}
