// Stand-in for the chat-head library's WindowManagerContainer: puts the heads and the expanded
// view on the WindowManager as overlay windows and takes them all off in destroy().
package com.flipkart.chatheads.ui.container;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the overlay windows of one DefaultChatHeadManager.
 */
public class WindowManagerContainer {
    private final WindowManager windowManager;
    private final List<View> views = new ArrayList<>();

    public WindowManagerContainer(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Shows view as an overlay window with its top-left corner at x, y. Only a focusable window
     * takes key input (the expanded view's search box needs it); a head lets it pass.
     */
    public void addView(View view, int x, int y, int width, int height, boolean focusable) {
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height, type,
                focusable ? 0 : WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = x;
        params.y = y;
        windowManager.addView(view, params);
        views.add(view);
    }

    public void removeView(View view) {
        if (views.remove(view)) {
            windowManager.removeView(view);
        }
    }

    /**
     * Puts the window of view above the others by adding it again.
     */
    public void bringToFront(View view) {
        windowManager.removeViewImmediate(view);
        windowManager.addView(view, view.getLayoutParams());
    }

    /**
     * Takes every window of this container off the screen.
     */
    public void destroy() {
        for (View view : views) {
            windowManager.removeView(view);
        }
        views.clear();
    }
}
