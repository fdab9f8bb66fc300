/*
 * Starts StickNotifyService when the device finishes booting. Below Android N only
 * ACTION_BOOT_COMPLETED starts it; from N on, ACTION_LOCKED_BOOT_COMPLETED starts it as well, so
 * both boot events can start the service.
 */
package com.prilaren.startmenu.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.prilaren.startmenu.service.StickNotifyService;
import com.prilaren.startmenu.utils.Lo;
import com.prilaren.startmenu.utils.Utils;

public class BootReceiver extends BroadcastReceiver {
    private static final String TAG = "StartMenuTAG_BootReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Lo.i(TAG, "Received action: " + intent.getAction());
        String action = intent.getAction();
        if (action == null)
            return;

        if (Utils.getCurrentSdkVersion() < Build.VERSION_CODES.N) {
            if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
                startStickNotifyService(context);
            }
        } else {
            // Both boot actions can arrive on one boot, so the service may get two start requests,
            // which reach the running service as separate start commands.
            if (action.equals(Intent.ACTION_LOCKED_BOOT_COMPLETED)
                    || action.equals(Intent.ACTION_BOOT_COMPLETED)) {
                startStickNotifyService(context);
            }
        }
    }

    private void startStickNotifyService(Context context) {
        Intent service = new Intent(context, StickNotifyService.class);
        service.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startService(service);
    }
}
