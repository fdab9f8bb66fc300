package com.prilaren.startmenu;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.prilaren.startlib.utils.PrefUtils;
import com.prilaren.startmenu.utils.To;

/**
 * The app's start: hands the app context to PrefUtils and To, and creates the notification
 * channel that StartMenuTopService and StickNotifyService post to.
 */
public class StartMenuApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PrefUtils.init(this);
        To.init(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("s_fast_channel",
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }
}
