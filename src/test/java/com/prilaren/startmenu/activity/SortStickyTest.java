/*
 * Exercises the screen that orders pinned apps. install() registers a package with one named
 * launcher activity. The pins are stored as JSON under LIST_STICKY_APP in an order that differs
 * from their positions, and the screen shows them sorted by position. A synthetic drag moves the
 * first row below the other two. Back then saves the new order with positions renumbered 0 to 2
 * and starts ServicePasser flagged that the list changed. With no pins, loading ends on the
 * empty-list message and the progress bar is hidden.
 */
package com.prilaren.startmenu.activity;

import static com.prilaren.startmenu.service.OverlayHarness.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.prilaren.startlib.utils.PrefUtils;
import com.prilaren.startmenu.R;
import com.prilaren.startmenu.model.StickyInfo;
import com.prilaren.startmenu.service.ServicePasser;
import com.prilaren.startmenu.utils.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SortStickyTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void install(String pkg, String name) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        ActivityInfo ai = new ActivityInfo();
        ai.packageName = pkg;
        ai.name = pkg + ".Main";
        // The row's title comes from this label, which needs no string resource.
        ai.nonLocalizedLabel = name;
        // The activity points back at the package's ApplicationInfo, as an installed package's
        // would.
        ai.applicationInfo = pi.applicationInfo;
        pi.activities = new ActivityInfo[]{ai};
        shadowOf(app.getPackageManager()).installPackage(pi);
    }

    private static List<String> rows(RecyclerView list) {
        // measure(0, 0) is unspecified in both directions, and a 1000×3000 layout then leaves room
        // for every pinned row to be attached as a child.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Titles are read in child order, which is the on-screen order after layout.
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.text_sort_app_title)).getText().toString());
        }
        return titles;
    }

    private static void touch(View target, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, 10, y, 0);
        target.dispatchTouchEvent(e);
        e.recycle();
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // a frame between moves
    }

    @Test
    public void dragReordersPinsAndBackSavesThem() throws Exception {
        install("com.a", "Alpha");
        install("com.b", "Beta");
        install("com.c", "Gamma");
        // Stored in the order Gamma, Alpha, Beta, with positions 2, 0 and 1.
        PrefUtils.putString("LIST_STICKY_APP", new JsonUtils<List<StickyInfo>>().toJson(asList(
                new StickyInfo("com.c", "com.c.Main", 2),
                new StickyInfo("com.a", "com.a.Main", 0),
                new StickyInfo("com.b", "com.b.Main", 1))));
        ShadowSettings.setCanDrawOverlays(true);
        SortListStickyActivity activity = Robolectric.buildActivity(SortListStickyActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycle_sort_sticky_app);
        // The adapter appears only once the pins have loaded, so the test polls for it.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(asList("Alpha", "Beta", "Gamma"), rows(list));

        // A quick drag of Alpha's handle past both rows below it, in one move.
        int h = list.getChildAt(0).getHeight();
        // Down at mid-height of row 0, a 1 px move to start the drag, then a jump to 11/4 of a row
        // height, three quarters of the way into row 2 and past the middle of both rows below.
        touch(list, MotionEvent.ACTION_DOWN, h / 2);
        touch(list, MotionEvent.ACTION_MOVE, h / 2 + 1);
        touch(list, MotionEvent.ACTION_MOVE, h * 11 / 4);
        touch(list, MotionEvent.ACTION_UP, h * 11 / 4);
        // A second of looper time lets posted work and animations finish before the rows are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(asList("Beta", "Gamma", "Alpha"), rows(list));
        // The dropped row's background is transparent again once the drag ends.
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) list.getChildAt(2).getBackground()).getColor());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Positions are renumbered from the new order: Beta 0, Gamma 1, Alpha 2.
        assertEquals(new JsonUtils<List<StickyInfo>>().toJson(asList(
                new StickyInfo("com.b", "com.b.Main", 0),
                new StickyInfo("com.c", "com.c.Main", 1),
                new StickyInfo("com.a", "com.a.Main", 2))),
                PrefUtils.getString("LIST_STICKY_APP", null));
        Intent passer = shadowOf(app).getNextStartedService();
        assertEquals(ServicePasser.class.getName(), passer.getComponent().getClassName());
        // The flag tells ServicePasser that the pinned list changed.
        assertTrue(passer.getBooleanExtra("LIST_APP_STICKY_CHANGED", false));
    }

    @Test
    public void withoutPinsShowsEmptyMessage() throws Exception {
        SortListStickyActivity activity = Robolectric.buildActivity(SortListStickyActivity.class).setup().get();
        TextView status = activity.findViewById(R.id.text_status_load_sticky_app);
        // The empty message is set only after loading ends, so the test polls for it.
        waitFor(
                () -> status.getText().toString().equals(activity.getString(R.string.text_empty_list)));
        // The progress bar is hidden once loading ends.
        assertEquals(View.GONE, activity.findViewById(R.id.progress_load_list_sticky).getVisibility());
        activity.onBackPressed();
        // Back finishes the screen even when there are no pins to save.
        assertTrue(activity.isFinishing());
    }
}
