/*
 * Robolectric tests of the helpers: ListAppAdapter's search filter, the JsonUtils round trip of
 * StickyInfo pins, DoTask's thread hand-off, AsyncTaskLoader cancellation and the ShareUtils
 * chooser. The asynchronous ones finish through await, which polls a one-element boolean array
 * that a callback sets.
 */
package com.prilaren.startmenu.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Filter;

import com.google.gson.reflect.TypeToken;
import com.prilaren.startmenu.adapter.ListAppAdapter;
import com.prilaren.startmenu.listener.AsyncCallBack;
import com.prilaren.startmenu.listener.ITaskBackground;
import com.prilaren.startmenu.model.AppInfo;
import com.prilaren.startmenu.model.StickyInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The helpers the screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /** Idles the main looper until the condition holds, for at most 5 s. */
    private static void await(boolean[] done) throws InterruptedException {
        // 500 rounds of a 10 ms sleep give the 5 s cap. Idling each round lets main-looper
        // callbacks that set the flag run, and the sleep gives background threads time.
        for (int i = 0; i < 500 && !done[0]; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // Fails the test on timeout instead of letting it go on with stale results.
        assertTrue(done[0]);
    }

    /**
     * Only the name is set; search matches on it, and every other field keeps its default.
     */
    private static AppInfo app(String name) {
        AppInfo ai = new AppInfo();
        ai.setAppName(name);
        return ai;
    }

    /**
     * The flag is a one-element array so the anonymous listener can set it. The count passed to
     * onFilterComplete is ignored, and the adapter's item count is read once results are
     * published.
     */
    private static int filter(ListAppAdapter adapter, String query) throws InterruptedException {
        final boolean[] done = {false};
        adapter.getFilter().filter(query, new Filter.FilterListener() {
            @Override
            public void onFilterComplete(int count) {
                done[0] = true;
            }
        });
        await(done);
        return adapter.getItemCount();
    }

    @Test
    public void searchIgnoresCaseAndAccents() throws InterruptedException {
        // Names with Vietnamese tone marks and "Đ" check that a plain query such as "dong ho"
        // still matches. "Camera" makes the empty-query total three.
        ListAppAdapter adapter = new ListAppAdapter(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Arrays.asList(app("Tiếng Việt"), app("Đồng hồ"), app("Camera"))), null);
        assertEquals(1, filter(adapter, "tieng viet"));
        assertEquals(1, filter(adapter, "TIẾNG"));
        assertEquals(1, filter(adapter, "dong ho"));
        // A query longer than any name must match nothing.
        assertEquals(0, filter(adapter, "dong hoa"));
        assertEquals(3, filter(adapter, ""));
    }

    @Test
    public void pinsAreWrittenAndReadBackInIndexOrder() {
        // Two pins share the package "b.pkg", so only the launcher class and index tell them apart
        // after the round trip.
        List<StickyInfo> pins = Arrays.asList(new StickyInfo("a.pkg", "a.pkg.Main", 0),
                new StickyInfo("b.pkg", "b.pkg.Launch", 1), new StickyInfo("b.pkg", "b.pkg.Other", 2));
        String json = new JsonUtils<List<StickyInfo>>().toJson(pins);
        // The anonymous TypeToken subclass keeps the generic type List<StickyInfo>. Without it
        // Gson would not know to build StickyInfo elements.
        List<StickyInfo> back = new JsonUtils<List<StickyInfo>>().fromJson(json,
                new TypeToken<List<StickyInfo>>() {
                }.getType());
        assertEquals(3, back.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(i, back.get(i).getIndex());
            assertEquals(pins.get(i).getPackageName(), back.get(i).getPackageName());
            assertEquals(pins.get(i).getLauncherClass(), back.get(i).getLauncherClass());
        }
    }

    @Test
    public void backgroundWorkRunsOffTheMainLooperThenCompletesOnIt() throws InterruptedException {
        final List<String> steps = new ArrayList<>();
        final boolean[] done = {false};
        // Each callback records which looper it ran on; the odd strings name the wrong-thread
        // case, so a failure shows which step ran where.
        DoTask.getInstance().workBackground(new ITaskBackground() {
            @Override
            public void doingBackground(boolean isCancelled) {
                assertFalse(isCancelled);
                steps.add(Looper.myLooper() == Looper.getMainLooper() ? "bg on main" : "bg");
            }

            @Override
            public void onCompleted() {
                steps.add(Looper.myLooper() == Looper.getMainLooper() ? "done" : "done off main");
                done[0] = true;
            }
        });
        await(done);
        // Both the order and the threads are checked: background work first off the main looper,
        // then completion on it.
        assertEquals(Arrays.asList("bg", "done"), steps);
    }

    /**
     * A task cancelled before its background work starts ends quietly on the main thread.
     */
    @Test
    public void taskCancelledBeforeItRunsEndsQuietly() {
        AsyncTaskLoader loader = new AsyncTaskLoader();
        // This executor discards the task, so the background work never starts before the cancel.
        loader.executeOnExecutor(command -> {
        }, new AsyncCallBack());
        loader.cancel(true);
        // Idling the main looper runs whatever the cancellation posted there; the test passes if
        // nothing throws.
        ShadowLooper.idleMainLooper();
        assertTrue(loader.isCancelled());
    }

    @Test
    public void shareAppSendsTheTextThroughTheChooser() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new ShareUtils().shareApp(activity, "Subject", "Look at this app");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT, and that inner intent carries
        // the type and texts.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Subject", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Look at this app", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
