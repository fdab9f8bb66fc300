/*
 * Runs a row of quick-action buttons inside a PageListApp page that open the main app screen,
 * toggle Wi-Fi, toggle the camera flash, open the RAM cleaner screen and go to the launcher home,
 * and it also shows the battery level. The constructor binds the views, wires one click listener
 * and sets the Wi-Fi icon. After that, the owner passes battery broadcasts, Wi-Fi state and camera
 * permission results in through the public methods. The settings and RAM cleaner taps may show a
 * full-screen ad first: the tapped target is stored in clickTopBar and opened when the ad closes.
 * onDetachView stops the Wi-Fi poll and releases the camera.
 */
package com.prilaren.startmenu.component;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.privoza.firebasetrackerlib.FirebaseUtils;
import com.privoza.firebasetrackerlib.TrackActions;
import com.prilaren.startlib.utils.AppUtils;
import com.prilaren.startmenu.R;
import com.prilaren.startmenu.activity.MainActivity;
import com.prilaren.startmenu.activity.RAMCleanerActivity;
import com.prilaren.startmenu.activity.SettingActivity;
import com.prilaren.startmenu.listener.AdCallbackListener;
import com.prilaren.startmenu.utils.Lo;
import com.prilaren.startmenu.utils.MyCamera;
import com.prilaren.startmenu.utils.PermissionUtils;
import com.prilaren.startmenu.utils.To;
import com.prilaren.startmenu.utils.Utils;
import com.prilaren.startmenu.viewpage.PageListApp;

import java.util.Timer;
import java.util.TimerTask;

public class MainToolBar implements View.OnClickListener {

    private static final String TAG = "StartMenuTAG_MainToolBar";

    /**
     * Icons picked by setBatteryLevel: index 0 is used while charging or full, and 1 to 4 stand
     * for rising charge bands chosen in setBatteryInfoChanged.
     */
    private static final int[] BATTERY_LEVEL = new int[]{
            R.drawable.ic_top_battery_charing,
            R.drawable.ic_top_battery_1,
            R.drawable.ic_top_battery_2,
            R.drawable.ic_top_battery_3,
            R.drawable.ic_top_battery_4,
    };

    @BindView(R.id.linear_turn_flashlight)
    LinearLayout layoutFlashlight;

    @BindView(R.id.linear_turn_wifi)
    LinearLayout layoutTurnOnWifi;

    @BindView(R.id.linear_settings)
    LinearLayout layoutSettings;

    @BindView(R.id.linear_battery)
    FrameLayout layoutBattery;

    @BindView(R.id.linear_top_ram_cleaner)
    LinearLayout layoutRamCleaner;

    @BindView(R.id.image_top_ram_cleaner)
    ImageView imageRamCleaner;

    @BindView(R.id.image_bar_settings)
    ImageView imageSettings;

    @BindView(R.id.image_bar_flashlight)
    ImageView imageFlashlight;

    @BindView(R.id.image_bar_wifi)
    ImageView imageWifi;

    @BindView(R.id.image_bar_battery)
    ImageView imageBattery;

    @BindView(R.id.text_battery_percent)
    TextView textBatteryLevel;

    @BindView(R.id.linear_go_home)
    LinearLayout layoutGoHome;

    @BindView(R.id.image_bar_home)
    ImageView imageHome;

    private FirebaseUtils firebaseUtils;

    private PermissionUtils permissionUtils;

    private Context context;
    private PageListApp pageListApp;
    private WifiManager wifiManager;
    private MyCamera myCamera;

    /**
     * Polls the Wi-Fi state after enabling it; at most one is kept, and the field is nulled once
     * cancelled.
     */
    private Timer timerWifi;
    /**
     * Time in milliseconds of the last accepted flash toggle in turnOnFlash, used to drop taps
     * that come less than 300 ms apart.
     */
    private long lastFlashClick = 0;

    /**
     * The screen to open when the full-screen ad closes; it is set just before the ad is shown.
     */
    private ClickTop clickTopBar = ClickTop.NONE;

    private enum ClickTop {
        NONE, MAIN_SCREEN, RAM_CLEANER_SCREEN
    }

    public MainToolBar(PageListApp page) {
        // Binding must come before init, which uses the bound views.
        ButterKnife.bind(this, page);
        this.pageListApp = page;
        this.context = pageListApp.getContext();
        firebaseUtils = FirebaseUtils.getInstance(context);
        permissionUtils = PermissionUtils.getInstance();

        init();
    }

    private void init() {
        layoutSettings.setOnClickListener(this);
        layoutTurnOnWifi.setOnClickListener(this);
        layoutFlashlight.setOnClickListener(this);
        layoutRamCleaner.setOnClickListener(this);
        layoutGoHome.setOnClickListener(this);

        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        myCamera = MyCamera.getInstance();

        // Starting icon from the current Wi-Fi state; later changes come through toggleWifi and
        // setNotifyWifiState.
        this.setImageForWifi(wifiManager.isWifiEnabled());
        loadAd();
    }

    private void loadAd() {
        // When the ad closes, the stored target picks the follow-up; while it is still NONE,
        // closing the ad opens nothing.
        pageListApp.loadFullAds(true, new AdCallbackListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                switch (clickTopBar) {
                    case MAIN_SCREEN:
                        gotoMainScreen();
                        break;
                    case RAM_CLEANER_SCREEN:
                        gotoRamCleanerScreen();
                        break;
                }
            }
        });
    }

    private void setImageForWifi(final boolean isOn) {
        // Posting to the view's queue lets the Wi-Fi timer thread call this, because the icon
        // change then runs on the thread that owns the view.
        imageWifi.post(new Runnable() {
            @Override
            public void run() {
                int imageRes = isOn ? R.drawable.ic_top_wifi : R.drawable.ic_top_wifi_off;
                imageWifi.setImageResource(imageRes);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each branch first logs a tracking action, which is skipped when firebaseUtils is null,
        // and then acts.
        switch (v.getId()) {
            case R.id.linear_settings:
                if (firebaseUtils != null)
                    firebaseUtils.setAction(TrackActions.OVERLAY_OPEN_MAIN_APP, null);

                final int random = AppUtils.getRandomIndex(0, 2);
                // The ad is shown only when the random index is 0 and an ad is ready. In that case
                // the main screen opens from onAdClosed instead of here.
                if (random == 0 && pageListApp.isAdLoaded()) {
                    clickTopBar = ClickTop.MAIN_SCREEN;
                    // The overlay is minimized before the ad shows, and gotoMainScreen minimizes
                    // it again when onAdClosed calls it.
                    pageListApp.onMinimizeWindow(true);
                    pageListApp.showFullAds();
                } else {
                    gotoMainScreen();
                }
                break;

            case R.id.linear_turn_wifi:
                if (firebaseUtils != null)
                    firebaseUtils.setAction(TrackActions.OVERLAY_WIFI, null);
                toggleWifi();
                break;

            case R.id.linear_turn_flashlight:
                if (firebaseUtils != null)
                    firebaseUtils.setAction(TrackActions.OVERLAY_FLASHLIGHT, null);

                // If the flash is on, it is toggled off at once, with no permission check or
                // debounce; if it is off, Android 6.0 (M) and later check the camera permission
                // first.
                if (myCamera.isFlashOn()) {
                    this.openCameraFlash();
                } else {
                    if (Utils.getCurrentSdkVersion() >= Build.VERSION_CODES.M) {
                        requestCameraPermission();
                    } else {
                        turnOnFlash();
                    }
                }
                break;

            case R.id.linear_top_ram_cleaner:
                if (firebaseUtils != null)
                    firebaseUtils.setAction(TrackActions.OVERLAY_CLICK_RAM_CLEANER, null);
                // Same ad-or-direct routing as the settings branch, with its own random bounds.
                final int randomAd = AppUtils.getRandomIndex(0, 1);
                if (randomAd == 0 && pageListApp.isAdLoaded()) {
                    clickTopBar = ClickTop.RAM_CLEANER_SCREEN;
                    pageListApp.onMinimizeWindow(true);
                    pageListApp.showFullAds();
                } else {
                    gotoRamCleanerScreen();
                }
                break;

            case R.id.linear_go_home:
                if (firebaseUtils != null)
                    firebaseUtils.setAction(TrackActions.OVERLAY_HOME, null);
                gotoHome();
                break;
        }
    }

    private void gotoRamCleanerScreen() {
        pageListApp.onMinimizeWindow(true);
        Intent intent = new Intent(context, RAMCleanerActivity.class);
        // NEW_TASK lets startActivity succeed from a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void gotoMainScreen() {
        pageListApp.onMinimizeWindow(true);
        Intent intent = new Intent(context, MainActivity.class);
        // SINGLE_TOP reuses MainActivity when it is already on top instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    private void toggleWifi() {
        boolean isTurnOn = !wifiManager.isWifiEnabled();
        if (isTurnOn) {
            // The animation runs until the poll below sees Wi-Fi enabled.
            final AnimationDrawable wifiAnimation = (AnimationDrawable) Utils.loadDrawable(context, R.drawable.anim_btn_wifi);
            imageWifi.setImageDrawable(wifiAnimation);
            wifiAnimation.start();
            wifiManager.setWifiEnabled(true);

            // A poll from an earlier tap is stopped, so only one runs.
            removeTimerWifi();
            timerWifi = new Timer();
            // First check after 200 ms, then every 300 ms; the task cancels its own timer once
            // Wi-Fi reports enabled, and until then it keeps polling until onDetachView or the
            // next enabling tap.
            timerWifi.schedule(new TimerTask() {
                @Override
                public void run() {
                    boolean isWifiOn = wifiManager.isWifiEnabled();
                    Lo.d(TAG, "WIFI STATE: " + isWifiOn);
                    if (isWifiOn) {
                        wifiAnimation.stop();
                        setImageForWifi(true);
                        removeTimerWifi();
                    }
                }
            }, 200, 300);

        } else {
            // Turning Wi-Fi off is not polled, so the off icon is set right away.
            wifiManager.setWifiEnabled(false);
            setImageForWifi(false);
        }
    }

    /**
     * Called from the timer's own task, from onDetachView and before a new poll starts. Nulling the
     * field makes a second call a no-op.
     */
    private void removeTimerWifi() {
        if (timerWifi != null) {
            timerWifi.cancel();
            timerWifi = null;
        }
    }

    private void requestCameraPermission() {
        // With the permission the flash is toggled here; without it the overlay is minimized, the
        // settings screen opens with a toast, and onCameraPermissionGranted is the entry point
        // that later finishes the toggle.
        if (permissionUtils.isPermissionAllow(context, Manifest.permission.CAMERA)) {
            turnOnFlash();
        } else {
            Lo.d(TAG, "Open Settings to allow permission");
            pageListApp.onMinimizeWindow(true);
            gotoSettingActivity();
            To.show(R.string.text_open_setting_to_allow_permission, Toast.LENGTH_LONG);
        }
    }

    private void gotoSettingActivity() {
        Intent intent = new Intent(context, SettingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void setFlashIcon(boolean isOn) {
        int iconRes = isOn ? R.drawable.ic_top_flashlight : R.drawable.ic_top_flashlight_off;
        imageFlashlight.setImageResource(iconRes);
    }

    private void turnOnFlash() {
        // Example: a tap at 1000 ms after one accepted at 800 ms is dropped (200 < 300), while a
        // tap at 1100 ms goes through and becomes the new reference time.
        final long currentTime = System.currentTimeMillis();
        if (currentTime - this.lastFlashClick < 300) {
            return;
        }
        this.lastFlashClick = currentTime;

        this.openCameraFlash();
    }

    private void openCameraFlash() {
        // The camera is opened before the flash state is read and flipped, and then the icon shows
        // the new state.
        openMyCamera();

        final boolean isTurnOn = !myCamera.isFlashOn();
        if (isTurnOn) {
            myCamera.turnOnFlash();
        } else {
            myCamera.turnOffFlash();
        }
        setFlashIcon(isTurnOn);
    }

    private void releaseCameraFlash() {
        if (myCamera != null)
            myCamera.releaseCamera();

        // The icon is reset to off whether or not a camera was held.
        setFlashIcon(false);
    }

    private void openMyCamera() {
        if (myCamera != null)
            myCamera.openCamera();
    }

    private void setBatteryLevel(int index) {
        // index must be from 0 to 4 to stay inside BATTERY_LEVEL.
        imageBattery.setImageResource(BATTERY_LEVEL[index]);
    }

    private void gotoHome() {
        pageListApp.onMinimizeWindow(true);
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The home intent is started through the application context.
        context.getApplicationContext().startActivity(startMain);
    }

    public void setBatteryInfoChanged(Intent batteryStatus) {
        // Status, level and scale each fall back to -1 when the extra is absent.
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // Are we charging / charged?
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;

        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Example: level 37 and scale 100 give 0.37 * 100 = 37 percent, and the cast truncates, so
        // 99.9 shows as 99.
        int batteryPct = (int) (((float) level / scale) * 100.0f);
        Lo.d(TAG, "Battery Percent: " + batteryPct);

        textBatteryLevel.setText(String.valueOf(batteryPct));
        if (isCharging) {
            this.setBatteryLevel(0);
        } else {
            // Bands when not charging: below 25 gives 1, 25 to 49 gives 2, 50 to 74 gives 3, and
            // 75 and up keeps 4; for example 37 maps to 2.
            int batteryLevelIndex = 4;
            if (batteryPct < 25)
                batteryLevelIndex = 1;
            else if (batteryPct < 50)
                batteryLevelIndex = 2;
            else if (batteryPct < 75)
                batteryLevelIndex = 3;

            this.setBatteryLevel(batteryLevelIndex);
        }
    }

    public void onCameraPermissionGranted() {
        turnOnFlash();
    }

    public void setNotifyWifiState(boolean isOn) {
        // Only the icon changes; wifiManager is not touched.
        this.setImageForWifi(isOn);
    }

    public void onResumeView() {

    }

    public void onDetachView() {
        removeTimerWifi();
        // Releasing the camera also resets the flash icon to off.
        releaseCameraFlash();
    }
}
