/*
 * Runs the optimize screen against a faked device: one launchable package with recent usage and a
 * 2048-byte file in its external cache, plus a home package. setUp gives Robolectric the binders
 * of the two services the activity binds, because the shadow connects bindService only for intents
 * registered this way. awaitResult alternates idling the main looper with short real sleeps until
 * the result screen is started. The second test starts from an empty device, then feeds progress
 * callbacks in directly to check how each stage maps onto the circle's percentage.
 */
package com.prilaren.startmenu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.prilaren.startmenu.R;
import com.prilaren.startmenu.service.CacheCleanerService;
import com.prilaren.startmenu.service.ProgressRunningService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OptimizeRamTest {
    /**
     * Set in setUp and used by every helper.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Robolectric binds nothing by itself: hand it the services' own binders.
        bindable(ProgressRunningService.class,
                Robolectric.buildService(ProgressRunningService.class).create().get().onBind(null));
        bindable(CacheCleanerService.class,
                Robolectric.buildService(CacheCleanerService.class).create().get().onBind(null));
        // A phone always has a home screen; the scan leaves it out of the kill list.
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.home";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
    }

    /**
     * Registers the binder for an explicit intent to the service, so a bindService call with that
     * same intent is connected to this binder.
     */
    private void bindable(Class<?> service, android.os.IBinder binder) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(app, service), new ComponentName(app, service), binder);
    }

    @Test
    public void killsRunningAppCleansCacheAndOpensResult() throws Exception {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName main = new ComponentName("com.example.busy", "com.example.busy.Main");
        // An activity with a MAIN/LAUNCHER filter makes the package count as a launchable app.
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
        long now = System.currentTimeMillis();
        // Usage stats that span the last 30 seconds and were last used now mark the package as
        // recently active.
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
                UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                        .setPackageName("com.example.busy").setFirstTimeStamp(now - 30000)
                        .setLastTimeStamp(now).setLastTimeUsed(now).build());
        // The cache sits under the package's folder in external Android/data. The file written
        // into it is 2048 zero bytes.
        File cache = new File(Environment.getExternalStorageDirectory(), "Android/data/com.example.busy/cache");
        cache.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(cache, "junk.bin"));
        out.write(new byte[2048]);
        out.close();

        OptimizeRamActivity activity = Robolectric.buildActivity(OptimizeRamActivity.class).setup().get();
        Intent result = awaitResult();

        assertEquals(ResultOptimizeActivity.class.getName(), result.getComponent().getClassName());
        // One app killed and 2048 bytes of junk. The platform Formatter builds the expected size
        // string, so it matches the device locale.
        assertEquals("1 apps", result.getStringExtra("TOTAL_APP_KILLED"));
        assertEquals(Formatter.formatFileSize(app, 2048), result.getStringExtra("TOTAL_JUNK_CACHE"));
        // The cache folder itself stays, but it is emptied.
        assertEquals(0, cache.list().length);
        // On completion the circle draws 100% and the status switches to the completed message.
        assertEquals("100%", circleText(activity));
        assertEquals(app.getString(R.string.text_optimize_RAM_completed), status(activity));
    }

    @Test
    public void scanThatFindsNothingCompletesAndUpdatesMapOntoCircle() throws Exception {
        OptimizeRamActivity activity = Robolectric.buildActivity(OptimizeRamActivity.class).setup().get();
        Intent result = awaitResult();
        assertEquals("0 apps", result.getStringExtra("TOTAL_APP_KILLED"));
        assertEquals(Formatter.formatFileSize(app, 0), result.getStringExtra("TOTAL_JUNK_CACHE"));
        assertEquals("100%", circleText(activity));

        // The kill stage maps onto 0-20 and the clean stage onto 20-99.
        activity.onScanProgressUpdated(app, 3, 4, ProgressRunningService.Type.KILL_TASK);
        // 3 of 4 kills gives 3/4 of 20, that is 15.
        assertEquals("15%", circleText(activity));
        activity.onCleanUpdated(app, 5, 10);
        // 5 of 10 cleaned gives 20 + 5/10 × 79 = 59.5, drawn as 59, so the fraction is dropped.
        assertEquals("59%", circleText(activity));
        activity.onCleanUpdated(app, 10, 10);
        // 10 of 10 lands on 20 + 79 = 99, not 100.
        assertEquals("99%", circleText(activity));
        // Only the clean's completion reaches 100 and opens the result.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // awaitResult already took the result that the real scan started, so the queue must be
        // empty here.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Runs the main looper and the background tasks until the result screen is started. */
    private Intent awaitResult() throws InterruptedException {
        // Runs at most 500 rounds of 100 ms looper time and 10 ms of real sleep. A result that
        // never starts ends the loop after about 5 s of real waiting and fails on assertNotNull.
        for (int i = 0; i < 500 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // This consumes the intent that peek only looked at.
        Intent result = shadowOf(app).getNextStartedActivity();
        assertNotNull(result);
        // A second started activity would mean the result screen was opened twice.
        assertNull(shadowOf(app).getNextStartedActivity());
        return result;
    }

    private static String status(OptimizeRamActivity activity) {
        return ((TextView) activity.findViewById(R.id.text_optimize_status)).getText().toString();
    }

    /** The text the circle draws. */
    private static String circleText(OptimizeRamActivity activity) {
        // Laid out at 200×200 before drawing, so the view has a size to draw into.
        View circle = activity.findViewById(R.id.circle_view_clean);
        circle.layout(0, 0, 200, 200);
        final StringBuilder drawn = new StringBuilder();
        // The overridden drawText records strings instead of painting them. If the view draws
        // several, they are joined in draw order.
        circle.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.append(text);
            }
        });
        return drawn.toString();
    }
}
