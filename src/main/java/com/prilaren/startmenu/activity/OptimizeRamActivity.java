/*
 * Runs a two-phase RAM optimization and reports progress on a circular gauge. First it binds
 * ProgressRunningService and scans running apps. When that scan finishes it binds
 * CacheCleanerService and scans caches, and only then does killing begin. When killing ends, cache
 * cleaning starts: kill progress fills the gauge from 0 to 20 percent and cleaning fills it from
 * 20 to 99. The completion callback sets 100. After a short delay the interstitial ad is shown if
 * loaded, otherwise the result screen opens; closing the ad also opens the result screen.
 */
package com.prilaren.startmenu.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import at.grabner.circleprogress.CircleProgressView;
import at.grabner.circleprogress.TextMode;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdSize;
import com.prilaren.startmenu.R;
import com.prilaren.startmenu.custom.ArialTextView;
import com.prilaren.startmenu.listener.AdCallbackListener;
import com.prilaren.startmenu.listener.IHandler;
import com.prilaren.startmenu.model.AppsListItem;
import com.prilaren.startmenu.service.CacheCleanerService;
import com.prilaren.startmenu.service.ProgressRunningService;
import com.prilaren.startmenu.utils.DoTask;
import com.prilaren.startmenu.utils.Lo;
import com.prilaren.startmenu.utils.Utils;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

public class OptimizeRamActivity extends BaseActivity implements
        CacheCleanerService.OnActionListener, ProgressRunningService.OnScanProgressListener {

    private static final String TAG = "StartMenuTAG_OptimizeRamActivity";
    @BindView(R.id.text_total_cache_clean)
    ArialTextView textTotalCleanCached;
    @BindView(R.id.relative_circle_progress)
    RelativeLayout rootCircle;
    @BindView(R.id.tool_bar_optimizing)
    Toolbar toolbar;
    @BindView(R.id.circle_view_clean)
    CircleProgressView circleProgress;
    @BindView(R.id.load_view_kill_app)
    AVLoadingIndicatorView loadingKillApp;
    @BindView(R.id.load_view_cache_size)
    AVLoadingIndicatorView loadingCachedSize;
    @BindView(R.id.frame_layout_ads_optimize)
    LinearLayout layoutAds;
    @BindView(R.id.text_total_app_kill)
    ArialTextView textTotalAppKilled;
    @BindView(R.id.text_title_killing_app)
    ArialTextView textTitleAppKill;
    @BindView(R.id.text_title_clean_cached)
    ArialTextView textTitleCleanCache;
    @BindView(R.id.text_optimize_status)
    ArialTextView textOptimizeStatus;
    /**
     * Set when the running-app scan completes.
     */
    private boolean isScanAppFinished;
    private boolean isScanCacheFinished = false;
    private CacheCleanerService mCacheCleanerService;
    private ProgressRunningService mRunningService;
    /**
     * Set once either bind is requested. A single unbindService call in stopAllService releases
     * the connection that both services share.
     */
    private boolean isBind=false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ram_optimize);
        ButterKnife.bind(this);
        showBannerAd();
        setupActionBar();
        //apply autoresize text for titles and totals
        int[] arrSize = getResources().getIntArray(R.array.text_dimen_auto_size);
        TextViewCompat.setAutoSizeTextTypeUniformWithPresetSizes(textTitleAppKill, arrSize, TypedValue.COMPLEX_UNIT_SP);
        TextViewCompat.setAutoSizeTextTypeUniformWithPresetSizes(textTotalAppKilled, arrSize, TypedValue.COMPLEX_UNIT_SP);
        TextViewCompat.setAutoSizeTextTypeUniformWithPresetSizes(textTitleCleanCache, arrSize, TypedValue.COMPLEX_UNIT_SP);
        TextViewCompat.setAutoSizeTextTypeUniformWithPresetSizes(textTotalCleanCached, arrSize, TypedValue.COMPLEX_UNIT_SP);
        //apply circle size
        if (ViewCompat.isLaidOut(rootCircle)) {
            Lo.d(TAG, "ROOR CIRCLE IS LAID OUT");
            resizeCircleProgress(rootCircle.getWidth(), rootCircle.getHeight());
        } else {
            Lo.d(TAG, "ROOR CIRCLE VIEW TREE");
            rootCircle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    resizeCircleProgress(rootCircle.getWidth(), rootCircle.getHeight());
                    Utils.removeGlobalOnLayoutListener(rootCircle, this);
                }
            });
        }
        // The gauge spins with plain text until the cache scan completes and
        // startLoadingPercentCircle switches it to percent mode.
        startLoadingCircle();
        startProgressService();
    }

    private void showBannerAd() {
        // The interstitial's close callback goes to the result screen, so the ad path and the
        // no-ad path in setPercent end in the same place.
        loadFullAds(new AdCallbackListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                gotoResultScreen();
            }
        });
        if (isDebugMode()) {
            showBannerTest(this, layoutAds, AdSize.LARGE_BANNER, null);
        } else {
            showBanner(this, layoutAds, AdSize.LARGE_BANNER);
        }
    }

    private void setupActionBar() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        animFinishActivity();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void resizeCircleProgress(int rootW, int rootH) {
        Lo.d(TAG, "ROOT [" + rootW + "][" + rootH + "]");
        // The circle takes 60 percent of the width unless that would not fit the height, in which
        // case it uses 85 percent of the height. For example, a 1000x500 parent gives 600, which
        // is at least 500, so the size becomes 425. A 1000x800 parent keeps 600.
        int targetCircleSize = (int) (rootW * 0.6);
        if (targetCircleSize >= rootH) {
            targetCircleSize = (int) (rootH * 0.85);
        }
        Lo.d(TAG, "SET CIRCLE SIZE:" + targetCircleSize);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) circleProgress.getLayoutParams();
        params.width = targetCircleSize;
        params.height = targetCircleSize;
        circleProgress.setLayoutParams(params);
    }

    private void startLoadingCircle() {
        circleProgress.setSeekModeEnabled(false);
        circleProgress.spin();
        circleProgress.setTextMode(TextMode.TEXT);
        circleProgress.setUnitVisible(false);
    }

    private void startLoadingPercentCircle() {
        circleProgress.stopSpinning();
        circleProgress.setTextMode(TextMode.PERCENT);
        circleProgress.setUnitVisible(true);
    }


    private void setPercent(float percent) {
        circleProgress.setValue(percent);
        // Only a value of exactly 100 ends the run. Cleaning progress peaks at 99, so only
        // onCleanCompleted reaches this branch.
        if (percent == 100) {
            setTextStatus(getString(R.string.text_optimize_RAM_completed));
            DoTask.getInstance().workDelay(new IHandler() {
                @Override
                public void doWork() {
                    // The user may have left the screen during the delay.
                    if (isFinishing())
                        return;
                    if (isAdLoaded()) {
                        showFullAds();
                    } else {
                        gotoResultScreen();
                    }


                }
            }, 800);

        }

    }

    private void startProgressService() {
        // Binding through the application context ties the binding to that context rather than to
        // the activity. This is why stopAllService unbinds through getApplication() as well.
        getApplication().bindService(new Intent(this, ProgressRunningService.class),
                mServiceConnection, Context.BIND_AUTO_CREATE);
        isBind=true;
    }

    /**
     * Called only after the running-app scan completes, so the two services are connected one
     * after the other rather than at the same time.
     */
    private void startCacheService() {
        getApplication().bindService(new Intent(this, CacheCleanerService.class),
                mServiceConnection, Context.BIND_AUTO_CREATE);
        isBind=true;
    }

    /**
     * Stops work in whichever services have connected, then releases the shared binding.
     */
    private void stopAllService() {
        if (mCacheCleanerService != null) {
            mCacheCleanerService.stopAll();
        }
        if (mRunningService != null) {
            mRunningService.stopAll();
        }
        if(mServiceConnection!=null&&isBind) {
            getApplication().unbindService(mServiceConnection);
        }

    }

    private void startKillTask() {
        if (mRunningService != null) {
            mRunningService.startKilling();
        }
    }

    private void loadAllProgressRunning() {
        if (mRunningService != null) {
            mRunningService.scanProgress();
        }

    }

    private void loadAllAppForCleanCached() {
        if (mCacheCleanerService != null) {
            mCacheCleanerService.scanCache();
            Lo.d(TAG, "Starting load total Cache");

        }

    }

    private void startCleanAllCache() {
        if (mCacheCleanerService != null)
            mCacheCleanerService.cleanCache();
    }

    @Override
    public void onScanStarted(Context context) {
        Lo.d(TAG, "onScanStarted");
        setTextStatus(getString(R.string.text_ram_scan_prepare_clean_cache));

    }

    @Override
    public void onScanUpdated(Context context, int current, int max) {
        Lo.d(TAG, "onScanUpdated: " + current + ":" + max);
        setTextStatus(getString(R.string.text_ram_scan_cache, current, max));
    }

    @Override
    public void onScanCompleted(Context context, List<AppsListItem> apps) {
        Lo.d(TAG, "onScanCompleted");
        loadingCachedSize.hide();
        // The total shown comes from the service's accumulated cache size rather than from the app
        // list passed in.
        long totalCacheCanBeCleared = mCacheCleanerService.getCacheSize();
        textTotalCleanCached.setText(Utils.formatFileSize(this, totalCacheCanBeCleared));
        textTotalCleanCached.setVisibility(View.VISIBLE);
        setTextStatus(getString(R.string.text_ram_scan_clean_cache_completed));
        // Both scans are finished at this point, so the gauge switches to percent mode and the
        // kill phase, the first 20 percent, begins.
        startLoadingPercentCircle();
        startKillTask();
    }

    @Override
    public void onCleanStarted(Context context) {
        setTextStatus(getString(R.string.text_ram_start_clean_cache));

    }

    @Override
    public void onCleanUpdated(Context context, int current, int max) {
        setTextStatus(getString(R.string.text_ram_start_clean_cache_completed, current, max));
        // Maps cleaning progress into 20 to 99 with integer division, so max must be nonzero. For
        // example, 5 of 10 gives 5*79/10 = 39, plus 20 is 59; 10 of 10 gives 99.
        int percent = current * 79 / max + 20;
        setPercent(percent);
        Lo.e(TAG, "CLEAR CACHE PERCENT: " + percent);
    }

    @Override
    public void onCleanCompleted(Context context, boolean succeeded) {

        setTextStatus(getString(R.string.text_ram_clean_cache_completed));
        setPercent(100);
    }

    private void setTextStatus(String str) {
        textOptimizeStatus.setText(str);
    }


    @Override
    public void onScanProgressStarted(Context context, ProgressRunningService.Type type) {
        Lo.d(TAG, "onScanProgressStarted");
        // The running-app service reports both its scan and its kill phase through these
        // callbacks, and the type tells them apart.
        if (type == ProgressRunningService.Type.SCAN) {
            setTextStatus(getString(R.string.text_ram_scan_prepare_clean_process));
        } else {
            setTextStatus(getString(R.string.text_ram_start_clean_process));
        }

    }

    @Override
    public void onScanProgressUpdated(Context context, int current, int max, ProgressRunningService.Type type) {
        Lo.d(TAG, "onScanProgressUpdated: " + current + ":" + max);
        if (type == ProgressRunningService.Type.SCAN) {
            setTextStatus(getString(R.string.text_ram_scan_process, current, max));
        } else {
            setTextStatus(getString(R.string.text_ram_start_clean_process_completed, current, max));
            // Kill progress fills 0 to 20 with integer division. For example, 3 of 7 gives 60/7 =
            // 8.
            int percent = current * 20 / max;
            setPercent(percent);
            Lo.e(TAG, "KILL APP PERCENT: " + percent);
        }


    }

    @Override
    public void onScanProgressCompleted(Context context, List<AppsListItem> appFounded) {
        Lo.d(TAG, "onScanProgressCompleted");
        loadingKillApp.hide();
        String totalAppKilled = getString(R.string.text_total_process_killed, appFounded.size());
        textTotalAppKilled.setText(totalAppKilled);
        textTotalAppKilled.setVisibility(View.VISIBLE);
        isScanAppFinished = true;
        setTextStatus(getString(R.string.text_ram_scan_process_completed));
        // Binding the cache service here is what starts the second scan, through the shared
        // connection's callback.
        startCacheService();

    }

    @Override
    public void onKillProgressesCompleted(Context context, boolean succeeded) {
        setTextStatus(getString(R.string.text_ram_clean_process_completed));
        // Pins the gauge at the end of the kill share before cleaning continues from 20.
        setPercent(20);
        startCleanAllCache();
    }

    private void gotoResultScreen() {
        // The totals are read back from the views this screen filled in and are passed on as the
        // two extras the result screen reads.
        String totalJunkCache = textTotalCleanCached.getText().toString();
        String totalAppKilled = textTotalAppKilled.getText().toString();
        Intent i = new Intent(this, ResultOptimizeActivity.class);
        i.putExtra("TOTAL_JUNK_CACHE",totalJunkCache);
        i.putExtra("TOTAL_APP_KILLED",totalAppKilled);
        startActivity(i);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopAllService();
    }

    // Service
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Both services share this connection; the binder type tells which one connected
            if (iBinder instanceof CacheCleanerService.CleanerServiceBinder) {
                mCacheCleanerService = ((CacheCleanerService.CleanerServiceBinder) iBinder).getService();
                mCacheCleanerService.setOnActionListener(OptimizeRamActivity.this);
                loadAllAppForCleanCached();
                Lo.d(TAG, "Service SCAN CACHE connected");
            } else {
                mRunningService = ((ProgressRunningService.GetAppRunningServiceBinder) iBinder).getService();
                mRunningService.setListener(OptimizeRamActivity.this);
                loadAllProgressRunning();
                Lo.d(TAG, "Service SCAN PROGRESS connected");

            }

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Both references are cleared because this shared callback does not tell the two
            // services apart. Every later call on them is null-guarded.
            mCacheCleanerService = null;
            mRunningService = null;
        }
    };
}
