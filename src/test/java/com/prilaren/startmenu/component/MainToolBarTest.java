/*
 * Opens the start menu page on a bindable StartMenuTopService and checks its top bar. The Wi-Fi
 * and flashlight switches are checked against the shadow Wi-Fi manager and MyCamera, the shortcut
 * buttons against the activities they start, and the battery readout against
 * ACTION_BATTERY_CHANGED broadcasts. Icons are compared by the drawable resource each ImageView
 * was created from. setUp starts with Wi-Fi off and overlays allowed, and tearDown hides the
 * service after each test.
 */
package com.prilaren.startmenu.component;

import static com.prilaren.startmenu.service.OverlayHarness.app;
import static com.prilaren.startmenu.service.OverlayHarness.bindableTopService;
import static com.prilaren.startmenu.service.OverlayHarness.openPage;
import static com.prilaren.startmenu.service.OverlayHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilaren.startmenu.R;
import com.prilaren.startmenu.activity.MainActivity;
import com.prilaren.startmenu.activity.RAMCleanerActivity;
import com.prilaren.startmenu.activity.SettingActivity;
import com.prilaren.startmenu.service.StartMenuTopService;
import com.prilaren.startmenu.utils.MyCamera;
import com.prilaren.startmenu.viewpage.PageListApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainToolBarTest {
    private StartMenuTopService service;
    private PageListApp page;
    private WifiManager wifi;

    @Before
    public void setUp() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        service = bindableTopService();
        page = openPage(service);
    }

    @After
    public void tearDown() {
        service.hide();
    }

    private int icon(int id) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so the icon is
        // known without comparing pixels.
        return shadowOf(((ImageView) page.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Each java.util.Timer polls on a thread of its own, named "Timer-" and a number. */
    private static long timerThreads() {
        // The count shows whether a timer that polls the radio is still running.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().startsWith("Timer-")).count();
    }

    /**
     * Returns the class of the activity the click started, or null when none started.
     */
    private Class<?> click(int id) {
        page.findViewById(id).performClick();
        Intent started = shadowOf(app()).getNextStartedActivity();
        return started == null ? null : shadowOf(started).getIntentClass();
    }

    /**
     * The Wi-Fi and flashlight switches change the radio and the torch and their icons
     * (the torch asks for the camera permission through the settings screen first); RAM
     * cleaner, home and settings open their screens.
     */
    @Test
    public void switchesAndButtons() throws Exception {
        // A baseline, so that timer threads left by other code do not skew the later checks.
        long timers = timerThreads();
        click(R.id.linear_turn_wifi);
        // A second tap before the radio reports on: one poll goes on, and ends with it.
        wifi.setWifiEnabled(false);
        click(R.id.linear_turn_wifi);
        // The second tap turned the radio on again.
        assertTrue(wifi.isWifiEnabled());
        // Waits until the poll has seen the radio on, shown the on icon and ended its thread,
        // bringing the count back to the baseline.
        waitFor(() -> icon(R.id.image_bar_wifi) == R.drawable.ic_top_wifi && timerThreads() == timers);
        assertEquals(timers, timerThreads());
        assertEquals(R.drawable.ic_top_wifi, icon(R.id.image_bar_wifi));
        // Turning off needs no poll: once the looper runs, the radio and the icon are both off.
        click(R.id.linear_turn_wifi);
        ShadowLooper.idleMainLooper();
        assertFalse(wifi.isWifiEnabled());
        assertEquals(R.drawable.ic_top_wifi_off, icon(R.id.image_bar_wifi));

        // Without the camera permission, the tap opens SettingActivity and shows a toast, and the
        // torch stays off.
        assertEquals(SettingActivity.class, click(R.id.linear_turn_flashlight));
        assertEquals(app().getString(R.string.text_open_setting_to_allow_permission),
                ShadowToast.getTextOfLatestToast());
        assertFalse(MyCamera.getInstance().isFlashOn());
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        click(R.id.linear_turn_flashlight);
        assertTrue(MyCamera.getInstance().isFlashOn());
        assertEquals(R.drawable.ic_top_flashlight, icon(R.id.image_bar_flashlight));
        click(R.id.linear_turn_flashlight);
        assertFalse(MyCamera.getInstance().isFlashOn());
        assertEquals(R.drawable.ic_top_flashlight_off, icon(R.id.image_bar_flashlight));

        // The RAM cleaner button starts its screen and also takes the page off its window.
        assertEquals(RAMCleanerActivity.class, click(R.id.linear_top_ram_cleaner));
        assertNull(page.getParent());
        // Expands the page again, since the RAM cleaner tap closed it.
        service.toggleArrangement();
        page.findViewById(R.id.linear_go_home).performClick();
        // Home starts an intent with CATEGORY_HOME and closes the page as well.
        assertTrue(shadowOf(app()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertNull(page.getParent());
        assertEquals(MainActivity.class, click(R.id.linear_settings));
    }

    /**
     * The battery broadcast shows the level and the icon of its quarter, or the charging icon.
     */
    @Test
    public void batteryLevelAndIcon() {
        // Level 45 of scale 100 while discharging shows the text "45" and ic_top_battery_2, the
        // icon for the quarter that 45 falls in.
        app().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        // The broadcast reaches the receiver through the main looper, so the looper is idled
        // before the views are read.
        ShadowLooper.idleMainLooper();
        assertEquals("45", ((TextView) page.findViewById(R.id.text_battery_percent)).getText().toString());
        assertEquals(R.drawable.ic_top_battery_2, icon(R.id.image_bar_battery));

        // Charging wins over the level: at 10 the charging icon is shown instead of a low-level
        // icon.
        app().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 10).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.ic_top_battery_charing, icon(R.id.image_bar_battery));
    }
}
