/*
 * Follows a package broadcast to the floating start menu. The manifest receiver handles it and
 * starts a service, and runPasser replays that service's intent into a ServicePasser, which binds
 * to the bindable StartMenuTopService and updates its open page. One test follows an install and
 * then a removal into the page's app list, the pin preference and the local broadcasts. The other
 * sends a replacing removal and checks that the page closes and only one head remains.
 */
package com.prilaren.startmenu.broadcast;

import static com.prilaren.startmenu.service.OverlayHarness.app;
import static com.prilaren.startmenu.service.OverlayHarness.bindableTopService;
import static com.prilaren.startmenu.service.OverlayHarness.installLauncher;
import static com.prilaren.startmenu.service.OverlayHarness.list;
import static com.prilaren.startmenu.service.OverlayHarness.names;
import static com.prilaren.startmenu.service.OverlayHarness.openPage;
import static com.prilaren.startmenu.service.OverlayHarness.row;
import static com.prilaren.startmenu.service.OverlayHarness.runPasser;
import static com.prilaren.startmenu.service.OverlayHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;

import com.prilaren.startlib.utils.PrefUtils;
import com.prilaren.startmenu.R;
import com.prilaren.startmenu.service.StartMenuTopService;
import com.prilaren.startmenu.viewpage.PageListApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PackageEventsTest {
    /**
     * These are the actions of the app's local broadcasts, caught by the receiver registered in
     * the first test.
     */
    private static final String ADDED = "com.prilaren.startmenu.action.ACTION_NEW_APP_INSTALLED";
    private static final String REMOVED = "com.prilaren.startmenu.action.ACTION_APP_REMOVED";

    /**
     * Robolectric registers manifest receivers without their data scheme, so a package broadcast
     * goes to the receiver that the package manager resolves from the manifest.
     */
    private static void broadcast(String action) throws Exception {
        // Cleared so that the started service read at the end is the one this broadcast asked for.
        shadowOf(app()).clearStartedServices();
        Intent intent = new Intent(action, Uri.parse("package:com.example.fresh"));
        // get(0) is the first receiver the manifest declares for this action and data.
        ResolveInfo info = app().getPackageManager().queryBroadcastReceivers(intent, 0).get(0);
        ((BroadcastReceiver) Class.forName(info.activityInfo.name).newInstance()).onReceive(app(), intent);
        ShadowLooper.idleMainLooper();
        // The service the receiver started is run as a ServicePasser with that same intent.
        runPasser(shadowOf(app()).getNextStartedService());
    }

    /**
     * An install and a removal reach the overlay list through AppEventListener and
     * ServicePasser and the uninstall screen as local broadcasts; a removed app loses its pin.
     */
    @Test
    public void installAndRemovalReachListAndLocalBroadcasts() throws Exception {
        // Settings.canDrawOverlays now returns true, so the head and page can be shown.
        ShadowSettings.setCanDrawOverlays(true);
        PageListApp page = openPage(bindableTopService());
        final List<Intent> local = new ArrayList<>();
        IntentFilter filter = new IntentFilter(ADDED);
        filter.addAction(REMOVED);
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                local.add(intent);
            }
        }, filter);

        // Installed before the broadcast, so the reload finds it as a launcher app.
        installLauncher("com.example.fresh", "Fresh");
        // The reload is detected by waiting for a different adapter object than this one.
        RecyclerView.Adapter before = list(page).getAdapter();
        broadcast(Intent.ACTION_PACKAGE_ADDED);
        waitFor(() -> list(page).getAdapter() != before);
        assertEquals(Arrays.asList("Fresh", "Start Menu"), names(page));
        assertEquals(ADDED, local.get(0).getAction());
        // The package name travels in the STR_PACKAGE_NAME extra.
        assertEquals("com.example.fresh", local.get(0).getStringExtra("STR_PACKAGE_NAME"));

        // Tapping the pin control stores the package in LIST_STICKY_APP.
        row(page, "Fresh").findViewById(R.id.relative_sticky).performClick();
        assertTrue(PrefUtils.getString("LIST_STICKY_APP", "").contains("com.example.fresh"));
        // Robolectric keeps a removed package's filters, which its launch-intent lookup trips on.
        shadowOf(app().getPackageManager()).clearIntentFilterForActivity(
                new ComponentName("com.example.fresh", "com.example.fresh.Main"));
        shadowOf(app().getPackageManager()).removePackage("com.example.fresh");
        broadcast(Intent.ACTION_PACKAGE_REMOVED);
        assertEquals(Arrays.asList("Start Menu"), names(page));
        // The removal drops the pin along with the row.
        assertFalse(PrefUtils.getString("LIST_STICKY_APP", "").contains("com.example.fresh"));
        // The second local broadcast is the removal.
        assertEquals(REMOVED, local.get(1).getAction());
    }

    /**
     * An update (a removal that is replaced) re-adds the head: the open page closes, one head
     * stays.
     */
    @Test
    public void updateReAddsTheHead() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        StartMenuTopService service = bindableTopService();
        PageListApp page = openPage(service);
        shadowOf(app()).clearStartedServices();
        // AppEventListener is called directly, with EXTRA_REPLACING set as it is during an update.
        new AppEventListener().onReceive(app(), new Intent(Intent.ACTION_PACKAGE_REMOVED,
                Uri.parse("package:com.example.fresh")).putExtra(Intent.EXTRA_REPLACING, true));
        runPasser(shadowOf(app()).getNextStartedService());
        // A null parent means the page's view has been taken off its window.
        assertNull(page.getParent());
        // count() of 1 means the head was added again, not a second time.
        assertEquals(1, service.count());
    }
}
