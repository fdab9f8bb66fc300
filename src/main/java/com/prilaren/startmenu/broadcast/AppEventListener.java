/*
 * Turns system package broadcasts into two signals: a start command to ServicePasser carrying the
 * package name and removed or updated flags, and an in-process local broadcast of a removed or
 * new-app action. Intents without an action or data URI are dropped before either is sent.
 */
package com.prilaren.startmenu.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.prilaren.startmenu.service.ServicePasser;
import com.prilaren.startmenu.utils.Lo;

public class AppEventListener extends BroadcastReceiver {
    private static final String TAG = "StartMenuTAG_AppEventListener";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null)
            return;
        Lo.d(TAG, "ACTION>>: " + action);
        Uri data = intent.getData();
        if (data == null)
            return;
        // Package broadcasts carry a "package:" URI, so the scheme-specific part is the package
        // name alone.
        String pkName = data.getEncodedSchemeSpecificPart();
        Bundle bundle = new Bundle();
        bundle.putString("STR_PACKAGE_NAME", pkName);

        switch (action) {
            case Intent.ACTION_PACKAGE_REMOVED: {
                Lo.d(TAG, "PKG REMOVED: " + pkName);
                // When EXTRA_REPLACING is set, the removal is part of an update, so it is passed
                // on as updated rather than removed.
                boolean isUpdate = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
                if (isUpdate) { // update app
                    Lo.d(TAG, "PKG REMOVED: UPDATED");
                    startServicePasser(context, pkName, false, true);
                } else {
                    startServicePasser(context, pkName, true, false);
                }
                // push broadcast
                pushBroadcastToActivity(context, "com.prilaren.startmenu.action.ACTION_APP_REMOVED", bundle);
                break;
            }
            case Intent.ACTION_PACKAGE_ADDED:
            case Intent.ACTION_PACKAGE_CHANGED: {
                Lo.d(TAG, "PKG NEW: " + pkName);
                // Added and changed packages take the same path, with both flags false.
                startServicePasser(context, pkName, false, false);

                // push broadcast
                pushBroadcastToActivity(context, "com.prilaren.startmenu.action.ACTION_NEW_APP_INSTALLED", bundle);
                break;
            }
        }
    }

    /**
     * The callers send three flag sets: removed (true, false), updated (false, true), and added or
     * changed (false, false); none sends both as true.
     */
    private void startServicePasser(Context context, String pkName, boolean isRemoved, boolean isUpdated) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("BOOLEAN_APP_IS_REMOVED", isRemoved);
        bundle.putBoolean("BOOLEAN_APP_IS_UPDATED", isUpdated);
        bundle.putString("STR_PACKAGE_NAME", pkName);

        Intent intent = new Intent(context, ServicePasser.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startService(intent);
    }

    /**
     * LocalBroadcastManager only reaches receivers registered inside this app's process.
     */
    public void pushBroadcastToActivity(Context ctx, String action, Bundle data) {
        Intent bc = new Intent(action);
        bc.putExtras(data);
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(bc);
    }
}
