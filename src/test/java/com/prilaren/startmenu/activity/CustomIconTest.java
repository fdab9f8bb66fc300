/*
 * Drives the custom-icon dialog end to end: it picks the third icon and a border, confirms with
 * done, and checks the saved preferences, the PNG written to storage, and that a reopened dialog
 * marks the saved icon. It then starts the overlay service and checks that the chat head draws a
 * bitmap as wide as the dialog's preview. The PNG is the one piece of state left on disk between
 * tests, so tearDown removes it and then each parent folder that becomes empty. checked() reads
 * which grid row shows its check mark, so the main looper is idled first so that the rows are
 * bound.
 */
package com.prilaren.startmenu.activity;

import static com.prilaren.startmenu.service.OverlayHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.flipkart.chatheads.ui.ChatHead;
import com.prilaren.startlib.utils.PrefUtils;
import com.prilaren.startmenu.R;
import com.prilaren.startmenu.service.StartMenuTopService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CustomIconTest {

    /**
     * A relative path, so it resolves against the test process's working directory; the assertion
     * after done expects the dialog to have written a non-empty file here.
     */
    private static final File PNG = new File("mnt/sdcard/SFast/Temp/overlayicon.png");

    @After
    public void tearDown() {
        // File.delete returns false on a missing file or a non-empty folder, so the loop stops at
        // the first folder that still holds something, or at the path's top, whose parent is null.
        // A run that never wrote the PNG deletes nothing.
        for (File f = PNG; f != null && f.delete(); f = f.getParentFile()) {
            // the PNG, then its folders while they are empty
        }
    }

    /**
     * Returns the last adapter position whose check image is visible, or -1 when none is. It asks
     * for the view holder of every position, so every row must be bound, or the itemView access
     * throws a NullPointerException.
     */
    private static int checked(RecyclerView grid) {
        int found = -1;
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View row = grid.findViewHolderForAdapterPosition(i).itemView;
            if (row.findViewById(R.id.image_overlay_check).getVisibility() == View.VISIBLE) {
                found = i;
            }
        }
        return found;
    }

    @Test
    public void doneSavesIconAndBorderThatTheChatHeadShows() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        DialogCustomIconActivity activity =
                Robolectric.buildActivity(DialogCustomIconActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_list_icon);
        ShadowLooper.idleMainLooper();
        // Six icons are offered, and position 0 is checked while no choice is saved.
        assertEquals(6, grid.getAdapter().getItemCount());
        assertEquals(0, checked(grid)); // the default santa claus icon

        // Child 2 is adapter position 2, as the checked() assertion below confirms.
        grid.getChildAt(2).findViewById(R.id.image_icon_overlay).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2, checked(grid));
        ImageView preview = activity.findViewById(R.id.image_overlay_review);
        // The preview's image is set after the click returns, so the test polls for it before
        // asserting.
        waitFor(() -> preview.getDrawable() != null);
        assertNotNull(preview.getDrawable()); // the picked asset loaded
        activity.findViewById(R.id.img_border_check_3).performClick();
        ShadowLooper.idleMainLooper(); // ButterKnife takes one click per main-loop turn
        activity.findViewById(R.id.text_btn_done).performClick();

        // The icon preference holds the picked item's asset URI, and the border preference holds
        // the colour string of the clicked border view.
        assertEquals("file:///android_asset/overlay/ic_overlay_grape.png",
                PrefUtils.getString("OVERLAY_SELECTED", null));
        assertEquals("#8E44AD", PrefUtils.getString("BORDER_SELECTED", null));
        assertTrue(activity.isFinishing());
        assertTrue(PNG.length() > 0);
        // A new dialog instance reads the saved choice back, so this checks what was persisted
        // rather than the first activity's in-memory state.
        RecyclerView again = Robolectric.buildActivity(DialogCustomIconActivity.class).setup().get()
                .findViewById(R.id.recycler_list_icon);
        ShadowLooper.idleMainLooper();
        assertEquals(2, checked(again)); // reopened on the saved icon

        // Storage write is granted before the service is built and addChatHead runs, so the chat
        // head is set up with that grant in place.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StartMenuTopService service = Robolectric.buildService(StartMenuTopService.class).create().get();
        service.addChatHead();
        ShadowWindowManagerImpl wm = (ShadowWindowManagerImpl) shadowOf(
                (WindowManager) app.getSystemService(Context.WINDOW_SERVICE));
        // The view added last to the shadow window manager is taken as the chat head, so this
        // relies on addChatHead adding it last.
        ChatHead<?> head = (ChatHead<?>) wm.getViews().get(wm.getViews().size() - 1);
        // Equal widths tie the chat head's bitmap to the image the dialog previewed.
        assertEquals(preview.getWidth(),
                ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
    }
}
