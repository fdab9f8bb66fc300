// Stand-in for Google Mobile Ads' AdListener: the ad events, each doing nothing unless overridden.
package com.google.android.gms.ads;

/**
 * Callbacks of an AdView or InterstitialAd, delivered on the main thread.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    /**
     * @param errorCode one of the AdRequest.ERROR_CODE_ constants
     */
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }
}
