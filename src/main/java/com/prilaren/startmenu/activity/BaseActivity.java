package com.prilaren.startmenu.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdSize;
import com.prilaren.startmenu.listener.AdCallbackListener;
import com.prilaren.startmenu.viewpage.BaseView;

/**
 * Base of every screen. The ad members are handed to one BaseView made on the activity in
 * onCreate, so banners and interstitials behave as they do on the overlay pages.
 */
public class BaseActivity extends AppCompatActivity {

    private BaseView baseView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made here rather than in a field initializer: a view needs the activity's resources,
        // which exist only once the activity is attached.
        baseView = new BaseView(this);
    }

    public boolean isDebugMode() {
        return baseView.isDebugMode();
    }

    public void initAdMobSDK(String admobId) {
        baseView.initAdMobSDK(admobId);
    }

    public void showBanner(Context context, ViewGroup containerAds, AdSize adSize) {
        baseView.showBanner(context, containerAds, adSize);
    }

    public void showBanner(Context context, ViewGroup containerAds, AdSize adSize, AdCallbackListener listener) {
        baseView.showBanner(context, containerAds, adSize, listener);
    }

    public void showBannerTest(Context context, ViewGroup containerAds, AdSize adSize, AdCallbackListener listener) {
        baseView.showBannerTest(context, containerAds, adSize, listener);
    }

    public void loadFullAds(AdCallbackListener listener) {
        baseView.loadFullAds(listener);
    }

    public void loadFullAds(boolean isLoadAdForNext, AdCallbackListener listener) {
        baseView.loadFullAds(isLoadAdForNext, listener);
    }

    public boolean isAdLoaded() {
        return baseView.isAdLoaded();
    }

    public void showFullAds() {
        baseView.showFullAds();
    }

    /**
     * Fades between the closing screen and the one below it. Called right after finish or
     * onBackPressed.
     */
    public void animFinishActivity() {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
