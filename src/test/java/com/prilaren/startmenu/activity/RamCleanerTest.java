package com.prilaren.startmenu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.text.format.Formatter;
import android.widget.TextView;

import com.prilaren.startmenu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RamCleanerTest {
    static final long GB = 1L << 30;

    /** Free RAM out of 4 GB, and free blocks of 4 KB out of 1000 on the storage. */
    static void setFigures(long availRam, int freeBlocks) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        mem.totalMem = 4 * GB;
        mem.availMem = availRam;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mem);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, freeBlocks, freeBlocks);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void usageAccess(int mode) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    @Test
    public void showsFiguresThenAsksPermissionsAndOpensOptimize() {
        // The optimize button pulses without end.
        ShadowChoreographer.setPaused(true);
        setFigures(1 * GB, 250);
        Application app = RuntimeEnvironment.getApplication();
        RAMCleanerActivity activity = Robolectric.buildActivity(RAMCleanerActivity.class).setup().get();
        assertEquals("75%", text(activity, R.id.text_ram_used));
        assertEquals(Formatter.formatFileSize(app, 3 * GB) + " / " + Formatter.formatFileSize(app, 4 * GB),
                text(activity, R.id.text_ram_info));
        assertEquals("75%", text(activity, R.id.text_memory_used));

        // As on a phone, usage access starts in the default mode, which is not a grant.
        usageAccess(AppOpsManager.MODE_DEFAULT);
        // Write storage first, then usage access, then the optimize screen.
        ShadowActivity screen = shadowOf(activity);
        activity.findViewById(R.id.frame_button_optimize).performClick();
        ShadowActivity.PermissionsRequest asked = screen.getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, screen.getNextStartedActivity().getAction());
        assertNull(screen.getNextStartedActivity());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent usage = screen.getNextStartedActivity();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, usage.getAction());
        assertEquals(app.getString(R.string.message_allow_usage_data, app.getString(R.string.app_name)),
                ShadowToast.getTextOfLatestToast());

        // Back without access: the screen stays and the settings screen is not forced again.
        screen.receiveResult(usage, Activity.RESULT_CANCELED, null);
        assertNull(screen.getNextStartedActivity());
        // A second tap. ButterKnife drops clicks until the next frame, and frames are paused here,
        // so the button's handler is called as the tap would call it.
        activity.onOptimizeNow(null);
        usage = screen.getNextStartedActivity();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, usage.getAction());

        usageAccess(AppOpsManager.MODE_ALLOWED);
        screen.receiveResult(usage, Activity.RESULT_CANCELED, null);
        assertEquals(OptimizeRamActivity.class.getName(),
                screen.getNextStartedActivity().getComponent().getClassName());
    }
}
