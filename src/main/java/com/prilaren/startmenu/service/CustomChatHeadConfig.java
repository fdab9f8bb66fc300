package com.prilaren.startmenu.service;

import android.content.Context;

import com.flipkart.chatheads.ui.ChatHeadConfig;
import com.prilaren.startmenu.utils.Utils;

/**
 * Chat head settings of this app: one round head of HEAD_SIZE_DP, first shown at the given
 * position. Both are given in dp and kept in pixels.
 */
public class CustomChatHeadConfig extends ChatHeadConfig {
    private static final int HEAD_SIZE_DP = 56;

    public CustomChatHeadConfig(Context context, int x, int y) {
        setHeadSize(Math.round(Utils.convertDpToPixel(HEAD_SIZE_DP, context)));
        setInitialPosition(Math.round(Utils.convertDpToPixel(x, context)),
                Math.round(Utils.convertDpToPixel(y, context)));
    }
}
