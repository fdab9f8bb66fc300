/*
 * Hosts the drawer-based start menu screen, hands UI wiring to MenuUIController, and controls the
 * overlay run by StartMenuTopService. An overlay click first checks the draw-over-apps permission.
 * If that permission is missing, the settings screen is opened and the flow resumes in
 * onActivityResult. The service is both started and bound, and once connected it either adds the
 * first chat head or toggles the arrangement of the ones already shown. Camera permission requests
 * reach this activity as local broadcasts and, once granted, are passed on to the bound service.
 * mTopService and isBound are the state shared between these paths.
 */
package com.prilaren.startmenu.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prilaren.startmenu.R;
import com.prilaren.startmenu.component.MenuUIController;
import com.prilaren.startmenu.listener.IHandler;
import com.prilaren.startmenu.service.StartMenuTopService;
import com.prilaren.startmenu.utils.DoTask;
import com.prilaren.startmenu.utils.Lo;
import com.prilaren.startmenu.utils.PermissionUtils;
import com.prilaren.startmenu.utils.To;
import com.prilaren.startmenu.utils.Utils;

public class MainActivity extends BaseActivity {
    private static final String TAG = "StartMenuTAG_MainActivity";
    /**
     * Holds the result of bindService, later set or cleared by the connection callbacks, so that
     * onDestroy only unbinds a connection that was made.
     */
    private boolean isBound = false;
    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    /**
     * Stays null until onServiceConnected runs, so every use is guarded by a null check.
     */
    private StartMenuTopService mTopService;
    private PermissionUtils perUtils;
    private ActionBroadcast actionBroadcast;
    /**
     * Opens the one-second window in which a second back press leaves the screen.
     */
    private boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Lo.d(TAG, "HOME OR SCREEN OFF OR onSTOP state");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        ButterKnife.bind(this);
        if (isDebugMode()) {
            initAdMobSDK(" ca-app-pub-3940256099942544~3347511713");
        } else {
            initAdMobSDK("YOUR_ADMOB_APP_ID");
        }
        init();

    }

    private void newPermissionUtils() {
        perUtils = PermissionUtils.getInstance();
    }

    private void init() {
        newPermissionUtils();
        MenuUIController.handler(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears a window left over from before the activity went to the background, so returning
        // never exits on a single press.
        doubleBackToExitPressedOnce = false;
    }

    public void toggleMenuLeft() {
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);

        } else {
            mDrawerLayout.openDrawer(Gravity.START);

        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes priority: back closes it and never counts toward exiting.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            toggleMenuLeft();
        } else {
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
            } else {
                // A first press only arms the flag and shows a hint. The delayed task disarms it
                // after 1000 ms, so only a second press inside that window reaches
                // super.onBackPressed.
                doubleBackToExitPressedOnce = true;
                To.show(R.string.text_back_to_exit);
                DoTask.getInstance().workDelay(new IHandler() {
                    @Override
                    public void doWork() {
                        doubleBackToExitPressedOnce = false;

                    }
                }, 1000);
            }

        }
    }

    public void onStartOverlayClick() {
        // When permission is missing the call returns false after launching the settings screen.
        // Nothing more happens here, and onActivityResult continues the flow.
        if (checkAndStartDrawOverlayPermission()) {
            // The first click starts and binds the service, and the connection callback shows the
            // overlay. Later clicks act on the service already bound.
            if (mTopService == null) {
                initTopService();
            } else {
                toggleOverlay();
            }

        }
    }

    /**
     * Adds a chat head and then hands over to toggleOverlay. The two methods call each other:
     * toggleOverlay adds a head when count() is 0 and rearranges when it is above 0.
     */
    private void startOverlay() {
        if (mTopService != null) {
            mTopService.addChatHead();
            toggleOverlay();
        }
    }

    private void toggleOverlay() {
        if (mTopService != null) {
            if (mTopService.count() > 0) {
                mTopService.toggleArrangement();
            } else {
                startOverlay();
            }
        }
    }

    private void initTopService() {
        Lo.d(TAG, "initTopService()");
        //TOP SERVICE
        Intent intent = new Intent(this,
                StartMenuTopService.class);
        // Starting the service as well as binding it means it is not tied only to this binding.
        // BIND_AUTO_CREATE creates it if needed, and the boolean result records whether the bind
        // was accepted.
        startService(intent);
        isBound = bindService(intent, connection, BIND_AUTO_CREATE);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean checkAndStartDrawOverlayPermission() {
        // Below API 23 the permission is granted at install time, so true is returned without
        // asking.
        if (Utils.getCurrentSdkVersion() >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Lo.d(TAG, "REQUEST OVERLAY PERMISSION");
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                // Request code 11111 is the value that onActivityResult matches to know the user
                // came back from this settings screen.
                startActivityForResult(intent, 11111);
                return false;
            } else {
                Lo.d(TAG, "OVERLAY is GRANTED");
                return true;
            }
        } else {
            return true;
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 11111) {
            // The resultCode from the settings screen is not used; the permission is checked again
            // directly.
            if (Settings.canDrawOverlays(getApplicationContext())) {
                Lo.d(TAG, "onActivityResult > Permission overlay OK");
                initTopService();
            } else {
                To.show(R.string.text_required_overlay_permission);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 22222) {
            if (perUtils.isPermissionAllow(this, Manifest.permission.CAMERA)) {
                setCameraPermissionGranted();
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                perUtils.openAppSettings(this);
            } else {
                perUtils.showRetryGrantPermission(this, Manifest.permission.CAMERA, 22222, false);
            }
        }
    }

    private void requestCameraPermission() {
        Lo.d(TAG, "REQUEST CAMERA PERMISSION ...");
        // Gets the PermissionUtils instance again before use, because this path can run from a
        // broadcast.
        newPermissionUtils();
        // This overload takes request code 22222. Only when it returns true is the grant passed on
        // at once; otherwise the outcome arrives in onRequestPermissionsResult.
        if (perUtils.isPermissionAllow(this, Manifest.permission.CAMERA,
                22222)) {
            Lo.d(TAG, "CAMERA PERMISSION GRANTED...");
            setCameraPermissionGranted();
        }
    }

    private void setCameraPermissionGranted() {
        if (mTopService != null) {
            mTopService.setCameraPermissionGranted();
        }
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Lo.d(TAG, "onAttachedToWindow");
        // The receiver is registered here and unregistered in onDestroy, which keeps camera
        // requests tied to this activity's window lifetime.
        registerAllActions();
    }

    private ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName cn, IBinder binder) {
            final StartMenuTopService.LocalBinder mLocalBinder = (StartMenuTopService.LocalBinder) binder;
            if (mLocalBinder != null) {
                Lo.d(TAG, "TOP SERVICE CONNECTED");
                isBound = true;
                mTopService = mLocalBinder.getService();
                // On connection, an empty service gets its first chat head, and one that already
                // has heads is toggled. A click that started the service therefore shows the
                // overlay without a second tap.
                if (mTopService.count() == 0) {
                    startOverlay();
                } else {
                    toggleOverlay();
                }

            }
        }

        @Override
        public void onServiceDisconnected(ComponentName cn) {
            isBound = false;
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterActions();
        if (connection != null && isBound) {
            unbindService(connection);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }


    private void unregisterActions() {
        // The null check covers a destroy that happens before the window was attached, when no
        // receiver was registered yet.
        if (actionBroadcast != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(actionBroadcast);
    }


    private void registerAllActions() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.prilaren.startmenu.action.ACTION_REQUEST_PER_CAMERA");
        actionBroadcast = new ActionBroadcast();
        LocalBroadcastManager.getInstance(this).registerReceiver(actionBroadcast, filter);
    }

    private class ActionBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                final String action = intent.getAction();
                switch (action) {
                    // This is the only action in the filter, and it triggers the camera permission
                    // request.
                    case "com.prilaren.startmenu.action.ACTION_REQUEST_PER_CAMERA":
                        requestCameraPermission();
                        break;


                }
            }
        }
    }

    public void gotoRamCleanerScreen() {
        Intent intent = new Intent(this, RAMCleanerActivity.class);
        startActivity(intent);
    }
    public void gotoSettingScreen() {
        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);
    }
    public void gotoUninstallScreen() {
        Intent intent = new Intent(this, UninstallActivity.class);
        startActivity(intent);
    }

    public void goRateUs() {
        Utils.openPlayStoreAppDetail(this,"com.prilaren.startmenu.fastlaunch");
    }

    public void goMoreApp() {
        Utils.openPlayStoreWithDevelop(this, "Example+Developer");
    }
}
