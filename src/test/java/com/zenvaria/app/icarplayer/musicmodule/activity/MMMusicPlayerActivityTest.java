/*
 * Robolectric tests for the music player screen, run against the PlayerManager and
 * CustomApplication singletons, which live on from one test to the next. Each test opens the
 * screen through open(), which keeps its controller so tearDown can destroy it before the
 * singletons are torn down and the device properties are cleared. playTwoSongs gives the manager
 * two 100-second songs and starts the first one before the screen opens. The click and title
 * helpers press a button, run the main looper and read the shown song name. The tests cover play,
 * pause, next, previous, seeking, play mode, the playlist, the disc animation and closing on
 * disconnect.
 */
package com.zenvaria.app.icarplayer.musicmodule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elvilio.lib.musicmodule.bean.Music;
import com.elvilio.lib.musicmodule.media.PlayerManager;
import com.zenvaria.app.icarplayer.R;
import com.zenvaria.app.icarplayer.application.CustomApplication;
import com.zenvaria.app.icarplayer.widget.SlidingLayer;
import com.nineoldandroids.animation.ValueAnimator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The player screen. */
@RunWith(RobolectricTestRunner.class)
public class MMMusicPlayerActivityTest {
    /**
     * Every controller opened during a test, in order; tearDown destroys each one.
     */
    private final List<ActivityController<MMMusicPlayerActivity>> opened = new ArrayList<>();

    /** Opens the screen; tearDown destroys it so its presenter leaves the shared PlayerManager. */
    private MMMusicPlayerActivity open() {
        // setup() takes the new activity through create, start and resume, so its views and
        // listeners exist when the test reads them.
        opened.add(Robolectric.buildActivity(MMMusicPlayerActivity.class).setup());
        return opened.get(opened.size() - 1).get();
    }

    @After
    public void tearDown() {
        for (ActivityController<MMMusicPlayerActivity> c : opened) {
            c.destroy();
        }
        // Runs only after every screen is destroyed; the manager and the application live on
        // between tests, so their state is torn down here rather than left for the next test.
        PlayerManager.getInstance(null).destoryAll();
        ((CustomApplication) RuntimeEnvironment.getApplication()).destory();
        // disconnectClosesThePlayer sets the device address and name; clearing them keeps them
        // from reaching later tests in the same JVM.
        System.clearProperty("bluz.device.address");
        System.clearProperty("bluz.device.name");
    }

    @Test
    public void disconnectClosesThePlayer() {
        System.setProperty("bluz.device.address", "C9:30:11:22:33:44");
        System.setProperty("bluz.device.name", "CarFM");
        CustomApplication app = (CustomApplication) RuntimeEnvironment.getApplication();
        app.getBluetoothDeviceManager().connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C9:30:11:22:33:44"));
        // Idling delivers the connection callbacks, so isConnected is already true before the
        // screen opens.
        ShadowLooper.idleMainLooper();
        assertTrue(app.isConnected());

        MMMusicPlayerActivity player = open();
        ShadowLooper.idleMainLooper();
        // Checked first, so the later assertion shows that the disconnect finishes the screen and
        // opening it does not.
        assertFalse(player.isFinishing());
        app.disconnected();
        ShadowLooper.idleMainLooper();
        assertTrue(player.isFinishing());
    }

    /**
     * Two 100 s songs of the type, A and B, playing from A through PlayerManager; then the player screen.
     * (Net: the screen's disc stands still; a spinning disc keeps Robolectric's clock running on idle.)
     */
    private MMMusicPlayerActivity playTwoSongs(PlayerManager manager, PlayerManager.PlayType type) {
        // Every data source reports a 100000 ms duration and prepares with no delay, which matches
        // the duration set on each Music.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100000, 0));
        List<Music> songs = new ArrayList<>();
        for (String name : new String[]{"A", "B"}) {
            Music m = new Music();
            m.setId(name);
            m.setName(name);
            m.setPath("http://127.0.0.1:1/" + name + ".mp3");
            m.setDuration(100000);
            songs.add(m);
        }
        manager.changePlaymode(2); // in order, whatever mode an earlier test left in the singletons
        manager.setMusicList(songs, 0, type, "songs");
        // Lets the manager prepare and start song A before the screen is created.
        ShadowLooper.idleMainLooper();
        MMMusicPlayerActivity player = open();
        ShadowLooper.idleMainLooper();
        assertTrue(manager.isPlaying());
        return player;
    }

    private static void click(MMMusicPlayerActivity player, int id) {
        // performClick returns true only when the view has a click listener, so the assertion also
        // catches a button that was never wired; idling then runs whatever the click posted.
        assertTrue(player.findViewById(id).performClick());
        ShadowLooper.idleMainLooper();
    }

    private static String title(MMMusicPlayerActivity player) {
        return ((TextView) player.findViewById(R.id.titleView).findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void playPauseNextPreviousAndSeek() {
        PlayerManager manager = PlayerManager.getInstance(RuntimeEnvironment.getApplication());
        MMMusicPlayerActivity player = playTwoSongs(manager, PlayerManager.PlayType.Net);
        assertEquals("A", title(player));

        // Pausing switches the button to btn_stop_large_selector, and a second click must resume
        // playback.
        click(player, R.id.play_btn);
        assertFalse(manager.isPlaying());
        assertEquals(R.drawable.btn_stop_large_selector,
                shadowOf(((ImageView) player.findViewById(R.id.play_btn)).getDrawable()).getCreatedFromResId());
        click(player, R.id.play_btn);
        assertTrue(manager.isPlaying());

        // From position 0, next moves to 1 (song B) and previous goes back to 0, with the title
        // following each time.
        click(player, R.id.next_btn);
        assertEquals(1, manager.getCurrentPosition());
        assertEquals("B", title(player));
        click(player, R.id.pre_btn);
        assertEquals(0, manager.getCurrentPosition());
        assertEquals("A", title(player));

        // the user drags the thumb to a quarter and lets go
        SeekBar seekbar = (SeekBar) player.findViewById(R.id.seekbar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekbar).getOnSeekBarChangeListener();
        // The listener is called by hand in the order a real drag produces it: start tracking,
        // progress change, stop tracking.
        drag.onStartTrackingTouch(seekbar);
        seekbar.setProgress(250);
        drag.onStopTrackingTouch(seekbar);
        ShadowLooper.idleMainLooper();
        // Progress 250 lands at 25000 ms of the 100000 ms song, which puts the bar on a 0..1000
        // scale: 250 / 1000 × 100000 = 25000.
        assertEquals(25000, manager.getCurrentDuration());
    }

    @Test
    public void playModeCyclesAndThePlaylistPlaysATappedRow() {
        PlayerManager manager = PlayerManager.getInstance(RuntimeEnvironment.getApplication());
        MMMusicPlayerActivity player = playTwoSongs(manager, PlayerManager.PlayType.Net);
        // playTwoSongs set mode 2, and each click moves it on: first 2 to 1 (single repeat, with
        // its toast and icon), then 1 to 3.
        assertEquals(2, manager.getCurrentPlaymode());

        click(player, R.id.playmode_btn);
        assertEquals(1, manager.getCurrentPlaymode());
        assertEquals(player.getString(R.string.mm_single_reapet), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.mm_selector_btn_playmode_repeate,
                shadowOf(((ImageView) player.findViewById(R.id.playmode_btn)).getDrawable()).getCreatedFromResId());
        click(player, R.id.playmode_btn);
        assertEquals(3, manager.getCurrentPlaymode());

        click(player, R.id.play_list_btn);
        assertTrue(((SlidingLayer) player.findViewById(R.id.playlist_layer)).isOpened());
        ListView list = (ListView) player.findViewById(R.id.play_list);
        assertEquals(2, list.getAdapter().getCount());
        // Taps the second row (position 1, id 1) without a view; the manager must jump to song B
        // and keep playing.
        list.performItemClick(null, 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(1, manager.getCurrentPosition());
        assertTrue(manager.isPlaying());
        assertEquals("B", title(player));
    }

    /** Phone songs spin the disc: one animator runs, also once the next song has started. */
    @Test
    public void theDiscSpinsWithOneAnimatorAsSongsStart() {
        PlayerManager manager = PlayerManager.getInstance(RuntimeEnvironment.getApplication());
        // ValueAnimator counts animations across the whole process, so the count is taken before
        // the songs start and the later counts are compared against it.
        int others = ValueAnimator.getCurrentAnimationsCount();
        MMMusicPlayerActivity player = playTwoSongs(manager, PlayerManager.PlayType.Local);
        assertEquals(others + 1, ValueAnimator.getCurrentAnimationsCount());
        click(player, R.id.next_btn);
        // After next starts song B the count is unchanged, so starting the new song added no
        // second animator.
        assertEquals(others + 1, ValueAnimator.getCurrentAnimationsCount());
    }
}
