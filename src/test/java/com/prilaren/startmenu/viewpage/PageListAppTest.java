/*
 * Robolectric tests of the app list page: ordering and pinning with pins saved in PrefUtils, the
 * delayed search, and the row tap and popup menu actions. setUp grants the overlay permission and
 * installs three launcher apps whose names differ in case and accents. It then opens a fresh page
 * on the service, so each test starts from the same four rows, the three installed apps plus
 * "Start Menu". MainThreadPublishFilter posts filter results to the main looper, where the tests
 * wait for them.
 */
package com.prilaren.startmenu.viewpage;

import static com.prilaren.startmenu.service.OverlayHarness.app;
import static com.prilaren.startmenu.service.OverlayHarness.bindableTopService;
import static com.prilaren.startmenu.service.OverlayHarness.installLauncher;
import static com.prilaren.startmenu.service.OverlayHarness.list;
import static com.prilaren.startmenu.service.OverlayHarness.names;
import static com.prilaren.startmenu.service.OverlayHarness.openPage;
import static com.prilaren.startmenu.service.OverlayHarness.row;
import static com.prilaren.startmenu.service.OverlayHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.PopupMenu;

import com.prilaren.startlib.utils.PrefUtils;
import com.prilaren.startmenu.R;
import com.prilaren.startmenu.service.StartMenuTopService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageListAppTest.MainThreadPublishFilter.class)
public class PageListAppTest {
    /**
     * Robolectric's Filter publishes on the calling thread (here the search's Timer); Android
     * publishes on the thread that made the filter, as this does.
     */
    @Implements(Filter.class)
    public static class MainThreadPublishFilter {
        /**
         * The Filter being shadowed, whose protected methods are called reflectively below.
         */
        @RealObject
        private Filter realObject;

        @Implementation
        protected void filter(CharSequence constraint, Filter.FilterListener listener) throws Exception {
            // FilterResults is a protected nested class, so it is loaded by name to state
            // publishResults' parameter type.
            Class<?> resultsClass = Class.forName("android.widget.Filter$FilterResults");
            // Filtering itself still runs at once on the calling thread; only publishing the
            // results is posted.
            Object results = ReflectionHelpers.callInstanceMethod(realObject, "performFiltering",
                    ClassParameter.from(CharSequence.class, constraint));
            new Handler(Looper.getMainLooper()).post(() -> ReflectionHelpers.callInstanceMethod(
                    realObject, "publishResults", ClassParameter.from(CharSequence.class, constraint),
                    ClassParameter.from(resultsClass, results)));
        }
    }

    /**
     * Both fields are set again in setUp before every test.
     */
    private StartMenuTopService service;
    private PageListApp page;

    @Before
    public void setUp() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        installLauncher("com.example.zeta", "Zeta");
        installLauncher("com.example.alpha", "alpha");
        // "Élan" checks that sorting and search fold the accent; "alpha" checks that sorting
        // ignores case.
        installLauncher("com.example.elan", "\u00c9lan");
        service = bindableTopService();
        page = openPage(service);
    }

    private void pin(String name) {
        // Clicking the sticky area toggles the pin, so a second call for the same app unpins it.
        row(page, name).findViewById(R.id.relative_sticky).performClick();
    }

    /**
     * Every launcher app, by name; pins go first in pin order, are saved and hold on a new
     * page, and unpinning puts the app back among the rest.
     */
    @Test
    public void pinnedFirstThenByNameAndPinsHold() throws Exception {
        // Sorted ignoring case and accents: "alpha" comes before "Élan", which comes before "Start
        // Menu".
        assertEquals(Arrays.asList("alpha", "\u00c9lan", "Start Menu", "Zeta"), names(page));
        pin("Zeta");
        pin("alpha");
        // Pins come in pin order, so Zeta leads even though alpha sorts first by name.
        assertEquals(Arrays.asList("Zeta", "alpha", "\u00c9lan", "Start Menu"), names(page));
        assertTrue(PrefUtils.getString("LIST_STICKY_APP", "").contains("com.example.zeta.Main"));

        // Hiding and opening a new page makes the pins load back from the "LIST_STICKY_APP"
        // preference rather than from the old page.
        service.hide();
        page = openPage(service);
        assertEquals(Arrays.asList("Zeta", "alpha", "\u00c9lan", "Start Menu"), names(page));
        pin("Zeta");
        assertEquals(Arrays.asList("alpha", "\u00c9lan", "Start Menu", "Zeta"), names(page));
        // After unpinning, the saved value must not name the package at all.
        assertFalse(PrefUtils.getString("LIST_STICKY_APP", "").contains("com.example.zeta"));
    }

    /**
     * The search waits for a pause in typing, ignores case and accents; clearing restores all.
     */
    @Test
    public void searchIgnoresCaseAndAccentsAndClears() throws Exception {
        ((EditText) page.findViewById(R.id.edt_search)).setText("ELAN");
        // Right after typing, the list still shows all four rows because the search waits for a
        // pause; waitFor then polls for the filtered result.
        assertEquals(4, list(page).getAdapter().getItemCount());
        waitFor(() -> list(page).getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("\u00c9lan"), names(page));

        page.findViewById(R.id.image_clear_search).performClick();
        waitFor(() -> list(page).getAdapter().getItemCount() == 4);
        assertEquals(4, names(page).size());
    }

    /**
     * A tap opens the app and collapses the overlay; the row menu opens details, the Play Store,
     * share and uninstall.
     */
    @Test
    public void tapOpensAppAndRowMenuActions() {
        // Tapping the info area must start Zeta's launcher activity and detach the page.
        row(page, "Zeta").findViewById(R.id.linear_app_info).performClick();
        Intent open = shadowOf(app()).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.zeta", "com.example.zeta.Main"), open.getComponent());
        assertNull(page.getParent());

        int[] items = {R.id.menu_item_detail, R.id.menu_item_gplay, R.id.menu_item_share,
                R.id.menu_item_uninstall};
        String[] actions = {Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Intent.ACTION_VIEW,
                Intent.ACTION_CHOOSER, Intent.ACTION_DELETE};
        for (int i = 0; i < items.length; i++) {
            // Called at the start of each round because every action leaves the page without a
            // parent, as the end of each round checks.
            service.toggleArrangement();
            row(page, "Zeta").findViewById(R.id.relative_ctx_menu).performClick();
            PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
            // The menu item is fed straight to the popup's click listener instead of being tapped
            // on screen.
            shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(items[i]));
            Intent started = shadowOf(app()).getNextStartedActivity();
            assertEquals(actions[i], started.getAction());
            assertNull(page.getParent());
            // Index 2 is share: its chooser intent carries no data URI, so the package check is
            // skipped.
            if (i != 2) {
                assertTrue(started.getDataString().endsWith("com.example.zeta"));
            }
        }
    }
}
