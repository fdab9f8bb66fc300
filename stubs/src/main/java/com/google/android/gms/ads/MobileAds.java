// Stand-in for Google Mobile Ads' MobileAds: there is no ad service here, so initialising it has
// nothing to set up.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Entry point of the ad service.
 */
public class MobileAds {

    private MobileAds() {
    }

    /**
     * Nothing to start: every later load answers "no fill".
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
