package com.prilaren.startmenu.listener;

/**
 * Ad events passed on from the banner and interstitial listeners. Every method does nothing by
 * default, so a subclass overrides only the events it needs.
 */
public class AdCallbackListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpen() {
    }

    public void onAdLoaded() {
    }

    public void onAdClicked() {
    }
}
