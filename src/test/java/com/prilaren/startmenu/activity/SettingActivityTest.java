/*
 * Checks the settings screen's preference fragment against faked grants: overlay and usage access
 * allowed, camera granted and storage write not granted. setUp sets these before building the
 * activity. The second test changes them between pause and resume to show that the switches are
 * refreshed on resume. tap() clicks a preference by key, idles the looper and pops the next
 * started activity. The storage and denied-camera rows request runtime permissions instead, so the
 * tests read the last request from the activity shadow and answer it through
 * onRequestPermissionsResult by hand.
 */
package com.prilaren.startmenu.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.SwitchPreferenceCompat;

import com.prilaren.startmenu.R;
import com.prilaren.startmenu.dialog.AboutDialog;
import com.prilaren.startmenu.service.ServicePasser;
import com.prilaren.startmenu.service.StartMenuTopService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

/**
 * The settings screen's permission switches mirror the grants, and each row opens what it
 * names.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * The package the app runs under in these tests. It appears in the app-op mode, the overlay
     * and details URIs and the store link.
     */
    private static final String PKG = "com.prilaren.startmenu.fastlaunch";
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<SettingActivity> controller;
    private SettingActivity activity;
    private PreferenceFragmentCompat fragment;

    @Before
    public void setUp() {
        // Overlay permission is faked through ShadowSettings, camera through a runtime grant, and
        // usage stats through the app-op mode for this uid and package.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), PKG, AppOpsManager.MODE_ALLOWED);
        controller = Robolectric.buildActivity(SettingActivity.class).setup();
        activity = controller.get();
        // The preferences live in a PreferenceFragmentCompat placed in setting_container.
        fragment = (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(R.id.setting_container);
    }

    private boolean checked(String key) {
        // The cast assumes the key belongs to a switch; the other rows are only tapped.
        return ((SwitchPreferenceCompat) fragment.findPreference(key)).isChecked();
    }

    /** Taps the row and returns the next started activity's intent. */
    private Intent tap(String key) {
        fragment.findPreference(key).performClick();
        // Idles so that work posted by the click runs before the queue is read. The result is null
        // when nothing was started.
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void switchesMirrorGrantsAndRowsOpenWhatTheyName() {
        assertTrue(checked("SETTING_ALLOW_OVERLAY_PERMISSION"));
        assertTrue(checked("SETTING_ALLOW_CAMERA_PERMISSION"));
        assertFalse(checked("SETTING_ALLOW_WRITE_PERMISSION"));
        // Storage write is never granted in setUp, so its switch is the only one off.
        assertTrue(checked("SETTING_GET_APP_RUNNING_PERMISSION"));

        Intent overlay = tap("SETTING_ALLOW_OVERLAY_PERMISSION");
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        // The overlay settings intent targets this app's own package.
        assertEquals("package:" + PKG, overlay.getDataString());
        // Granted camera: only the app's details screen can take it back.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                tap("SETTING_ALLOW_CAMERA_PERMISSION").getAction());
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS,
                tap("SETTING_GET_APP_RUNNING_PERMISSION").getAction());
        // Storage write is not granted, so this row requests the permission rather than starting a
        // screen, and tap's return value is ignored.
        tap("SETTING_ALLOW_WRITE_PERMISSION");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        // Opening the sort screen also starts ServicePasser with HIDE_OVERLAY_BUTTON set, as the
        // next lines check.
        assertEquals(SortListStickyActivity.class.getName(),
                tap("SETTING_SORT_STICKY_APP").getComponent().getClassName());
        Intent passer = shadowOf(app).getNextStartedService();
        assertEquals(ServicePasser.class.getName(), passer.getComponent().getClassName());
        assertTrue(passer.getBooleanExtra("HIDE_OVERLAY_BUTTON", false));
        assertEquals("market://details?id=" + PKG, tap("SETTING_RATE_US").getDataString());
        Intent mail = tap("SETTING_FEEDBACK");
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(activity.getString(R.string.text_subject_feedback), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        tap("SETTING_ABOUT_SCREEN");
        Dialog about = ShadowDialog.getLatestDialog();
        // The about row shows an AboutDialog instead of starting an activity.
        assertTrue(about instanceof AboutDialog && about.isShowing());

        // Custom icon: the overlay stops, storage is asked for, and its grant opens the dialog.
        tap("SETTING_CUSTOM_OVERLAY_ICON");
        assertEquals(StartMenuTopService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The shadow grant comes before the callback, so the grant check and the reported result
        // agree.
        request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The write switch turns on from the result callback alone, with no resume.
        assertTrue(checked("SETTING_ALLOW_WRITE_PERMISSION"));
        assertEquals(DialogCustomIconActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void switchesFollowChangesMadeElsewhereAndADeniedCameraOffersAppSettings() {
        // The grants change between pause and resume, which checks that the switches are read
        // again on resume.
        controller.pause();
        ShadowSettings.setCanDrawOverlays(false);
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        controller.resume();
        assertFalse(checked("SETTING_ALLOW_OVERLAY_PERMISSION"));
        assertFalse(checked("SETTING_ALLOW_CAMERA_PERMISSION"));

        // With camera denied, the row asks for the permission instead of opening the details
        // screen.
        tap("SETTING_ALLOW_CAMERA_PERMISSION");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        // Denied with no rationale left: a dialog offers the app's settings.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The looper is idled after the positive click so its posted work runs before the started
        // activity is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + PKG, details.getDataString());
    }
}
