/*
 * Wraps android.util.Log at debug, error and info level behind one flag, and isDEBUG hands that
 * flag to callers.
 */
package com.prilaren.startmenu.utils;

import android.util.Log;

/**
 * android.util.Log behind one debug flag: with DEBUG false nothing is logged.
 */
public class Lo {
    /**
     * A compile-time constant, so with false each if (DEBUG) branch becomes dead code.
     */
    private static final boolean DEBUG = true;

    public static boolean isDEBUG() {
        return DEBUG;
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, msg);
        }
    }
}
