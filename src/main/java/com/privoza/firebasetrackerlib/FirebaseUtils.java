package com.privoza.firebasetrackerlib;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Singleton sending TrackActions events to FirebaseAnalytics. The event name is the constant's
 * name, so renaming a constant renames its event.
 */
public class FirebaseUtils {
    private static FirebaseUtils sSelf;

    private final FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Get instance for FirebaseUtils
     *
     * @param context any context; only its application context is kept
     * @return FirebaseUtils object
     */
    public static FirebaseUtils getInstance(Context context) {
        if (sSelf == null) sSelf = new FirebaseUtils(context.getApplicationContext());
        return sSelf;
    }

    private FirebaseUtils(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Log one action
     *
     * @param action event to log, under its constant's name
     * @param bundle event parameters, may be null
     */
    public void setAction(TrackActions action, Bundle bundle) {
        mFirebaseAnalytics.logEvent(action.name(), bundle);
    }
}
