/*
 * Robolectric tests that drive the start-menu overlay from three entry points: the main screen
 * button, the boot notification and ServicePasser commands. Each test first sets the overlay
 * permission through ShadowSettings to pick a branch. It then checks which activity or service
 * intent was recorded, the service's count(), the ChatHead views among windows() and whether the
 * app list page still has a parent. Services are not run by Robolectric on their own, so each
 * started intent is read back and built or passed to runPasser by hand.
 */
package com.prilaren.startmenu.service;

import static com.prilaren.startmenu.service.OverlayHarness.app;
import static com.prilaren.startmenu.service.OverlayHarness.bindableTopService;
import static com.prilaren.startmenu.service.OverlayHarness.openPage;
import static com.prilaren.startmenu.service.OverlayHarness.runPasser;
import static com.prilaren.startmenu.service.OverlayHarness.windows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;

import com.flipkart.chatheads.ui.ChatHead;
import com.prilaren.startmenu.R;
import com.prilaren.startmenu.activity.MainActivity;
import com.prilaren.startmenu.viewpage.PageListApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OverlayTest {

    /**
     * Keeps only the ChatHead views from windows(), in window order; an empty list means no head
     * is on screen.
     */
    private static List<ChatHead> heads() {
        List<ChatHead> heads = new ArrayList<>();
        for (View v : windows()) {
            if (v instanceof ChatHead) {
                heads.add((ChatHead) v);
            }
        }
        return heads;
    }

    /**
     * Without the permission the button opens the permission screen; once it is granted
     * there, the service is started and bound and one head shows expanded to the app list; the
     * button then collapses it.
     */
    @Test
    public void activeOverlayAsksPermissionThenShowsExpandedHead() {
        // With the choreographer paused, frame callbacks run only as the looper clock advances,
        // which the one-second idle further down provides.
        ShadowChoreographer.setPaused(true);
        // Denied first, so the first click must take the permission branch and start nothing.
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View button = activity.findViewById(R.id.btn_active_overlay);
        button.performClick();
        // This pops the recorded intent from the queue; the same intent is passed to receiveResult
        // below, so the activity sees its own request answered.
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        assertNull(shadowOf(app()).getNextStartedService());

        // Granted before the result arrives, because the result handler decides on the permission
        // it sees at that moment.
        ShadowSettings.setCanDrawOverlays(true);
        // The service is obtained before the result is delivered, since delivering it is what
        // starts and binds the service.
        StartMenuTopService service = bindableTopService();
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, null);
        // The window's first frame holds the queue until the clock moves.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(StartMenuTopService.class.getName(),
                shadowOf(app()).getNextStartedService().getComponent().getClassName());
        assertEquals(1, service.count());
        assertEquals(1, heads().size());
        assertTrue(windows().contains(service.getPageListApp().getParent()));

        // A second click on the same button is expected to detach the page while count() stays at
        // 1.
        button.performClick();
        assertEquals(1, service.count());
        assertNull(service.getPageListApp().getParent());
    }

    /**
     * Boot starts the sticky notification; without the permission its tap asks for it,
     * with it the tap shows the head, and a tap while the head shows keeps the one head "1".
     */
    @Test
    public void bootNotificationTapShowsHead() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        // Idling delivers the boot broadcast, so the receiver's service start is in the queue when
        // it is read next.
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(StickNotifyService.class.getName(), started.getComponent().getClassName());
        // startCommand(0, 1) passes flags 0 and start id 1; the foreground notification read next
        // is the one posted by this run.
        StickNotifyService notify = Robolectric.buildService(StickNotifyService.class, started)
                .create().startCommand(0, 1).get();
        Notification n = shadowOf(notify).getLastForegroundNotification();
        // Sending the notification's PendingIntent records its target service on the application,
        // which is popped on the next line.
        n.contentIntent.send();
        Intent tap = shadowOf(app()).getNextStartedService();
        assertEquals(StickyIntermediateService.class.getName(), tap.getComponent().getClassName());
        // Run by hand with the tap intent; with the permission denied it must open the overlay
        // settings screen.
        Robolectric.buildService(StickyIntermediateService.class, tap).create().startCommand(0, 1);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                shadowOf(app()).getNextStartedActivity().getAction());

        ShadowSettings.setCanDrawOverlays(true);
        // A fresh service has only create() run, so the notification read here is the one posted
        // during creation, now with the permission granted.
        n = shadowOf(Robolectric.buildService(StickNotifyService.class).create().get())
                .getLastForegroundNotification();
        n.contentIntent.send();
        tap = shadowOf(app()).getNextStartedService();
        assertEquals(ServicePasser.class.getName(), tap.getComponent().getClassName());
        StartMenuTopService service = bindableTopService();
        // The same ServicePasser intent runs twice, so a repeated tap must neither add a head nor
        // change its key "1" nor change count().
        for (int i = 0; i < 2; i++) {
            runPasser(tap);
            assertEquals(1, service.count());
            assertEquals(1, heads().size());
            assertEquals("1", heads().get(0).getKey());
        }
    }

    /**
     * ServicePasser's hide command takes the head and its page away and keeps the service; its
     * stop command stops the service. Without the permission a command binds and unbinds nothing.
     */
    @Test
    public void passerHidesOrStopsTheOverlay() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        StartMenuTopService service = bindableTopService();
        PageListApp page = openPage(service);
        Intent connectivity = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // Precondition: the open page has a connectivity receiver, so the emptiness check after
        // hiding proves it was unregistered.
        assertFalse(shadowOf(app()).getReceiversForIntent(connectivity).isEmpty());
        // The extra keys are literals that must match the names ServicePasser reads.
        runPasser(new Intent(app(), ServicePasser.class).putExtra("HIDE_OVERLAY_BUTTON", true));
        assertTrue(heads().isEmpty());
        assertNull(page.getParent());
        // The page was destroyed: its receivers are gone.
        assertTrue(shadowOf(app()).getReceiversForIntent(connectivity).isEmpty());
        // Hiding must leave the service running; only the stop command below ends it.
        assertFalse(shadowOf(service).isStoppedBySelf());
        runPasser(new Intent(app(), ServicePasser.class).putExtra("STOP_OVERLAY_BUTTON", true));
        assertTrue(shadowOf(service).isStoppedBySelf());

        ShadowSettings.setCanDrawOverlays(false);
        // Built directly and destroyed so that any binding would be undone; an empty list of
        // unbound connections therefore shows nothing was ever bound.
        Robolectric.buildService(ServicePasser.class,
                new Intent(app(), ServicePasser.class).putExtra("SHOW_OVERLAY_BUTTON", true))
                .create().startCommand(0, 1).destroy();
        assertTrue(shadowOf(app()).getUnboundServiceConnections().isEmpty());
    }
}
