// Stand-in for Google Mobile Ads' AdView: a banner view with no ad service behind it. Every load
// answers onAdFailedToLoad(ERROR_CODE_NO_FILL) on the main looper, so the banner stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * Banner view. It never receives an ad, so callers keep their no-ad layout.
 */
public class AdView extends FrameLayout {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private AdListener mAdListener;

    public AdView(Context context) {
        super(context);
    }

    /**
     * No ad is ever shown, so neither the size nor the unit id is used.
     */
    public void setAdSize(AdSize adSize) {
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
     * Nothing is shown or refreshed, so there is nothing to pause.
     */
    public void pause() {
    }

    public void resume() {
    }

    /**
     * Drops an answer not yet delivered and the listener.
     */
    public void destroy() {
        mMainHandler.removeCallbacksAndMessages(null);
        mAdListener = null;
    }
}
