package com.prilaren.startmenu.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts on the app context, which init receives once at start (the Application does it). Call
 * show from the main thread.
 */
public class To {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void show(int resId) {
        show(resId, Toast.LENGTH_SHORT);
    }

    public static void show(int resId, int duration) {
        Toast.makeText(sContext, resId, duration).show();
    }

    public static void show(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void show(String msg, int duration) {
        Toast.makeText(sContext, msg, duration).show();
    }
}
