/*
 * Builds the splash screen twice in a row and checks each time that the FIRST_OPEN_APP preference
 * reads true after setup, that Back is ignored during the wait, and that MainActivity starts and
 * the splash finishes only once two seconds of main-looper time have passed.
 */
package com.prilaren.startmenu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.prilaren.startlib.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The launcher's splash leads to the main screen after 2 s, on the first launch and on a
 * later one (no ad loads here, so the random pick never shows one).
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstAndLaterLaunchReachMainAfterTwoSeconds() {
        Application app = RuntimeEnvironment.getApplication();
        // The second pass runs with the preference already true from the first, so the
        // later-launch path is covered as well as the first one.
        for (int launch = 0; launch < 2; launch++) {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertTrue(PrefUtils.getBoolean("FIRST_OPEN_APP", false));
            // 1900 ms is just short of the two-second delay, so no activity may have started yet.
            ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
            assertNull(shadowOf(app).getNextStartedActivity());
            // Back during the wait is swallowed, so the splash must not start finishing early.
            splash.onBackPressed();
            assertFalse(splash.isFinishing());

            // The last 100 ms brings the clock to 2000 ms, which fires the delayed start of
            // MainActivity.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(splash.isFinishing());
        }
    }
}
