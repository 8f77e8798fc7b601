/*
 * Checks the mic button of ShowSoundDialog: a long press starts listening, and releasing it hands
 * the recognised text to MySoundListener. The text the recognizer hears comes from the
 * SpeechRecognizer.TEXT_PROPERTY system property, which clearSpeech removes after each test.
 */
package com.zenvaria.app.icarplayer.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.iflytek.cloud.SpeechRecognizer;
import com.zenvaria.app.icarplayer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShowSoundDialogTest {
    /**
     * Stays null unless the listener is called; JUnit makes a new test instance for each test, so
     * each test starts with null.
     */
    private String heard;

    @After
    public void clearSpeech() {
        System.clearProperty(SpeechRecognizer.TEXT_PROPERTY);
    }

    /** Holds the mic button (speaking while it is held), then lets it go. */
    private void holdAndRelease() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ShowSoundDialog dialog = new ShowSoundDialog(activity, activity, new ShowSoundDialog.MySoundListener() {
            @Override
            public void onSoundResult(ShowSoundDialog d, String content) {
                heard = content;
            }
        });
        View mic = dialog.getContentView().findViewById(R.id.iv_search_sound);
        // A long click stands for pressing and holding the button, and 300 ms of looper time pass
        // while it is held.
        mic.performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        long now = SystemClock.uptimeMillis();
        // The release is a separate ACTION_UP touch event at the current uptime, like a finger
        // lifting after the long press; idling then lets any result reach the listener.
        mic.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void heardSpeechBecomesTheListenersText() {
        System.setProperty(SpeechRecognizer.TEXT_PROPERTY, "周杰伦 七里香");
        holdAndRelease();
        assertEquals("周杰伦 七里香", heard);
    }

    @Test
    public void silenceGivesNoText() {
        holdAndRelease();
        // With no text property set, the listener is never called.
        assertNull(heard);
    }
}
