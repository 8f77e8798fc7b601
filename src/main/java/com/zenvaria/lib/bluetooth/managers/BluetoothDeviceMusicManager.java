/*
 * Adapts the SDK's MusicManager for one medium. Each control and query call is passed straight
 * through, and results are converted to song entities and to the play-state constants. The
 * constructor registers one SDK change listener, which forwards song, play-state and loop-mode
 * events to whichever listener of this class is set when the event arrives. The card and USB
 * subclasses add nothing and take their interface methods from here.
 */
package com.zenvaria.lib.bluetooth.managers;

import com.actions.ibluz.manager.MusicManager;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceMusicSongEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the songs of one medium of the device (TF card or USB stick). Play states: 1 playing,
 * 2 paused. Loop modes: 0 all, 1 single, 3 shuffle. Listeners are called on the main thread.
 */
public abstract class BluetoothDeviceMusicManager {
    /**
     * The SDK reports only playing or not, so every non-playing state is reported as paused.
     */
    public static final int PLAY_STATE_PLAYING = 1, PLAY_STATE_PAUSED = 2;

    public interface IBluetoothDeviceMusicManager {
        void play();

        void pause();

        void next();

        void previous();

        /** @param index 1-based */
        void select(int index);

        int getCurrentPlayState();

        BluetoothDeviceMusicSongEntity getCurrentSong();

        int getCurrentSongCurrentPosition();

        int getCurrentSongDuration();

        void setLoopMode(int loopMode);

        int getCurrentLoopMode();

        int getSongSize();

        /** Loads count songs from start (1-based); the listener gets them. */
        void getSongList(int start, int count, OnBluetoothDeviceMusicSongListChangedListener listener);

        void setOnBluetoothDeviceMusicLoopModeChangedListener(OnBluetoothDeviceMusicLoopModeChangedListener listener);

        void setOnBluetoothDeviceMusicPlayStateChangedListener(OnBluetoothDeviceMusicPlayStateChangedListener listener);

        void setOnBluetoothDeviceMusicSongChangedListener(OnBluetoothDeviceMusicSongChangedListener listener);
    }

    public interface OnBluetoothDeviceMusicSongListChangedListener {
        void onBluetoothDeviceMusicSongListChanged(List<BluetoothDeviceMusicSongEntity> songs);
    }

    public interface OnBluetoothDeviceMusicLoopModeChangedListener {
        void onBluetoothDeviceMusicLoopModeChanged(int loopMode);
    }

    public interface OnBluetoothDeviceMusicPlayStateChangedListener {
        void onBluetoothDeviceMusicPlayStateChanged(int state);
    }

    public interface OnBluetoothDeviceMusicSongChangedListener {
        void onBluetoothDeviceMusicSongChanged(BluetoothDeviceMusicSongEntity song);
    }

    /**
     * Set once in the constructor; every control and query method delegates to it.
     */
    private final MusicManager musicManager;
    private OnBluetoothDeviceMusicLoopModeChangedListener loopModeListener;
    private OnBluetoothDeviceMusicPlayStateChangedListener playStateListener;
    private OnBluetoothDeviceMusicSongChangedListener songListener;

    /**
     * Package-private, so only classes in this package create music managers.
     */
    BluetoothDeviceMusicManager(MusicManager musicManager) {
        this.musicManager = musicManager;
        // Registered once per instance; the listener fields it reads may be set or replaced later,
        // and events arriving while a field is null are dropped.
        musicManager.setOnMusicChangedListener(new MusicManager.OnMusicChangedListener() {
            @Override
            public void onSongChanged(MusicManager.Entry entry) {
                if (songListener != null) songListener.onBluetoothDeviceMusicSongChanged(toEntity(entry));
            }

            @Override
            public void onStateChanged(boolean playing) {
                if (playStateListener != null) playStateListener.onBluetoothDeviceMusicPlayStateChanged(playing ? PLAY_STATE_PLAYING : PLAY_STATE_PAUSED);
            }

            @Override
            public void onLoopChanged(int loopMode) {
                if (loopModeListener != null) loopModeListener.onBluetoothDeviceMusicLoopModeChanged(loopMode);
            }
        });
    }

    private static BluetoothDeviceMusicSongEntity toEntity(MusicManager.Entry entry) {
        // A null entry gives a null song, so getCurrentSong and song-change events can deliver
        // null.
        return entry == null ? null : new BluetoothDeviceMusicSongEntity(entry.index, entry.name, entry.artist);
    }

    public void play() {
        musicManager.play();
    }

    public void pause() {
        musicManager.pause();
    }

    public void next() {
        musicManager.next();
    }

    public void previous() {
        musicManager.previous();
    }

    public void select(int index) {
        musicManager.select(index);
    }

    public int getCurrentPlayState() {
        return musicManager.isPlaying() ? PLAY_STATE_PLAYING : PLAY_STATE_PAUSED;
    }

    public BluetoothDeviceMusicSongEntity getCurrentSong() {
        return toEntity(musicManager.getCurrentEntry());
    }

    public int getCurrentSongCurrentPosition() {
        return musicManager.getCurrentPosition();
    }

    public int getCurrentSongDuration() {
        return musicManager.getDuration();
    }

    public void setLoopMode(int loopMode) {
        musicManager.setLoopMode(loopMode);
    }

    public int getCurrentLoopMode() {
        return musicManager.getLoopMode();
    }

    public int getSongSize() {
        return musicManager.getPListSize();
    }

    public void getSongList(int start, int count, final OnBluetoothDeviceMusicSongListChangedListener listener) {
        musicManager.getPList(start, count, new MusicManager.OnPListReadyListener() {
            @Override
            public void onReady(List<MusicManager.Entry> entries) {
                // Builds a new list in the SDK's order with one song per entry; a null entry
                // becomes a null element.
                List<BluetoothDeviceMusicSongEntity> songs = new ArrayList<>();
                for (MusicManager.Entry e : entries) songs.add(toEntity(e));
                // The listener is passed per call and never stored; with a null listener the
                // loaded list is discarded.
                if (listener != null) listener.onBluetoothDeviceMusicSongListChanged(songs);
            }
        });
    }

    public void setOnBluetoothDeviceMusicLoopModeChangedListener(OnBluetoothDeviceMusicLoopModeChangedListener listener) {
        loopModeListener = listener;
    }

    public void setOnBluetoothDeviceMusicPlayStateChangedListener(OnBluetoothDeviceMusicPlayStateChangedListener listener) {
        playStateListener = listener;
    }

    public void setOnBluetoothDeviceMusicSongChangedListener(OnBluetoothDeviceMusicSongChangedListener listener) {
        songListener = listener;
    }
}
