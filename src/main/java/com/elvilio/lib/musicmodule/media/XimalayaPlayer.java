/*
 * Wraps the Ximalaya SDK player behind the app's IPlayer interface for lists of Track objects.
 * Commands such as play, skip, seek and mode changes go straight to XmPlayerManager. The SDK's
 * status callbacks come back through one listener and are forwarded to the single PlayListener,
 * with an empty string as the song id. A converted Music list and a tag are kept next to the SDK's
 * own playlist. Hardware media-button commands reach the player through a static receiver that
 * reads the shared singleton and a static on/off flag.
 */
package com.elvilio.lib.musicmodule.media;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.platomix.lib.playerengine.core.local.MediaButtonIntentReceiver;
import com.platomix.lib.playerengine.util.AudioHelper;
import com.elvilio.lib.musicmodule.MusicModule;
import com.elvilio.lib.musicmodule.bean.MAlbum;
import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.beanconverter.XimalayaMusicConverter;
import com.elvilio.lib.musicmodule.db.MusicDao;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** 喜马拉雅音频播放器 */
public class XimalayaPlayer implements IPlayer<Track> {

    /**
     * Album stamped onto every Music built from a track, so setAlbum must come before setMusicList
     * for the list to carry it.
     */
    private MAlbum album;

    private Context mContext;

    private static XimalayaPlayer instance;

    private PlayListener mPlayListener;

    private XmPlayerManager xmPlayerManager;
    /**
     * Music copies of the tracks last passed to setMusicList, in the same order as the SDK
     * playlist.
     */
    private List<Music> musicList;
    private String playlistTag;
    private AudioHelper audioHelper;
    private MusicDao musicDao;
    private XimalayaMusicConverter converter;
    /**
     * Cached reflective handle to the SDK service's unRegisterWireControl, looked up once and
     * reused.
     */
    private Method method;

    private XimalayaPlayer(Context context) {
        this.mContext = context.getApplicationContext();

        // The request layer is initialised with the module's secret before the player manager,
        // then the status listener is attached so every SDK event reaches mPlayListener.
        CommonRequest.getInstanse().init(mContext, MusicModule.getInstance(mContext).getXimalayaSecret());
        xmPlayerManager = XmPlayerManager.getInstance(mContext);
        xmPlayerManager.init();
        xmPlayerManager.addPlayerStatusListener(xmPlayerStatusListener);

        converter = new XimalayaMusicConverter();
        // AudioHelper is given the nested receiver class, so media-button events it registers for
        // are delivered to XimalayaMediaButtonIntentReceiver.
        audioHelper = new AudioHelper(mContext,
                                      new AudioManager.OnAudioFocusChangeListener() {
                                          @Override
                                          public void onAudioFocusChange(int focusChange) {

                                          }
                                      },
                                      XimalayaMediaButtonIntentReceiver.class);
    }

    /**
     * Re-registering keeps this app's receiver as the current target for headset and media-button
     * events.
     */
    private void registerMyWireControl() {
        audioHelper.registerMediaButtonEventReceiver();
    }

    /**
     * Returns the cached Method when present; otherwise looks it up on the given class and returns
     * null if the service declares no such method.
     */
    private Method getUnRegisterMethod(Class cl) {
        if (method != null) {
            return method;
        }
        try {
            method = cl.getDeclaredMethod("unRegisterWireControl");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return method;
    }


    private void unRegisterXimalayaWireControl() {
        // Calls the SDK service's own wire-control unregistration by reflection, and does nothing
        // when the service is not running.
        XmPlayerService service = XmPlayerService.getPlayerSrvice();
        if (service != null) {//关闭喜马拉雅系统线控监听
            Class cl = service.getClass();
            try {
                Method method = getUnRegisterMethod(cl);
                method.invoke(service);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

    }

    /** 通过单例模式获取实例 */
    public static XimalayaPlayer getInstance(Context context) {
        // After release() sets instance back to null, the next call builds a fresh player and
        // re-initialises the SDK.
        if (instance == null) {
            synchronized (XimalayaPlayer.class) {
                instance = new XimalayaPlayer(context);
            }
        }
        return instance;
    }

    @Override
    public void setMusicList(List<Track> tList, int index, String tag) {
        // The listener hears about the old and new tags before they are replaced; equal tags,
        // including both null, send no notice.
        if (!TextUtils.equals(playlistTag, tag) && mPlayListener != null) {
            mPlayListener.onPlayListChange(playlistTag, tag);
        }
        currentPosition = index;
        musicList = convertToMusics(tList);
        playlistTag = tag;
        xmPlayerManager.setPlayList(tList, index);
    }

    public void setAlbum(MAlbum album) {
        this.album = album;
    }

    /**
     * Converts in order and stamps the current album on each item; an empty track list gives an
     * empty music list.
     */
    private List<Music> convertToMusics(List<Track> tracks) {
        int size = tracks.size();
        List<Music> musicList = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            Music music = converter.convert(tracks.get(i));
            music.setAlbum(album);
            musicList.add(music);
        }
        return musicList;
    }

    @Override
    public List<? extends Music> getMusicList() {
        return musicList;
    }

    @Override
    public String getPlaylistTag() {
        return playlistTag;
    }

    @Override
    public void play() {
        xmPlayerManager.play();
    }

    @Override
    public void pause() {
        xmPlayerManager.pause();
    }

    @Override
    public void toggle() {
        if (xmPlayerManager.isPlaying()) {
            xmPlayerManager.pause();
        } else {
            xmPlayerManager.play();
        }
        // Called after every toggle so a later media-button press still reaches this player.
        registerMyWireControl();
    }

    @Override
    public void next() {
        XmPlayListControl.PlayMode currentMode = xmPlayerManager.getPlayMode();
        switch (currentMode) {
            // In the looping list modes the next index wraps by hand, e.g. with 5 tracks at index
            // 4, (4 + 1) % 5 = 0; even single-loop moves to the next track instead of repeating.
            case PLAY_MODEL_LIST:
            case PLAY_MODEL_LIST_LOOP:
            case PLAY_MODEL_SINGLE_LOOP: {
                int playlistSize = xmPlayerManager.getPlayListSize();
                if (playlistSize > 0) {
                    int nextIndex = (xmPlayerManager.getCurrentIndex() + 1) % playlistSize;
                    skipTo(nextIndex);
                }
            }
            break;
            // Other modes, such as random, leave the choice of next track to the SDK.
            default:
                xmPlayerManager.playNext();
                break;
        }

    }

    @Override
    public void prev() {
        XmPlayListControl.PlayMode currentMode = xmPlayerManager.getPlayMode();
        switch (currentMode) {
            case PLAY_MODEL_LIST:
            case PLAY_MODEL_LIST_LOOP:
            case PLAY_MODEL_SINGLE_LOOP: {
                int playlistSize = xmPlayerManager.getPlayListSize();
                if (playlistSize > 0) {
                    // Adding playlistSize before subtracting keeps the result non-negative, e.g. 5
                    // tracks at index 0 give (0 + 5 - 1) % 5 = 4.
                    int preIndex = (xmPlayerManager.getCurrentIndex() + playlistSize - 1) % playlistSize;
                    skipTo(preIndex);
                }
            }
            break;
            default:
                xmPlayerManager.playPre();
                break;
        }
    }

    @Override
    public void skipTo(int index) {
        xmPlayerManager.play(index);
    }

    @Override
    public void remove(int index) {

    }

    @Override
    public void seekTo(int percent) {
        // percent uses the same 0–1000 scale that onPlayProgress reports, so 250 becomes 0.25 and
        // seeks a quarter of the way in.
        xmPlayerManager.seekToByPercent(percent / 1000f);
    }

    @Override
    public boolean isPlaying() {
        return xmPlayerManager.isPlaying();
    }

    @Override
    public int getCurrentPosition() {
        return xmPlayerManager.getCurrentIndex();
    }

    @Override
    public Track getCurrentMusic() {
        return xmPlayerManager.getTrack(getCurrentPosition());
    }


    public Music getCurrentMusicEntity() {
        // When the SDK has no track at its current index, this falls back to musicList at the
        // index last given to setMusicList; otherwise it builds a new Music from the SDK track.
        Track track = xmPlayerManager.getTrack(getCurrentPosition());
        Music music;
        if (track == null) {
            music = musicList.get(currentPosition);
        } else {
            music = converter.convert(track);
        }
        music.setAlbum(album);
        return music;
    }

    @Override
    public long getCurrentDuration() {
        // Returns the last playback position reported by onPlayProgress, which is reset to 0
        // whenever buffering starts.
        return currentDuration;
    }

    @Override
    public void changePlayMode(int mode) {
        // A mode value outside the three handled cases leaves list loop as the SDK mode, while the
        // listener still receives the value that was passed in.
        XmPlayListControl.PlayMode ximalayaPlayMode = XmPlayListControl.PlayMode.PLAY_MODEL_LIST_LOOP;
        switch (mode) {
            case PlayMode.MODE_ALL:
                ximalayaPlayMode = XmPlayListControl.PlayMode.PLAY_MODEL_LIST_LOOP;
                break;
            case PlayMode.MODE_SINGLE_REPEATE:
                ximalayaPlayMode = XmPlayListControl.PlayMode.PLAY_MODEL_SINGLE_LOOP;
                break;
            case PlayMode.MODE_SHUFFLE:
                ximalayaPlayMode = XmPlayListControl.PlayMode.PLAY_MODEL_RANDOM;
                break;
        }
        xmPlayerManager.setPlayMode(ximalayaPlayMode);
        if (mPlayListener != null) {
            mPlayListener.onLoopModeChanged(mode);
        }
    }

    @Override
    public int getCurrentPlayMode() {
        XmPlayListControl.PlayMode currentMode = xmPlayerManager.getPlayMode();
        // SDK modes without a case of their own, such as plain PLAY_MODEL_LIST, are reported as
        // MODE_ALL.
        int mode = PlayMode.MODE_ALL;
        switch (currentMode) {
            case PLAY_MODEL_LIST_LOOP:
                mode = PlayMode.MODE_ALL;
                break;
            case PLAY_MODEL_SINGLE_LOOP:
                mode = PlayMode.MODE_SINGLE_REPEATE;
                break;
            case PLAY_MODEL_RANDOM:
                mode = PlayMode.MODE_SHUFFLE;
                break;
        }
        return mode;
    }

    @Override
    public void setPlayListener(PlayListener pListener) {
        mPlayListener = pListener;
    }

    @Override
    public PlayListener getPlayListener() {
        return mPlayListener;
    }

    @Override
    public boolean isTargetType(PlayerManager.PlayType type) {
        return type != null && type == PlayerManager.PlayType.Ximalaya;
    }

    /**
     * Last position from onPlayProgress, in the SDK's progress units.
     */
    private int currentDuration;
    /**
     * Index given to setMusicList; it is not updated when the SDK moves to another track.
     */
    private int currentPosition;

    /**
     * Bridges SDK events to mPlayListener; every call is skipped while no listener is set.
     */
    private IXmPlayerStatusListener xmPlayerStatusListener = new IXmPlayerStatusListener() {
        @Override
        public void onPlayStart() {
            if (mPlayListener != null) {
                mPlayListener.onMusicStart("");
            }
        }

        @Override
        public void onPlayPause() {
            if (mPlayListener != null) {
                mPlayListener.onMusicPause("");
            }
        }

        @Override
        public void onPlayStop() {

        }

        @Override
        public void onSoundPlayComplete() {
        }

        @Override
        public void onSoundPrepared() {
        }

        @Override
        public void onSoundSwitch(PlayableModel oldModel, PlayableModel newModel) {
            if (mPlayListener != null) {
                mPlayListener.onMusicChange("");
            }
        }

        @Override
        public void onBufferingStart() {
            // Clearing the position here makes getCurrentDuration return 0 until progress resumes.
            currentDuration = 0;
            if (mPlayListener != null) {
                mPlayListener.onMusicBuffering("", 0);
            }
        }

        @Override
        public void onBufferingStop() {
        }

        @Override
        public void onBufferProgress(int percent) {
            // A zero percent is not forwarded, since onBufferingStart has already sent 0.
            if (mPlayListener != null && percent > 0) {
                mPlayListener.onMusicBuffering("", percent);
            }
        }

        @Override
        public void onPlayProgress(int currPos, int duration) {
            currentDuration = currPos;
            if (mPlayListener != null) {
                // The last argument is progress per thousand, e.g. 30000 of 120000 gives 0.25 *
                // 1000 = 250, the same scale seekTo expects.
                mPlayListener.onMusicProgress("", duration, currPos, (int) (currPos * 1f / duration * 1000));
            }
        }

        @Override
        public boolean onError(XmPlayerException exception) {
            if (mPlayListener != null) {
                // The exception details are not passed on; the listener always gets -1 for both
                // codes.
                mPlayListener.onMusicError("", -1, -1);
            }
            return false;
        }
    };

    @Override
    public void release() {
        release(false);
    }

    /**
     * With destroy false, the SDK request layer and a fresh player manager are initialised again
     * so the SDK stays usable after this wrapper is discarded. In both cases the singleton,
     * context and listener are cleared, so this object must not be used afterwards.
     */
    public void release(boolean destroy) {
        if (xmPlayerManager != null) {
            xmPlayerManager.removePlayerStatusListener(xmPlayerStatusListener);
            xmPlayerManager.release();
            if (!destroy) {
                CommonRequest.getInstanse().init(mContext, MusicModule.getInstance(mContext).getXimalayaSecret());
                XmPlayerManager.getInstance(mContext).init();
            }
            xmPlayerManager = null;
        }

        audioHelper.destroy();

        instance = null;
        mContext = null;
        mPlayListener = null;
    }

    @Override
    public void resumeMediaButtonReceive() {
        // Turns dispatch back on and registers the receiver again.
        handleMediabutton = true;
        audioHelper.registerMediaButtonEventReceiver();
    }

    @Override
    public void pauseMediaButtonReceive() {
        // Only the static flag changes; the receiver stays registered but ignores every command.
        handleMediabutton = false;
    }


    // media button
    private static boolean handleMediabutton = true;
    public static class XimalayaMediaButtonIntentReceiver extends MediaButtonIntentReceiver {

        @Override
        protected void onReceiveCommand(Context context, String action) {
            // Commands are dropped when no player exists, for example after release, or while
            // handling is paused; unknown actions are ignored.
            if (instance != null && instance instanceof XimalayaPlayer && handleMediabutton) {
                if (TextUtils.equals("com.fenmedor.next", action)) {
                    instance.next();
                } else if (TextUtils.equals("com.fenmedor.pre", action)) {
                    instance.prev();
                } else if (TextUtils.equals("com.fenmedor.pause", action)) {
                    instance.pause();
                } else if (TextUtils.equals("com.fenmedor.play", action)) {
                    instance.play();
                } else if (TextUtils.equals("com.fenmedor.toggle", action)) {
                    instance.toggle();
                }
            }
        }
    }
}
