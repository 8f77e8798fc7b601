/*
 * Opens MainActivity, checks navigation radio id 3 to show the About page, taps version_update and
 * expects the checking_newversion toast.
 */
package com.zenvaria.app.icarplayer.frag.nav;

import static org.junit.Assert.assertEquals;

import android.widget.RadioGroup;

import com.zenvaria.app.icarplayer.R;
import com.zenvaria.app.icarplayer.act.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The About page's version update row starts the update check. */
@RunWith(RobolectricTestRunner.class)
public class AboutFragTest {
    @Test
    public void versionUpdateTapChecksForANewVersion() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((RadioGroup) activity.findViewById(R.id.rg_nav)).check(3);
        // Runs the page switch before the row is looked up.
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.version_update).performClick();
        // No idle comes before this read, so the toast must be shown within the click itself.
        assertEquals(activity.getString(R.string.checking_newversion), ShadowToast.getTextOfLatestToast());
    }
}
