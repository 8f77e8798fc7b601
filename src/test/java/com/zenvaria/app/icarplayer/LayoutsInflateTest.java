package com.zenvaria.app.icarplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Inflates every layout resource listed in R.layout under the app theme and reports all failures
 * together. Fields whose id has no entry in the resources are skipped. A final count check makes
 * sure the loop did not skip nearly everything.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LayoutsInflateTest {

    /** Every layout resource that R.java names and res/ holds inflates, custom views included. */
    @Test
    public void everyLayoutInflates() throws Exception {
        // Wrapping the application in AppTheme lets theme attributes used by the layouts resolve.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> failed = new ArrayList<>();
        int inflated = 0;
        for (Field field : R.layout.class.getFields()) {
            int id = field.getInt(null);
            try {
                // Throws NotFoundException when the id has no entry in the resources.
                context.getResources().getResourceEntryName(id);
            } catch (Resources.NotFoundException unused) {
                continue; // a name in R.java that no code uses and res/ doesn't hold
            }
            try {
                // The parent supplies layout params, and false keeps the view from being attached
                // to it.
                inflater.inflate(id, new FrameLayout(context), false);
                inflated++;
            } catch (RuntimeException e) {
                failed.add(field.getName() + ": " + e);
            }
        }
        // Comparing to an empty string prints every failing layout in a single assertion message.
        assertEquals("", String.join("\n", failed));
        // Fails if fewer than 51 layouts were actually inflated.
        assertTrue(inflated > 50);
    }
}
