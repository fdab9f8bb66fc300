package com.prilaren.startmenu.utils;

import android.content.Context;
import android.view.View;

/**
 * Flips between two views stacked in one place, like the two faces of a card, by turning them
 * about the Y axis.
 */
public class FlipAnimator {
    private static final long HALF_DURATION = 150;

    /**
     * With showBack true the front turns away to 90 degrees and the back turns in from -90 to 0;
     * with false the back turns away and the front turns in. The face turned away ends hidden at
     * zero rotation, the other visible. A new flip of the same views cancels one still running.
     */
    public static void flipView(Context context, View back, View front, boolean showBack) {
        final View out = showBack ? front : back;
        final View in = showBack ? back : front;
        // A camera far from the view keeps the turning face from stretching over its neighbours.
        float distance = 8000 * context.getResources().getDisplayMetrics().density;
        out.setCameraDistance(distance);
        in.setCameraDistance(distance);
        out.animate().cancel();
        in.animate().cancel();

        out.setRotationY(0f);
        out.setVisibility(View.VISIBLE);
        in.setRotationY(-90f);
        in.setVisibility(View.INVISIBLE);
        out.animate().rotationY(90f).setDuration(HALF_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                out.setVisibility(View.INVISIBLE);
                out.setRotationY(0f);
                in.setVisibility(View.VISIBLE);
                in.animate().rotationY(0f).setDuration(HALF_DURATION);
            }
        });
    }
}
