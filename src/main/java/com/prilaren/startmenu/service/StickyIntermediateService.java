/*
 * Runs as a started service that a notification tap can launch while the overlay permission may
 * still be missing. On each start it opens the system overlay-permission screen for this package
 * if drawing overlays is not allowed, and otherwise starts ServicePasser with SHOW_OVERLAY_BUTTON
 * set to true, as the notification would. It cannot be bound.
 */
package com.prilaren.startmenu.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.Nullable;

import com.prilaren.startmenu.utils.Lo;

public class StickyIntermediateService extends Service {
    private final static String TAG = "StartMenuTAG_" + StickyIntermediateService.class.getSimpleName();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Lo.d(TAG, "onBind");
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Lo.d(TAG, "onStartCommand");
        if (!Settings.canDrawOverlays(this)) {
            Lo.d(TAG, "REQUEST OVERLAY PERMISSION");
            Intent i = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + this.getPackageName()));
            // A service is not an activity context, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        } else {
            showOverlay();
        }

        // The base Service return value decides restart behaviour, and nothing here stops the
        // service after it handles the start.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Lo.d(TAG, "onCreate");
    }

    private void showOverlay() {
        Intent servicePasserIntent = new Intent(this, ServicePasser.class);
        servicePasserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        servicePasserIntent.putExtra("SHOW_OVERLAY_BUTTON", true);
        startService(servicePasserIntent);
        Lo.d(TAG, "REQUEST showOverlay service");
    }
}
