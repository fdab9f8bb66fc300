/*
 * Drives the uninstall screen against a shadow package manager and shadow storage stats. setUp
 * installs three user apps and one system app, opens the activity and waits for its background
 * load. The tests read the titles, sizes and dates from the laid-out RecyclerView rows, then cover
 * the sort dialog, the checked count on the button, search, Back handling and how the list follows
 * package-added and package-removed events. Every user action is followed by settle(), because
 * loading and updates run on AsyncTask's pool and post their results to the main looper.
 */
package com.prilaren.startmenu.activity;

import static com.prilaren.startmenu.service.OverlayHarness.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.TextView;

import com.prilaren.startmenu.R;
import com.prilaren.startmenu.broadcast.AppEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * RealFilter replaces Robolectric's Filter shadow, so search results arrive from another thread
 * and are awaited with waitFor on the item count rather than read at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UninstallActivityTest.RealFilter.class)
public class UninstallActivityTest {

    /** Robolectric's Filter publishes on the calling thread; this lets Android's own Filter run. */
    @Implements(Filter.class)
    public static class RealFilter {
    }

    /** 2017-07-14 12:00 UTC, the same day in every time zone. */
    private static final long DAY = 1500033600000L;

    private final Application app = RuntimeEnvironment.getApplication();
    private UninstallActivity activity;
    private RecyclerView list;
    private Button button;

    /** Waits until DoTask's background work and its main-thread posts are done. */
    static void settle() throws InterruptedException {
        // Idle means no running task, no queued task and an idle main looper, all true at the same
        // check, so a task that posts to the looper as it ends is not missed. waitFor gives up
        // after 500 polls of 10 ms, so a task that never ends shows up as a failed assertion
        // rather than a hang.
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /**
     * The size is the app's code and data bytes, as the storage stats give them; its cache is part
     * of its data. This app itself has no stats, so its size lookup throws.
     */
    private void install(String pkg, CharSequence name, int bytes, long time, int flags) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.lastUpdateTime = time;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = name;
        pi.applicationInfo.flags = flags;
        // The stats below are filed under this same UUID and this process's user handle.
        pi.applicationInfo.storageUuid = StorageManager.UUID_DEFAULT;
        shadowOf(app.getPackageManager()).installPackage(pi);
        StorageStats stats = new StorageStats();
        stats.codeBytes = bytes;
        // Data is 50 bytes with 20 bytes of cache inside it, so the size is code plus 50. For
        // example, alpha's 300 code bytes give "350 B", and the cache is not added a second time.
        stats.dataBytes = 50;
        stats.cacheBytes = 20;
        shadowOf((StorageStatsManager) app.getSystemService(Context.STORAGE_STATS_SERVICE))
                .addStorageStats(StorageManager.UUID_DEFAULT, pkg, Process.myUserHandle(), stats);
    }

    @Before
    public void setUp() throws Exception {
        // A styled label, as some apps have.
        install("com.a", Html.fromHtml("<b>Beta</b>"), 100, DAY + 2000, 0);
        // The values are picked so that each sort key gives its own order. By name, ignoring case,
        // the order is alpha, Beta, gamma. By size it is Beta 150, gamma 250, alpha 350. By update
        // time gamma is the oldest and Beta the newest.
        install("com.b", "alpha", 300, DAY + 1000, 0);
        install("com.c", "gamma", 200, DAY, 0);
        // FLAG_SYSTEM keeps this app out of the list.
        install("com.s", "System", 10, DAY, ApplicationInfo.FLAG_SYSTEM);
        activity = Robolectric.buildActivity(UninstallActivity.class).setup().get();
        list = activity.findViewById(R.id.recycle_list_uninstall);
        button = activity.findViewById(R.id.btn_uninstall_app);
        settle();
    }

    /** The titles shown, without this app itself (a user app too). */
    private List<String> rows() {
        // measure(0, 0) is an unspecified spec; the tall layout then binds every row as a child,
        // so rows are not lost off-screen.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(text(i, R.id.text_app_title_unintall));
        }
        // Only the first match is removed, which is this app's own row. It lists as a user app
        // because it has no system flag.
        titles.remove(activity.getString(R.string.app_name));
        return titles;
    }

    private String text(int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private void tap(String title) throws InterruptedException {
        // Lays the list out first, so that the child indexes match the titles.
        rows();
        // A missing title gives -1, getChildAt(-1) returns null, and the click then fails with a
        // NullPointerException.
        list.getChildAt(childOf(title)).performClick();
        settle();
    }

    private int childOf(String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(i, R.id.text_app_title_unintall).equals(title)) return i;
        }
        return -1;
    }

    private void packageEvent(String action, String pkg) throws InterruptedException {
        // Robolectric drops the manifest filter's data scheme, so the system's part is done here.
        new AppEventListener().onReceive(app, new Intent(action, Uri.parse("package:" + pkg)));
        settle();
    }

    @Test
    public void listsUserAppsAndUninstallsCheckedOnes() throws Exception {
        // This is the default order: by name, ignoring case, with the styled label compared by its
        // plain text. The system app is absent.
        assertEquals(asList("alpha", "Beta", "gamma"), rows());
        int alpha = childOf("alpha");
        assertEquals("350 B", text(alpha, R.id.text_app_size));
        assertEquals("07/14/2017", text(alpha, R.id.text_app_time_updated));

        tap("alpha");
        tap("gamma");
        // Two checked rows show as the count in brackets.
        assertEquals("Uninstall (2)", button.getText().toString());
        button.performClick();
        settle();
        List<String> deleted = new ArrayList<>();
        Intent next;
        // One ACTION_DELETE intent is started per checked app. They are sorted below because the
        // order in which they start is not asserted.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            assertEquals(Intent.ACTION_DELETE, next.getAction());
            deleted.add(next.getDataString());
        }
        Collections.sort(deleted);
        assertEquals(asList("package:com.b", "package:com.c"), deleted);
    }

    @Test
    public void sortDialogAppliesEachOrder() throws Exception {
        // Row i is the order expected after dialog item i. Item 0 is name ascending, 1 name
        // descending, 2 size ascending, 3 size descending, 4 oldest first and 5 newest first.
        String[][] orders = {
                {"alpha", "Beta", "gamma"}, {"gamma", "Beta", "alpha"},
                {"Beta", "gamma", "alpha"}, {"alpha", "gamma", "Beta"},
                {"gamma", "alpha", "Beta"}, {"Beta", "alpha", "gamma"}};
        // Item 0 comes last, so the test checks a return to the default order after the others,
        // not just the first state.
        for (int which : new int[]{1, 2, 3, 4, 5, 0}) {
            activity.findViewById(R.id.app_bar_sort).performClick();
            android.support.v7.app.AlertDialog dialog =
                    (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
            // Clicking at a position picks that dialog item as a tap would.
            dialog.getListView().performItemClick(null, which, which);
            settle();
            assertEquals("order " + which, asList(orders[which]), rows());
        }
    }

    @Test
    public void buttonCountsCheckedApps() throws Exception {
        CheckBox all = activity.findViewById(R.id.checkbox_check_all);
        tap("Beta");
        tap("alpha");
        // Beta is tapped twice and ends unchecked, so only alpha counts.
        tap("Beta");
        assertEquals("Uninstall (1)", button.getText().toString());
        // Another app going away leaves the checked one counted.
        packageEvent(Intent.ACTION_PACKAGE_REMOVED, "com.c");
        assertEquals("Uninstall (1)", button.getText().toString());

        // Check-all gives 3: alpha, Beta and this app's own row, which the list shows though
        // rows() hides it. gamma is gone after the removal.
        all.performClick();
        settle();
        assertEquals("Uninstall (3)", button.getText().toString());
        all.performClick();
        settle();
        assertEquals("Uninstall (0)", button.getText().toString());

        all.performClick();
        settle();
        // With everything checked, Back clears the selection instead of leaving, and the check-all
        // box is cleared with it.
        activity.onBackPressed();
        settle();
        assertFalse(all.isChecked());
        assertEquals("Uninstall (0)", button.getText().toString());
        tap("alpha");
        // A single checked row is cleared by Back too, and the screen stays open.
        activity.onBackPressed();
        settle();
        assertEquals("Uninstall (0)", button.getText().toString());
        assertFalse(activity.isFinishing());
        // Only Back with nothing checked finishes the screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchNarrowsAndListFollowsPackageEvents() throws Exception {
        activity.findViewById(R.id.search_button).performClick();
        ((TextView) activity.findViewById(R.id.search_src_text)).setText("ALP");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(asList("alpha"), rows());
        // Back closes the search instead of the screen. The count of 4 includes this app's own
        // row.
        activity.onBackPressed();
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(asList("alpha", "Beta", "gamma"), rows());
        assertFalse(activity.isFinishing());

        // The package is installed before its event, so it already exists when the added event is
        // handled.
        install("com.d", "delta", 50, DAY, 0);
        packageEvent(Intent.ACTION_PACKAGE_ADDED, "com.d");
        // delta takes its place in name order, not at the end.
        assertEquals(asList("alpha", "Beta", "delta", "gamma"), rows());
        // com.a is the package labelled Beta.
        packageEvent(Intent.ACTION_PACKAGE_REMOVED, "com.a");
        assertEquals(asList("alpha", "delta", "gamma"), rows());
    }

    /**
     * With no user app no list is shown; a sort, an install and a removal still finish.
     */
    @Test
    public void emptyListTakesSortAndPackageEvents() throws Exception {
        // These installs replace the three user apps with system apps. The next line flags this
        // app too, so no user app is left.
        for (String pkg : asList("com.a", "com.b", "com.c")) {
            install(pkg, pkg, 1, DAY, ApplicationInfo.FLAG_SYSTEM);
        }
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        // A fresh activity, so its load sees only system apps.
        activity = Robolectric.buildActivity(UninstallActivity.class).setup().get();
        settle();
        // Picking sort item 2 on the empty list must still close the dialog.
        activity.findViewById(R.id.app_bar_sort).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView()
                .performItemClick(null, 2, 2);
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        install("com.d", "delta", 50, DAY, 0);
        packageEvent(Intent.ACTION_PACKAGE_ADDED, "com.d");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Adding delta and removing it again leaves the count at zero.
        packageEvent(Intent.ACTION_PACKAGE_REMOVED, "com.d");
        assertEquals("Uninstall (0)", ((Button) activity.findViewById(R.id.btn_uninstall_app)).getText().toString());
    }
}
