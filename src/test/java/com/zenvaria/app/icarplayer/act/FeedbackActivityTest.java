/*
 * Walks from the About page to the feedback screen and checks its behavior. The main activity
 * switches to the About entry of the navigation group, the feedback button starts
 * FeedbackActivity, and that intent is used to build the feedback activity. There the counter
 * shows the typed length against 120, sending shows the trimmed text in a toast, and the left
 * button finishes the screen.
 */
package com.zenvaria.app.icarplayer.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenvaria.app.icarplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The About page opens the feedback screen, which counts the typed text and sends it trimmed. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    @Test
    public void aboutOpensFeedbackWhichCountsAndSendsTheText() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ((RadioGroup) main.findViewById(R.id.rg_nav)).check(3);
        ShadowLooper.idleMainLooper();
        // The About page must be selected before its feedback button can be clicked.
        main.findViewById(R.id.user_feedback).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), started.getComponent().getClassName());

        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, started).setup().get();
        ((EditText) feedback.findViewById(R.id.feedback_content_et)).setText(" Loud hiss at 99.1 ");
        // The counter counts the text untrimmed: the two outer spaces plus 17 characters give 19.
        assertEquals("19/120", ((TextView) feedback.findViewById(R.id.input_word_num_tv)).getText().toString());
        feedback.findViewById(R.id.right_btn).performClick();
        ShadowLooper.idleMainLooper();
        // The toast shows the 17-character trimmed text.
        assertEquals("Loud hiss at 99.1", ShadowToast.getTextOfLatestToast());
        feedback.findViewById(R.id.left_btn).performClick();
        assertTrue(feedback.isFinishing());
    }
}
