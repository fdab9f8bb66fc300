/*
 * Splash screen that sets up the mobile ads SDK, starts loading a full-screen ad, sizes the slogan
 * image and then moves on to MainActivity after a delay. On the first launch it always goes
 * straight to the main screen after 2000 ms and records that the app has been opened. On later
 * launches it may show the full-screen ad instead, and closing that ad leads to the main screen.
 * Back is ignored while the splash is showing.
 */
package com.prilaren.startmenu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prilaren.startlib.utils.AppUtils;
import com.prilaren.startmenu.R;
import com.prilaren.startmenu.listener.AdCallbackListener;
import com.prilaren.startmenu.listener.IHandler;
import com.prilaren.startmenu.utils.DoTask;
import com.prilaren.startlib.utils.PrefUtils;
import com.prilaren.startmenu.utils.Utils;

public class SplashActivity extends BaseActivity {

    private static final String TAG = "StartMenuTAG_SplashActivity";
    @BindView(R.id.image_splash_slogan)
    ImageView imageSlogan;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        // Debug builds use a separate ad application id from release builds.
        if (isDebugMode()) {
            initAdMobSDK("ca-app-pub-3940256099942544~3347511713");
        } else {
            initAdMobSDK("YOUR_ADMOB_APP_ID");
        }
        // The ad starts loading now so it may be ready by the time the 2000 ms delay ends.
        loadAd();
        init();
        checkOpen1st();
    }

    private void init() {
        DisplayMetrics dm = Utils.getDisplayMetric();
        int originW = dm.widthPixels;
        // Scaled from a 720px-wide design with a 568:383 ratio: a 1080px screen gives w = 852 and
        // h = 852 * 383 / 568 = 574 after truncation.
        int w = originW * 568 / 720;
        int h = w * 383 / 568;
        imageSlogan.getLayoutParams().width = w;
        imageSlogan.getLayoutParams().height = h;
    }

    private void loadAd() {
        loadFullAds(new AdCallbackListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Closing the full-screen ad is how the main screen opens whenever the ad was
                // shown.
                gotoMain();
            }
        });
    }

    private void checkOpen1st() {
        boolean isOpenedBefore = PrefUtils.getBoolean("FIRST_OPEN_APP", false);
        if (!isOpenedBefore) {
            DoTask.getInstance().workDelay(new IHandler() {
                @Override
                public void doWork() {
                    gotoMain();
                }
            }, 2000);
            // The flag is written right away, so even if the app closes during the delay, the next
            // launch counts as a repeat launch.
            PrefUtils.putBoolean("FIRST_OPEN_APP",
                    true);
        } else {
            DoTask.getInstance().workDelay(new IHandler() {
                @Override
                public void doWork() {
                    int random = AppUtils.getRandomIndex(0, 1);
                    // The ad is shown only when the random pick is 0 and an ad has finished
                    // loading; otherwise the app goes straight to the main screen.
                    if (random == 0 && isAdLoaded()) {
                        showFullAds();
                    } else {
                        gotoMain();
                    }
                }
            }, 2000);
        }
    }

    private void gotoMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back from the main screen does not
        // return here.
        finish();
    }

    /**
     * Left empty so Back cannot leave the splash before navigation happens.
     */
    @Override
    public void onBackPressed() {
    }

}
