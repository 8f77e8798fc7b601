package com.zenvaria.app.icarplayer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Checks that an id from R.string resolves to the expected text through the application's
 * resources.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResourceIdsTest {

    @Test
    public void stringIdOfRJavaReadsItsResource() {
        assertEquals("iCarPlayer", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
