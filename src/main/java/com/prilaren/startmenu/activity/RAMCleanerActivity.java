/*
 * Shows a RAM and storage usage screen with a pulsing optimize button, and leads the user through
 * the permissions needed before OptimizeRamActivity opens. onCreate binds the views, loads a
 * banner ad, scales the button images to the screen width, and fills progress bars and labels with
 * RAM and storage figures. RAM comes from ActivityManager on Jelly Bean and later, or from
 * /proc/meminfo otherwise; storage comes from StatFs. A tap on the button needs write-storage
 * access first, then usage access on Android N and later. The results of those requests arrive in
 * onRequestPermissionsResult and onActivityResult. A shared-preference flag read in onResume
 * triggers a single refresh of the figures.
 */
package com.prilaren.startmenu.activity;

import android.Manifest;
import android.animation.Animator;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.privoza.firebasetrackerlib.FirebaseUtils;
import com.privoza.firebasetrackerlib.TrackActions;
import com.google.android.gms.ads.AdSize;
import com.prilaren.startmenu.R;
import com.prilaren.startmenu.custom.ArialTextView;
import com.prilaren.startmenu.utils.Lo;
import com.prilaren.startmenu.utils.PermissionUtils;
import com.prilaren.startlib.utils.PrefUtils;
import com.prilaren.startmenu.utils.To;
import com.prilaren.startmenu.utils.Utils;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RAMCleanerActivity extends BaseActivity {
    private final static String TAG = "StartMenuTAG_" + RAMCleanerActivity.class.getSimpleName();
    /**
     * Request code for the usage-access settings screen; onActivityResult uses it to recognise
     * that screen's return.
     */
    private final static int MY_PERMISSIONS_REQUEST_PACKAGE_USAGE_STATS = 1101;


    /**
     * Current target scale of the pulse animation. onAnimationEnd reads it to decide whether to
     * grow the image back or restart the shrink.
     */
    private float scaleSize = 1F;
    private PermissionUtils perUtils;
    private FirebaseUtils firebaseUtils;

    @BindView(R.id.tool_bar_ram_cleaner)
    Toolbar toolbar;
    @BindView(R.id.frame_button_optimize)
    FrameLayout frameOverlayButton;
    @BindView(R.id.image_optimize_now)
    ImageView imageOptimizeOverlay;
    @BindView(R.id.image_bkg_optimize)
    ImageView imageOptimizeBkg;
    @BindView(R.id.image_icon_ram)
    ImageView iconRAM;
    @BindView(R.id.image_icon_cpu)
    ImageView iconCPU;
    @BindView(R.id.image_icon_memory)
    ImageView iconMemory;
    @BindView(R.id.progress_cpu_info)
    ProgressBar progressCPU;
    @BindView(R.id.progress_ram_info)
    ProgressBar progressRAM;
    @BindView(R.id.progress_memory_info)
    ProgressBar progressMemory;
    @BindView(R.id.text_ram_info)
    ArialTextView textRamInfo;
    @BindView(R.id.text_ram_used)
    ArialTextView textRamUsedPercent;
    @BindView(R.id.text_memory_info)
    ArialTextView textMemoryInfo;
    @BindView(R.id.text_memory_used)
    ArialTextView textMemoryUsed;
    @BindView(R.id.frame_ram_cleaner_layout_ads)
    LinearLayout layoutAds;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        perUtils = PermissionUtils.getInstance();
        firebaseUtils = FirebaseUtils.getInstance(this);
        setContentView(R.layout.activity_ram_cleaner);
        // Binding must come after setContentView and before any step below that touches a bound
        // field, since those fields are null until then.
        ButterKnife.bind(this);
        showBannerAd();
        setupActionBar();
        init();

        // First read of the figures; onResume repeats it only when the optimized flag is set.
        showRAMInfo();
        showMemoryInfo();
    }

    private void showBannerAd() {
        // Both branches fill layoutAds with a large banner; isDebugMode picks the test variant.
        if (isDebugMode()) showBannerTest(this, layoutAds, AdSize.LARGE_BANNER, null);
        else showBanner(this, layoutAds, AdSize.LARGE_BANNER);
    }

    private void setupActionBar() {
        // The toolbar's back arrow closes the screen directly, without the animFinishActivity call
        // that onBackPressed adds.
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

    private void init() {
        TextViewCompat.setAutoSizeTextTypeUniformWithPresetSizes(textMemoryInfo, getResources().getIntArray(R.array.text_dimen_auto_size), TypedValue.COMPLEX_UNIT_SP); //auto size text

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Sizes are scaled from a 720-pixel-wide design with integer division. On a 1080-pixel
        // screen the background becomes 1080 * 362 / 720 = 543 pixels square and the overlay 423.
        int w = dm.widthPixels * 362 / 720;
        setSquareSize(imageOptimizeBkg, w);


        w = dm.widthPixels * 282 / 720;
        setSquareSize(imageOptimizeOverlay, w);

        w = dm.widthPixels * 29 / 720;
        setSquareSize(iconCPU, w);

        w = dm.widthPixels * 33 / 720;
        // The RAM icon keeps a 33:20 ratio: on 1080 pixels its width is 49 and its height 49 * 20
        // / 33 = 29.
        int h = w * 20 / 33;
        setSize(iconRAM, w, h);

        w = dm.widthPixels * 29 / 720;
        setSquareSize(iconMemory, w);

        //Play ANIM
        startOptimizeAnim();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag lives in shared preferences, so one refresh happens each time it is set to
        // true. Resetting it stops later resumes from reading the figures again.
        if (isOptimized()) { //Reload Ram and Memory Info
            reloadRamAndMemoryInfo();

            //Reset Optimize Status
            PrefUtils.putBoolean("OPTIMIZED_DONE", false);

        }
    }

    private boolean isOptimized() {
        return PrefUtils.getBoolean("OPTIMIZED_DONE", false);
    }

    private void reloadRamAndMemoryInfo() {
        showRAMInfo();
        showMemoryInfo();
    }

    private void startOptimizeAnim() {
        // Each cycle shrinks the overlay to 96% over 800 ms. The listener then grows it back to
        // full size over 800 ms and calls this method again, so the pulse keeps repeating.
        scaleSize = 0.96F;
        imageOptimizeOverlay.animate().
                setInterpolator(new LinearInterpolator())
                .scaleX(scaleSize).scaleY(scaleSize)
                .setDuration(800)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The listener is detached before the next step is queued, so that only
                        // the step chosen below carries a listener.
                        imageOptimizeOverlay.animate().setListener(null);
                        // Exact float comparison works because scaleSize only ever holds the
                        // literals 0.96F or 1F.
                        if (scaleSize == 0.96F) {
                            scaleSize = 1F;
                            // Reusing this same listener means the end of the grow step comes back
                            // here with scaleSize at 1F and takes the else branch.
                            imageOptimizeOverlay.animate()
                                    .setInterpolator(new LinearInterpolator())
                                    .scaleX(scaleSize).scaleY(scaleSize)
                                    .setDuration(800).setListener(this);

                        } else {
                            startOptimizeAnim();
                        }

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        Lo.d(TAG, "onAnimationRepeat");
                    }
                });

    }

    private void setSquareSize(View v, int w) {
        setSize(v, w, w);
    }

    private void setSize(View v, int w, int h) {
        // Only the layout params change. init runs in onCreate before the first layout pass, so
        // the new values are picked up when the views are first measured.
        v.getLayoutParams().width = w;
        v.getLayoutParams().height = h;
    }

    @OnClick(R.id.frame_button_optimize)
    public void onOptimizeNow(View v) {
        // The tap starts a chain: write-storage access, then usage access, then
        // OptimizeRamActivity. Each step goes ahead only when the one before it is granted.
        requestWriteExPermission();


    }

    private void gotoOptimizeScreen() {
        // The tracking call is skipped when firebaseUtils is null.
        if (firebaseUtils != null)
            firebaseUtils.setAction(TrackActions.OPTIMIZE_CLICK_SCAN, null);
        Intent intent = new Intent(this, OptimizeRamActivity.class);
        startActivity(intent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void showRAMInfo() {
        long[] ramInfo = getRAMInfo();
        long totalRamLong = ramInfo[0];
        long usedRamLong = ramInfo[1];

        // Multiplying before dividing keeps the whole-number percent: 3 GB used of 4 GB gives 75.
        // A total of 0, from a failed read, shows 0.
        int percent = totalRamLong > 0 ? (int) (usedRamLong * 100 / totalRamLong) : 0;
        progressRAM.setProgress(percent);

        String strTotalRam = Utils.formatFileSize(this, totalRamLong);
        String strRamUsed = Utils.formatFileSize(this, usedRamLong);

        String strPercent = String.valueOf(percent) + "%";
        String strRAMInfo = getString(R.string.text_format_ram_info, strRamUsed, strTotalRam);

        textRamInfo.setText(strRAMInfo);
        textRamUsedPercent.setText(strPercent);

    }

    private long[] getRAMInfo() {
        ActivityManager actManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        long totRam;
        long useRam;
        // Uses ActivityManager.MemoryInfo when the service is available on Jelly Bean or later.
        // Its totalMem and availMem are in bytes, so 4 GB total with 1.5 GB available gives 2.5 GB
        // used.
        if (actManager != null && Utils.getCurrentSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            actManager.getMemoryInfo(memInfo);
            totRam = memInfo.totalMem;
            useRam = totRam - memInfo.availMem;
            return new long[]{totRam, useRam};
        } else {
            // Otherwise parses /proc/meminfo, which gives back the same {total, used} layout in
            // bytes.
            return getTotalRAM();
        }
    }

    /**
     * Input is in kB, and the first unit whose value is strictly above 1 wins. So 1536 kB gives
     * 1.5 MB, while exactly 1048576 kB gives 1024 MB rather than 1 GB. The #.## pattern shows at
     * most two decimals and drops trailing zeros.
     */
    private String convertKbToSize(double kb) {
        double dMB = kb / 1024D;
        double dGB = kb / 1048576D;
        double dTB = kb / 1073741824D;

        String lastString;
        DecimalFormat twoDecimalForm = new DecimalFormat("#.##");
        if (dTB > 1)
            lastString = twoDecimalForm.format(dTB) + " TB"; //TB
        else if (dGB > 1)
            lastString = twoDecimalForm.format(dGB) + " GB"; //GB
        else if (dMB > 1)
            lastString = twoDecimalForm.format(dMB) + " MB"; //MB
        else lastString = twoDecimalForm.format(kb) + " KB"; //KB

        return lastString;
    }

    /**
     * Returns {total, used} in bytes, from the kB figures that /proc/meminfo lists. Any failure,
     * including a missing line or a line without digits, yields {0, 0}.
     */
    public long[] getTotalRAM() {
        RandomAccessFile reader = null;
        String line1 = null;
        double totRam = 0;
        double freeRam = 0;
        double buffers = 0;
        double cached = 0;
        double usedRam = 0;

        try {
            reader = new RandomAccessFile("/proc/meminfo", "r");
            // Lines are taken by position only: the first four count as total, free, buffers and
            // cached, whatever labels they carry.
            line1 = reader.readLine();
            Lo.d(TAG, "LINE 1: " + line1);
            String line2 = reader.readLine();
            Lo.d(TAG, "LINE 2: " + line2);
            String line3 = reader.readLine();
            Lo.d(TAG, "LINE 3: " + line3);
            String line4 = reader.readLine();
            Lo.d(TAG, "LINE 4: " + line4);


            // Get the Number value from the string
            Pattern p = Pattern.compile("(\\d+)");
            // The loop keeps the last run of digits on the line, so for a line such as MemTotal:
            // 3809000 kB the value is 3809000.
            String value = "";
            Matcher m = p.matcher(line1);
            while (m.find()) {
                value = m.group(1);
            }

            String valueFreeRam = "";
            Matcher m2 = p.matcher(line2);
            while (m2.find()) {
                valueFreeRam = m2.group(1);
            }

            String valueBuffers = "";
            Matcher m3 = p.matcher(line3);
            while (m3.find()) {
                valueBuffers = m3.group(1);
            }

            String valueCached = "";
            Matcher m4 = p.matcher(line4);
            while (m4.find()) {
                valueCached = m4.group(1);
            }

            reader.close();

            // All four figures stay in kB until the final return.
            totRam = Double.parseDouble(value);
            freeRam = Double.parseDouble(valueFreeRam);
            buffers = Double.parseDouble(valueBuffers);
            cached = Double.parseDouble(valueCached);

            // Only logs; the result does not depend on this block.
            if (Lo.isDEBUG()) {
                String lastValue = "";
                lastValue = convertKbToSize(totRam);
                Lo.d(TAG, "TOTAL RAM: " + lastValue);

                lastValue = convertKbToSize(freeRam);
                Lo.d(TAG, "TOTAL FREE: " + lastValue);

                lastValue = convertKbToSize(totRam - (freeRam + buffers + cached));
                Lo.d(TAG, "RAM USED: " + lastValue);

            }

            // Buffers and cached count as free. For example, total 4000000, free 500000, buffers
            // 100000 and cached 1400000 give 2000000 kB used.
            usedRam = totRam - (freeRam + buffers + cached);

        } catch (Exception ex) {
            ex.printStackTrace();
            // The final return truncates each kB figure to a whole number before multiplying by
            // 1024 to give bytes.
            totRam = 0;
            usedRam = 0;
        }

        /**
         * Return total RAM, usedRAM
         */
        return new long[]{(long) totRam * 1024, (long) usedRam * 1024};

    }

    private void showMemoryInfo() {
        long[] memoryInfo = getInternalMemorySize();
        long totalMemoryInfo = memoryInfo[0];
        long usedMemoryInfo = memoryInfo[1];

        // Whole-number percent of storage used: 48 GB used of 64 GB gives 75.
        int percent = (int) (usedMemoryInfo * 100 / totalMemoryInfo);
        progressMemory.setProgress(percent);

        String strTotalMemory = Utils.formatFileSize(this, totalMemoryInfo);
        String strMemoryUsed = Utils.formatFileSize(this, usedMemoryInfo);

        String strPercent = String.valueOf(percent) + "%";
        String strMemoryInfo = getString(R.string.text_format_memory_info, strMemoryUsed, strTotalMemory);

        textMemoryInfo.setText(strMemoryInfo);
        textMemoryUsed.setText(strPercent);
    }

    private long[] getInternalMemorySize() {//total, used
        // The figures describe the filesystem that holds the external storage directory.
        File root = Environment.getExternalStorageDirectory();
        long totalMemory;
        long availMemory;
        long blockSize;
        long totalBlocks;
        long availBlocks;
        StatFs stat = new StatFs(root.getPath());
        // On Jelly Bean MR2 and later StatFs reports bytes directly. Earlier versions multiply the
        // block count by the block size, so 1000000 blocks of 4096 bytes give 4096000000 bytes.
        if (Utils.getCurrentSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            totalMemory = stat.getTotalBytes();

        } else {
            blockSize = stat.getBlockSize();
            totalBlocks = stat.getBlockCount();
            totalMemory = totalBlocks * blockSize;
        }

        if (Utils.getCurrentSdkVersion() >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            availMemory = stat.getFreeBytes();

        } else {
            blockSize = stat.getBlockSize();
            availBlocks = stat.getAvailableBlocks();
            availMemory = availBlocks * blockSize;
        }
        // availMemory is reused to hold total minus free, which is what index 1 of the result
        // means.
        availMemory = totalMemory - availMemory;
        return new long[]{totalMemory, availMemory};
    }


    private void requestWriteExPermission() {
        // 33333 is the request code that onRequestPermissionsResult matches. The usage-access step
        // runs from here only when isPermissionAllow returns true.
        if (perUtils.isPermissionAllow(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 33333)) {
            Lo.d(TAG, "WRITE SDCARD PERMISSION GRANTED...");
            requestUsageStatsPermission();
        }
    }

    private void requestUsageStatsPermission() {
        // Usage access is requested only on Android N and later. On earlier versions, or when
        // access is already granted, the optimize screen opens at once.
        if (Utils.getCurrentSdkVersion() >= Build.VERSION_CODES.N && !hasUsageStatsPermission()) {

            String appName = getString(R.string.app_name);
            String msg = getString(R.string.message_allow_usage_data, appName);
            To.show(msg, Toast.LENGTH_LONG);

            Intent i = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
            // The user comes back through onActivityResult, which checks access again before going
            // on.
            startActivityForResult(i, MY_PERMISSIONS_REQUEST_PACKAGE_USAGE_STATS);
        } else {
            gotoOptimizeScreen();
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private boolean hasUsageStatsPermission() {
        AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
        // checkOpNoThrow reports a mode instead of throwing. Only MODE_ALLOWED counts, so any
        // other mode, such as MODE_DEFAULT or MODE_IGNORED, is treated as no access.
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == MY_PERMISSIONS_REQUEST_PACKAGE_USAGE_STATS) {

            // Returning without access leaves this screen as it is; the optimize button asks again.
            if (!hasUsageStatsPermission()) {
                Lo.d(TAG, "onActivityResult: PERMISSION DENIED");
            } else {
                Lo.d(TAG, "onActivityResult: PERMISSION ACCEPT");
                gotoOptimizeScreen();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Matches the code passed to isPermissionAllow. The grant is checked again through
        // perUtils rather than read from grantResults.
        if (requestCode == 33333) {
            if (perUtils.isPermissionAllow(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requestUsageStatsPermission();
            } else {
                // shouldShowRequestPermissionRationale is false once the user has chosen not to be
                // asked again, after which the system dialog no longer appears. The app settings
                // screen is then the remaining way to grant access.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    //open app settings so the permission can be granted manually
                    perUtils.openAppSettings(this);
                }
            }

        }
    }
}
