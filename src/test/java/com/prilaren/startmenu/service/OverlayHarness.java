package com.prilaren.startmenu.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.prilaren.startmenu.R;
import com.prilaren.startmenu.viewpage.PageListApp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * What the overlay tests share: a bindable StartMenuTopService, installed launcher apps, waiting
 * for background work and reading the overlay's windows and list.
 */
public class OverlayHarness {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Creates the service and hands its binder to every bindService for it.
     */
    public static StartMenuTopService bindableTopService() {
        StartMenuTopService service = Robolectric.buildService(StartMenuTopService.class).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), StartMenuTopService.class), service.onBind(null));
        return service;
    }

    /**
     * Runs a ServicePasser with the given start intent and lets its binding deliver (the clock
     * moves so that a pending frame of the overlay's windows frees the queue).
     */
    public static void runPasser(Intent intent) {
        Robolectric.buildService(ServicePasser.class, intent).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    public static void installLauncher(String pkg, String label) {
        ComponentName cn = new ComponentName(pkg, pkg + ".Main");
        ActivityInfo info = shadowOf(app().getPackageManager()).addActivityIfNotPresent(cn);
        info.nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(cn, filter);
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Adds and expands the head as a tap does, then waits until its page has loaded the list.
     */
    public static PageListApp openPage(StartMenuTopService service) throws InterruptedException {
        service.addChatHead();
        service.toggleArrangement();
        PageListApp page = service.getPageListApp();
        waitFor(() -> list(page).getAdapter() != null);
        return page;
    }

    public static RecyclerView list(PageListApp page) {
        return page.findViewById(R.id.recycle_start_app);
    }

    /**
     * The titles of the rows shown, in order, after laying the list out tall enough for all.
     */
    public static List<String> names(PageListApp page) {
        RecyclerView rv = list(page);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.text_app_title)).getText().toString());
        }
        return names;
    }

    /**
     * The row titled name, from the list laid out by names().
     */
    public static View row(PageListApp page, String name) {
        return list(page).getChildAt(names(page).indexOf(name));
    }

    /**
     * Every window the app has on the window manager.
     */
    public static List<View> windows() {
        WindowManager wm = (WindowManager) app().getSystemService(Application.WINDOW_SERVICE);
        ShadowWindowManagerImpl shadow = Shadow.extract(wm);
        return shadow.getViews();
    }
}
