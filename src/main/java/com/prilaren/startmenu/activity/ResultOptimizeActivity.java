/*
 * Shows the outcome of an optimization run: it displays the junk-cache and killed-app totals
 * passed in the launching Intent, animates a progress ring to 100, and shows a banner ad plus a
 * tappable rate image. onCreate logs a success event, then loads the ad, sets up the toolbar,
 * sizes the views and starts the ring animation. Leaving through the toolbar arrow or Back stores
 * the OPTIMIZED_DONE preference as true before the activity finishes.
 */
package com.prilaren.startmenu.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import at.grabner.circleprogress.CircleProgressView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.privoza.firebasetrackerlib.FirebaseUtils;
import com.privoza.firebasetrackerlib.TrackActions;
import com.google.android.gms.ads.AdSize;
import com.prilaren.startmenu.R;
import com.prilaren.startmenu.custom.ArialTextView;
import com.prilaren.startmenu.listener.OnCustomClickListener;
import com.prilaren.startlib.utils.PrefUtils;
import com.prilaren.startmenu.utils.Utils;
import com.prilaren.startmenu.utils.ViewUtils;

public class ResultOptimizeActivity extends BaseActivity {

    @BindView(R.id.tool_bar_ram_result)
    Toolbar toolbar;
    @BindView(R.id.relative_circle_result)
    RelativeLayout rootCircle;
    @BindView(R.id.circle_view_result)
    CircleProgressView circleResult;
    @BindView(R.id.text_total_junk_cache)
    ArialTextView txtTotalCached;
    @BindView(R.id.text_total_progress_killed)
    ArialTextView txtAppsKilled;
    @BindView(R.id.image_rate_app_result)
    ImageView imageRateUs;
    @BindView(R.id.frame_layout_ads_result)
    LinearLayout layoutAds;

    /**
     * May be null when getInstance returns nothing, so every use is guarded by a null check.
     */
    private FirebaseUtils firebaseUtils;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_optimize);
        ButterKnife.bind(this);
        firebaseUtils = FirebaseUtils.getInstance(this);
        // Tracking is skipped, not failed, when no FirebaseUtils instance is available.
        if (firebaseUtils != null) {
            firebaseUtils.setAction(TrackActions.OPTIMIZE_SUCCESS, null);
        }
        showBannerAd();
        initActionBar();
        // Views are sized before the ring animation starts, so the animation runs on a ring that
        // already has its final size.
        init();
        startLoadingResult();
    }

    private void showBannerAd() {
        // Debug builds request a test banner; release builds request the real one, both in BANNER
        // size.
        if (isDebugMode()) {
            showBannerTest(this, layoutAds, AdSize.BANNER, null);
        } else {
            showBanner(this, layoutAds, AdSize.BANNER);
        }
    }

    private void initActionBar() {
        toolbar.setNavigationOnClickListener(new
                View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The done flag is written before finish so it is saved even though the
                        // activity is closing.
                        setOptimizedDone();
                        finish();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back takes the same path as the toolbar arrow, and also runs the finish animation after
        // the default handling.
        setOptimizedDone();
        finish();
        super.onBackPressed();
        animFinishActivity();
    }

    private void init() {
        // Both extras are shown exactly as passed; a missing extra gives null text, so the caller
        // must format the values.
        String totalCacheCleaned = getIntent().getStringExtra
                ("TOTAL_JUNK_CACHE");
        String totalAppKilled = getIntent().getStringExtra(
                "TOTAL_APP_KILLED");
        txtTotalCached.setText(totalCacheCleaned);
        txtAppsKilled.setText(totalAppKilled);

        // Sizes are scaled from a 720px-wide design
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        int originW = dm.widthPixels;

        int w = originW;
        // The container keeps the design's 720x440 ratio, with integer division truncating: on a
        // 1080px-wide screen h = 1080 * 440 / 720 = 660.
        int h = w * 440 / 720;

        LinearLayout.LayoutParams rootCircleParams = (LinearLayout.LayoutParams)
                rootCircle.getLayoutParams();
        rootCircleParams.width = w;
        rootCircleParams.height = h;
        rootCircle.setLayoutParams(rootCircleParams);

        RelativeLayout.LayoutParams circleParams = (RelativeLayout.LayoutParams
                ) circleResult.getLayoutParams();
        // The ring is a square scaled from 290 of the 720 design pixels, so a 1080px screen gives
        // 435x435.
        w = originW * 290 / 720;
        h = w;
        circleParams.width = w;
        circleParams.height = h;
        circleResult.setLayoutParams(circleParams);

        LinearLayout.LayoutParams rateUsParams = (LinearLayout.LayoutParams)
                imageRateUs.getLayoutParams();
        w = originW * 663 / 720;
        // Keeps the image's 663:336 ratio: on a 1080px screen w = 994 and h = 994 * 336 / 663 =
        // 503 after truncation.
        h = w * 336 / 663;
        rateUsParams.width = w;
        rateUsParams.height = h;
        imageRateUs.setLayoutParams(rateUsParams);
        // The touch listener scales the image while it is pressed and calls clickRate on release.
        new ViewUtils().setOnCustomTouchViewScale(imageRateUs, new
                OnCustomClickListener() {
                    @Override
                    public void OnCustomClick(View v, MotionEvent event) {
                        clickRate();
                    }
                });
    }

    private void clickRate() {
        if (firebaseUtils != null) {
            firebaseUtils.setAction(TrackActions
                    .OPTIMIZE_RESULT_RATE_US, null);
        }
        // Opens the store detail page for the package id given here, not for the running app's own
        // package.
        Utils.openPlayStoreAppDetail(this, "com.prilaren.startmenu.fastlaunch");
    }

    private void startLoadingResult() {
        // Animates the ring to 100 over 3000 milliseconds.
        circleResult.setValueAnimated(100, 3000);
    }

    private void setOptimizedDone() {
        // Stored in preferences, so the flag outlives this activity.
        PrefUtils.putBoolean("OPTIMIZED_DONE", true);
    }
}
