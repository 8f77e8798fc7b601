/*
 * Checks how `PlayModeUtil` steps from one play mode to the next and which text and image
 * resources of the host app each mode gets.
 */
package com.elvilio.lib.musicmodule.media;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.zenvaria.app.icarplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlayModeUtilTest {

    @Test
    public void nextModeCyclesOrderRepeatShuffle() {
        // The cycle is 2, 1, 3 and back to 2; mode 0 is outside the cycle and gives 2.
        assertEquals(1, PlayModeUtil.getNextMode(2));
        assertEquals(3, PlayModeUtil.getNextMode(1));
        assertEquals(2, PlayModeUtil.getNextMode(3));
        assertEquals(2, PlayModeUtil.getNextMode(0));
    }

    @Test
    public void modeResourcesAreTheHostsByName() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(R.string.mm_single_reapet, PlayModeUtil.getPlayModeTextRes(context, 1));
        assertEquals(R.string.mm_order, PlayModeUtil.getPlayModeTextRes(context, 0));
        assertEquals(R.drawable.mm_selector_btn_playmode_shuffle, PlayModeUtil.getPlayModeImgRes(context, 3));
        // Mode 0 has a text resource but an image id of 0.
        assertEquals(0, PlayModeUtil.getPlayModeImgRes(context, 0));
    }
}
