/*
 * Base FrameLayout for pages that show AdMob ads. It builds one banner AdView and one
 * InterstitialAd, and each loads with whatever AdRequest the shared adRequest field holds at that
 * moment. The public showBanner overloads set that request and then call the private showBanner,
 * which replaces any earlier banner and puts it into the caller's container only after it has
 * loaded. loadFullAds creates and loads an interstitial, and showFullAds shows it only once
 * isAdLoaded reports it ready. Detaching from the window pauses the banner, becoming visible
 * resumes it, and onDestroyAdmob destroys it, but all three act only after a banner has been
 * requested.
 */
package com.prilaren.startmenu.viewpage;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.prilaren.startmenu.listener.AdCallbackListener;
import com.prilaren.startmenu.listener.IHandler;
import com.prilaren.startmenu.utils.DoTask;
import com.prilaren.startmenu.utils.Lo;

public class BaseView extends FrameLayout {

    /**
     * Log tag built from the runtime class name, so a subclass named X logs as StartMenuTAG_X.
     */
    private final String TAG = "StartMenuTAG_" + getClass().getSimpleName();
    public AdView adViewBanner;
    public InterstitialAd mInterstitialAd;
    /**
     * Shared by banner and interstitial loads: each show or load call overwrites it before
     * loading, and the reload in the interstitial's onAdClosed uses whatever value it holds by
     * then.
     */
    public AdRequest adRequest;
    /**
     * Set by the first banner request and never cleared here; it guards the pause, resume and
     * destroy calls.
     */
    private boolean isShowBanner = false;

    public BaseView(@NonNull Context context) {
        super(context);
    }

    public BaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Always false here, but subclasses can override it to switch loadFullAds to the test request
     * and its fixed unit id.
     */
    public boolean isDebugMode() {
        return false;
    }

    /**
     * True only when the container exists and already holds at least one child, so a null
     * container and an empty layout both give false.
     */
    public boolean hasAdmobInLayout(ViewGroup containerAds) {
        return !(containerAds == null || containerAds.getChildCount() == 0);
    }

    public void initAdMobSDK(String admobId) {
        MobileAds.initialize(getContext(), admobId);
    }

    /**
     * Request registered for a test device id, used by showBannerTest and by loadFullAds in debug
     * mode.
     */
    private AdRequest setupTestAdRequest() {
        return new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
    }

    private AdRequest setupAdRequest() {
        return new AdRequest.Builder().build();
    }

    private AdView setupAdViewForBanner(Context context, String adUnit, AdSize adSize) {
        AdView adView = new AdView(context);
        adView.setAdSize(adSize);
        adView.setAdUnitId(adUnit);
        return adView;
    }

    /**
     * Unlike the other overloads, this one uses the test request with a fixed unit id and passes
     * the caller's size and listener through.
     */
    public void showBannerTest(Context context, final ViewGroup containerAds, AdSize adSize, AdCallbackListener listener) {
        adRequest = setupTestAdRequest();
        showBanner(context, containerAds, "ca-app-pub-3940256099942544/6300978111", adSize, listener);
    }

    /**
     * Plain request, the standard BANNER size and no listener; every listener call in the private
     * overload is null-checked.
     */
    public void showBanner(Context context, final ViewGroup containerAds) {
        adRequest = setupAdRequest();
        showBanner(context, containerAds, "YOUR_BANNER_AD_UNIT_ID", AdSize.BANNER, null);
    }

    public void showBanner(Context context, final ViewGroup containerAds, AdSize adSize) {
        adRequest = setupAdRequest();
        showBanner(context, containerAds, "YOUR_BANNER_AD_UNIT_ID", adSize, null);
    }

    public void showBanner(Context context, final ViewGroup containerAds, AdSize adSize, AdCallbackListener listener) {
        adRequest = setupAdRequest();
        showBanner(context, containerAds, "YOUR_BANNER_AD_UNIT_ID", adSize, listener);
    }

    /**
     * The flag is set before loading, so pause, resume and destroy act on this banner even if its
     * load fails. Each call destroys the AdView of the call before, then creates a new one and
     * stores it in adViewBanner.
     */
    private void showBanner(Context context, final ViewGroup containerAds, String id, AdSize adSize, final AdCallbackListener listener) {
        Lo.d(TAG, "ADS: SHOW BANNER");
        isShowBanner = true;
        if (adViewBanner != null) {
            adViewBanner.destroy();
        }
        adViewBanner = setupAdViewForBanner(context, id, adSize);
        adViewBanner.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Lo.d(TAG, "Banner: onAdClosed");
                super.onAdClosed();
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                String msg = "Unknown";
                // Maps the four known codes to their constant names for the log; any other code
                // stays "Unknown".
                switch (errorCode) {
                    case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                        msg = "AdRequest.ERROR_CODE_INTERNAL_ERROR";
                        break;
                    case AdRequest.ERROR_CODE_INVALID_REQUEST:
                        msg = "AdRequest.ERROR_CODE_INVALID_REQUEST";
                        break;
                    case AdRequest.ERROR_CODE_NETWORK_ERROR:
                        msg = "AdRequest.ERROR_CODE_NETWORK_ERROR";
                        break;
                    case AdRequest.ERROR_CODE_NO_FILL:
                        msg = "AdRequest.ERROR_CODE_NO_FILL";
                        break;
                }
                Lo.d(TAG, "Banner: onAdFailedToLoad: " + msg);
                Lo.d(TAG, "See error code: https://developers.google.com/admob/android/interstitial");
                super.onAdFailedToLoad(errorCode);
                if (listener != null) {
                    listener.onAdFailedToLoad(errorCode);
                }
            }

            @Override
            public void onAdLeftApplication() {
                Lo.d(TAG, "Banner: onAdLeftApplication");
                super.onAdLeftApplication();
                if (listener != null) {
                    listener.onAdLeftApplication();
                }
            }

            @Override
            public void onAdOpened() {
                Lo.d(TAG, "Banner: onAdOpened");
                super.onAdOpened();
                if (listener != null) {
                    listener.onAdOpen();
                }
            }

            @Override
            public void onAdLoaded() {
                Lo.d(TAG, "Banner: onAdLoaded");
                super.onAdLoaded();
                // Clearing first replaces any earlier banner or other child. Because this runs
                // only on a successful load, a failed load leaves the container unchanged.
                containerAds.removeAllViews();
                containerAds.addView(adViewBanner);
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdClicked() {
                Lo.d(TAG, "Banner: onAdClicked");
                super.onAdClicked();
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });
        // Loads with adRequest as set by the public overload that called in, so that overload
        // decides between the test request and the plain one.
        adViewBanner.loadAd(adRequest);

    }

    /**
     * False when no interstitial has been created yet; otherwise the SDK's own loaded flag
     * decides.
     */
    public boolean isAdLoaded() {
        if (mInterstitialAd != null) {
            return mInterstitialAd.isLoaded();
        }
        return false;
    }

    /**
     * Defaults to no reload after close and no listener.
     */
    public void loadFullAds() {
        loadFullAds(null);
    }

    public void loadFullAds(AdCallbackListener listener) {
        loadFullAds(false, listener);
    }

    /**
     * Does nothing when no ad exists or it has not finished loading; the show call itself is
     * handed to DoTask's workOnMainUi handler.
     */
    public void showFullAds() {
        if (isAdLoaded()) {
            DoTask.getInstance().workOnMainUi(new IHandler() {
                @Override
                public void doWork() {
                    mInterstitialAd.show();
                }
            });
        }
    }

    /**
     * Each call replaces mInterstitialAd with a new instance, so an ad loaded by an earlier call
     * is dropped. With isLoadAdForNext true, closing the ad starts the next load on the same
     * instance, so showFullAds can run again without another loadFullAds.
     */
    public void loadFullAds(final boolean isLoadAdForNext, final AdCallbackListener listener) {
        if (isDebugMode()) {
            adRequest = setupTestAdRequest();
        } else {
            adRequest = setupAdRequest();
        }
        mInterstitialAd = new InterstitialAd(getContext());
        // In debug mode the test request is paired with a fixed test unit id; otherwise the other
        // id is used with the plain request.
        String adUnitId = isDebugMode() ? "ca-app-pub-3940256099942544/1033173712" : "YOUR_INTERSTITIAL_AD_UNIT_ID";
        mInterstitialAd.setAdUnitId(adUnitId);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Lo.d(TAG, "onAdClosed");
                super.onAdClosed();
                // Reloads the same instance with the current adRequest, which a banner call made
                // in between may have replaced.
                if (isLoadAdForNext) {
                    mInterstitialAd.loadAd(adRequest);
                }
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                String msg = "Unknown";
                switch (errorCode) {
                    case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                        msg = "AdRequest.ERROR_CODE_INTERNAL_ERROR";
                        break;
                    case AdRequest.ERROR_CODE_INVALID_REQUEST:
                        msg = "AdRequest.ERROR_CODE_INVALID_REQUEST";
                        break;
                    case AdRequest.ERROR_CODE_NETWORK_ERROR:
                        msg = "AdRequest.ERROR_CODE_NETWORK_ERROR";
                        break;
                    case AdRequest.ERROR_CODE_NO_FILL:
                        msg = "AdRequest.ERROR_CODE_NO_FILL";
                        break;
                }
                Lo.d(TAG, "onAdFailedToLoad: " + msg);
                Lo.d(TAG, "See error code: https://developers.google.com/admob/android/interstitial");
                super.onAdFailedToLoad(errorCode);
                if (listener != null) {
                    listener.onAdFailedToLoad(errorCode);
                }
            }

            @Override
            public void onAdLeftApplication() {
                Lo.d(TAG, "onAdLeftApplication");
                super.onAdLeftApplication();
                if (listener != null) {
                    listener.onAdLeftApplication();
                }
            }

            @Override
            public void onAdOpened() {
                Lo.d(TAG, "onAdOpened");
                super.onAdOpened();
                if (listener != null) {
                    listener.onAdOpen();
                }
            }

            @Override
            public void onAdLoaded() {
                Lo.d(TAG, "onAdLoaded");
                super.onAdLoaded();
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdClicked() {
                Lo.d(TAG, "onAdClicked");
                super.onAdClicked();
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Only the banner is destroyed here; the interstitial has no destroy step in this class.
     */
    public void onDestroyAdmob() {
        if (adViewBanner != null && isShowBanner) {
            adViewBanner.destroy();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pauses the banner when the view leaves the window, before the superclass handles the
        // detach.
        if (adViewBanner != null && isShowBanner) {
            adViewBanner.pause();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        // Resumes only on becoming VISIBLE. INVISIBLE and GONE do not pause the banner; pausing
        // happens only on detach.
        if (visibility == View.VISIBLE) {
            if (adViewBanner != null && isShowBanner) {
                adViewBanner.resume();
            }
        }
        super.onVisibilityChanged(changedView, visibility);
    }
}
