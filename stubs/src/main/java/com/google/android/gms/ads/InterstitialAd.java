// Stand-in for Google Mobile Ads' InterstitialAd: a full-screen ad with no ad service behind it.
// Every load answers onAdFailedToLoad(ERROR_CODE_NO_FILL) on the main looper, isLoaded() stays
// false and show() does nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Full-screen ad that never loads, so callers take their no-ad path.
 */
public final class InterstitialAd {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private AdListener mAdListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.mAdListener = adListener;
    }

    /**
     * Posts the "no fill" answer to the main looper; the listener set at that time receives it.
     */
    public void loadAd(AdRequest adRequest) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mAdListener != null) {
                    mAdListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /**
     * @return always false: no ad ever loads
     */
    public boolean isLoaded() {
        return false;
    }

    /**
     * Nothing loaded, nothing to show.
     */
    public void show() {
    }
}
