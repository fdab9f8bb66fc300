/*
 * Opens the result screen with its totals passed as extras and checks that they are shown verbatim
 * and that a tap on the rate image opens the store page. Backing out of the result makes a paused
 * RAM cleaner screen reread memory and storage on its next resume, but not on later ones.
 * setFigures fakes the figures: 1 GB free of 4 GB reads 75% used and 2 GB free reads 50%. Frames
 * are paused because the RAM screen animates without end.
 */
package com.prilaren.startmenu.activity;

import static com.prilaren.startmenu.activity.RamCleanerTest.GB;
import static com.prilaren.startmenu.activity.RamCleanerTest.setFigures;
import static com.prilaren.startmenu.activity.RamCleanerTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.prilaren.startmenu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class ResultOptimizeTest {

    @Test
    public void showsTotalsRatesAndLeavingReloadsRamScreenOnce() {
        ShadowChoreographer.setPaused(true);
        setFigures(1 * GB, 250);
        ActivityController<RAMCleanerActivity> ram = Robolectric.buildActivity(RAMCleanerActivity.class).setup();
        // The RAM screen is paused, as it would be underneath the result screen.
        ram.pause();

        Intent in = new Intent(RuntimeEnvironment.getApplication(), ResultOptimizeActivity.class)
                .putExtra("TOTAL_JUNK_CACHE", "2.05 kB").putExtra("TOTAL_APP_KILLED", "1 apps");
        ResultOptimizeActivity result = Robolectric.buildActivity(ResultOptimizeActivity.class, in).setup().get();
        assertEquals("2.05 kB", text(result, R.id.text_total_junk_cache));
        assertEquals("1 apps", text(result, R.id.text_total_progress_killed));

        View rate = result.findViewById(R.id.image_rate_app_result);
        // A down and then an up at (1,1) are dispatched as a tap would deliver them.
        rate.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        rate.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        Intent store = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.prilaren.startmenu.fastlaunch", store.getDataString());

        // The machine freed memory meanwhile; leaving the result makes the RAM screen read again.
        setFigures(2 * GB, 500);
        result.onBackPressed();
        assertTrue(result.isFinishing());
        // The first resume after the result finishes rereads the figures: 2 GB free of 4 GB gives
        // 50% RAM, and 500 of 1000 free blocks gives 50% storage.
        ram.resume();
        assertEquals("50%", text(ram.get(), R.id.text_ram_used));
        assertEquals("50%", text(ram.get(), R.id.text_memory_used));

        // Only once: a later resume keeps the figures shown.
        setFigures(3 * GB, 750);
        // 3 GB free would read 25%, so the unchanged 50% shows that no reread happened.
        ram.pause().resume();
        assertEquals("50%", text(ram.get(), R.id.text_ram_used));
    }
}
