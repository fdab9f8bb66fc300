package com.prilaren.startmenu.service;

import android.content.Context;
import android.util.TypedValue;

import com.flipkart.chatheads.ui.ChatHeadConfig;

/**
 * Chat head settings of this app: one round head of HEAD_SIZE_DP, first shown at the given
 * position. Both are given in dp and kept in pixels.
 */
public class CustomChatHeadConfig extends ChatHeadConfig {
    private static final int HEAD_SIZE_DP = 56;

    public CustomChatHeadConfig(Context context, int x, int y) {
        setHeadSize(dpToPx(context, HEAD_SIZE_DP));
        setInitialPosition(dpToPx(context, x), dpToPx(context, y));
    }

    private static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
