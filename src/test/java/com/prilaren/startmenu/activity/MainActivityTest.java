/*
 * Covers the main screen. The left menu button toggles the drawer, each drawer row and main button
 * starts the screen or store page it names, and the ad icon reports that no ad loaded. Back first
 * closes the drawer and then needs two presses within a second to finish. Frames are paused in
 * setUp, so frames() advances the looper clock by hand before each click. click() pops the started
 * intent from the application shadow and returns the component class for explicit intents and the
 * data URI for the rest.
 */
package com.prilaren.startmenu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.prilaren.startmenu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The main screen's drawer, its buttons and drawer rows, the ad icon and double back.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Rebuilt before each test, so the drawer always starts closed.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        // MenuUIController's menu icon pulses for ever.
        ShadowChoreographer.setPaused(true);
        // setup() runs create, start and resume and makes the activity visible in one call.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Lets a few frames pass: they attach the window and re-arm ButterKnife's debounce. */
    private static void frames() {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    /** Clicks the view and returns the started screen's class or the started URI. */
    private String click(int id) {
        frames();
        activity.findViewById(id).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // getNextStartedActivity pops the queue, so each call sees only the intent started by this
        // click. A click that starts nothing leaves next null, and this line then throws a
        // NullPointerException.
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString();
    }

    @Test
    public void drawerButtonsAndAdIcon() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The same button both opens and closes the drawer.
        activity.findViewById(R.id.image_menu_left).performClick();
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        activity.findViewById(R.id.image_menu_left).performClick();
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        // Both rate rows must open this same store page.
        String rate = "market://details?id=com.prilaren.startmenu.fastlaunch";
        assertEquals(RAMCleanerActivity.class.getName(), click(R.id.btn_optimize_ram));
        assertEquals(UninstallActivity.class.getName(), click(R.id.btn_easy_uninstall));
        assertEquals(SettingActivity.class.getName(), click(R.id.btn_setting));
        assertEquals(rate, click(R.id.linear_menu_rate_us));
        assertEquals(RAMCleanerActivity.class.getName(), click(R.id.linear_ram_cleaner));
        assertEquals(UninstallActivity.class.getName(), click(R.id.linear_uninstall_app));
        assertEquals(SettingActivity.class.getName(), click(R.id.linear_settings_app));
        assertEquals(rate, click(R.id.linear_rate_us));
        assertEquals("market://search?q=pub:Example+Developer", click(R.id.linear_more_app));

        activity.findViewById(R.id.image_ad_icon).performClick();
        // The toast text is the literal the activity shows when it has no ad to show.
        assertEquals("NO AD", ShadowToast.getTextOfLatestToast());
        // The banner found no ad, so the rate button shows in its place.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_menu_rate_us).getVisibility());
    }

    @Test
    public void backClosesDrawerThenExitsOnlyOnASecondPressWithinOneSecond() {
        // The drawer is opened directly so that the first back press has a drawer to close.
        activity.toggleMenuLeft();
        activity.onBackPressed();
        assertFalse(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
        // Closing the drawer uses up the press: no exit hint appears.
        assertNull(ShadowToast.getLatestToast());

        activity.onBackPressed();
        assertEquals(activity.getString(R.string.text_back_to_exit), ShadowToast.getTextOfLatestToast());
        // A full 1000 ms after the hint, its window has closed, so this press only starts a new
        // one. The press 900 ms later falls inside that window and finishes the activity.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
