package com.prilaren.startmenu.listener;

import android.view.MotionEvent;
import android.view.View;

/**
 * Click reported by ViewUtils.setOnCustomTouchViewScale, with the release event.
 */
public interface OnCustomClickListener {
    void OnCustomClick(View v, MotionEvent event);
}
