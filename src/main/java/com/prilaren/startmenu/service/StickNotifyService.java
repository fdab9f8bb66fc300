/*
 * Runs a foreground service that only posts the persistent notification and chooses what tapping
 * it does. From API 23, if the app may not draw overlays, the tap starts
 * StickyIntermediateService; otherwise it starts ServicePasser with SHOW_OVERLAY_BUTTON set to
 * true. The service cannot be bound and is not restarted after a kill.
 */
package com.prilaren.startmenu.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.prilaren.startmenu.R;
import com.prilaren.startmenu.utils.Lo;
import com.prilaren.startmenu.utils.Utils;

public class StickNotifyService extends Service {
    private final static String TAG = "StartMenuTAG_" + StickNotifyService.class.getSimpleName();

    private Notification notification;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public StickNotifyService() {
        super();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system does not recreate the service after a kill, unlike StartMenuTopService.
        return START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Going foreground in onCreate posts the notification as soon as the service is created.
        moveToForeground();
    }

    private PendingIntent getServiceOverlay() {
        Intent servicePasserIntent = new Intent(this, ServicePasser.class);
        servicePasserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        servicePasserIntent.putExtra("SHOW_OVERLAY_BUTTON", true);
        // Same intent and request code 8080 as in StartMenuTopService, so both notifications
        // resolve to the same tap action.
        return PendingIntent.getService(this, 8080, servicePasserIntent, 0);
    }

    private void moveToForeground() {
        Lo.d(TAG, "StickNotifyService> STICKY NOTIFY STATUS");
        PendingIntent i = getServiceOverlay();

        // Settings.canDrawOverlays exists only from API 23, so older devices keep the
        // ServicePasser intent.
        if (Utils.getCurrentSdkVersion() >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Lo.d(TAG, "REQUEST OVERLAY PERMISSION");
                Intent requestOverlayIntent = new Intent(this, StickyIntermediateService.class);
                requestOverlayIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // A separate request code, 8181, keeps this pending intent apart from the 8080
                // one.
                i = PendingIntent.getService(this, 8181, requestOverlayIntent, 0);
            }
        }

        // The channel matches StartMenuTopService's, and so does the tap action once the overlay
        // permission is granted.
        notification = new NotificationCompat.Builder(this, "s_fast_channel")
                .setSmallIcon(R.drawable.ic_notification)
                .setColor(Color.parseColor("#1882f8"))
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.text_notify_touch_open))
                .setContentIntent(i).build();
        startForeground(1, notification);
    }

}
