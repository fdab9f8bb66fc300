/*
 * Gives a view press feedback. It shrinks to 90% while touched and returns to full size on release
 * or cancel. Only the release is passed on to the listener, together with its MotionEvent.
 */
package com.prilaren.startmenu.utils;

import android.view.MotionEvent;
import android.view.View;

import com.prilaren.startmenu.listener.OnCustomClickListener;

public class ViewUtils {
    private static final float PRESSED_SCALE = 0.9f;

    /**
     * A press shrinks the view; the release restores it and reports the click to listener. A
     * cancelled touch only restores it.
     */
    public void setOnCustomTouchViewScale(View view, final OnCustomClickListener listener) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getActionMasked strips the pointer index, so MOVE and secondary-pointer actions
                // fall through and change nothing.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setScaleX(PRESSED_SCALE);
                        v.setScaleY(PRESSED_SCALE);
                        break;
                    case MotionEvent.ACTION_UP:
                        v.setScaleX(1f);
                        v.setScaleY(1f);
                        if (listener != null) {
                            listener.OnCustomClick(v, event);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        v.setScaleX(1f);
                        v.setScaleY(1f);
                        break;
                }
                // Returning true consumes every event, ACTION_DOWN included, which keeps the later
                // UP and CANCEL coming here; it also keeps the view's own click handling from
                // running.
                return true;
            }
        });
    }
}
