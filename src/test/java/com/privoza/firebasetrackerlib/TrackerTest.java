/*
 * Robolectric tests of the tracker library. They check that FirebaseUtils logs every TrackActions
 * value with its parameters and that FirebaseCache counters survive a new PrefUtils handle and a
 * new cache instance. A third test checks that TimeoutUtils runs only the most recent runnable
 * once its delay has passed.
 */
package com.privoza.firebasetrackerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.prilaren.startlib.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The tracker library's events, stored counters and timeout.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackerTest {

    @Test
    public void everyActionReachesTheLog() {
        // The expected log text is the action name, a space and the Bundle's toString. A null
        // bundle therefore gives "CLICK_RATE_US null" through string concatenation.
        FirebaseUtils tracker = FirebaseUtils.getInstance(RuntimeEnvironment.getApplication());
        Bundle params = new Bundle();
        params.putString("screen", "main");
        for (TrackActions action : TrackActions.values()) {
            tracker.setAction(action, params);
        }
        tracker.setAction(TrackActions.CLICK_RATE_US, null);
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logged.add(item.msg);
        }
        for (TrackActions action : TrackActions.values()) {
            // The action name is the failure message, so a failing run shows which action never
            // reached the log.
            assertTrue(action.name(), logged.contains(action.name() + " " + params));
        }
        assertTrue(logged.contains("CLICK_RATE_US null"));
    }

    @Test
    public void cacheKeepsItsCountersAcrossANewInstance() throws Exception {
        FirebaseCache cache = FirebaseCache.getInstance();
        // Each Robolectric test starts with empty preferences, so both counters start at 0.
        assertEquals(0, cache.getOpenApp());
        assertEquals(0, cache.getOpenFirstTime());
        // Two calls, so getOpenApp must read 2 after the reload.
        cache.setOpenApp();
        cache.setOpenApp();
        cache.setDownloadFilter();
        cache.setSaveVideoSuccess();
        cache.setOpen5TimesCompleted();
        cache.setFirstTimeOpen();

        // As after a restart: a new store handle and a new cache.
        PrefUtils.init(RuntimeEnvironment.getApplication());
        Field self = FirebaseCache.class.getDeclaredField("sSelf");
        self.setAccessible(true);
        self.set(null, null);
        FirebaseCache again = FirebaseCache.getInstance();
        assertTrue(again != cache);
        assertEquals(2, again.getOpenApp());
        assertEquals(1, again.getTotalDownloadFilter());
        assertEquals(1, again.getTotalSaveVideo());
        assertTrue(again.isOpen5TimesCompleted());
        // Only the five-times flag was set; the ten-times flag must stay false.
        assertFalse(again.isOpen10TimesCompleted());
        assertTrue(again.getOpenFirstTime() > 0);
    }

    @Test
    public void timeoutRunsOnlyTheLatestRunnableAfterItsDelay() {
        final List<String> ran = new ArrayList<>();
        TimeoutUtils timeout = TimeoutUtils.newInstance().delay(500);
        timeout.run(new Runnable() {
            @Override
            public void run() {
                ran.add("first");
            }
        });
        // The first runnable is due at 500 ms. At 300 ms the second replaces it and is due at 300
        // + 500 = 800 ms.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        timeout.run(new Runnable() {
            @Override
            public void run() {
                ran.add("second");
            }
        });
        // At 799 ms the first one's 500 ms has long passed, yet nothing ran, so it was dropped.
        ShadowLooper.idleMainLooper(499, TimeUnit.MILLISECONDS);
        assertTrue(ran.isEmpty());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(1, ran.size());
        assertEquals("second", ran.get(0));
        // Five more seconds add no run, so the runnable fires once and does not repeat.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(1, ran.size());
    }
}
