/*
 * Names the user actions that can be tracked, grouped by area: the main screen with its left menu,
 * settings, the overlay, and RAM optimization.
 */
package com.privoza.firebasetrackerlib;

/**
 * Ordinals follow declaration order, so inserting a constant mid-list shifts the ordinal of every
 * constant after it.
 */
public enum TrackActions {
    /**
     * Main app
     */
    CLICK_ACTIVE_OVERLAY, CLICK_OPTIMIZE_RAM, CLICK_EASY_UNINSTALL, CLICK_SHOW_ADS, CLICK_RATE_US,
    LEFT_EASY_UNINSTALL, LEFT_OPTIMIZE_RAM, LEFT_RATE_US, LEFT_SETTINGS, LEFT_MORE_APPS,
    /**
     * Setting
     */
    SETTING_CUSTOM_OVERLAY_ICON, SETTING_SORT_ITEMS, SETTINGS_RATE_US,
    /**
     * Overlay
     */
    OVERLAY_TOUCH_OPEN_BUTTON_ON_SCREEN,
    /**
     * Overlay quick actions, which follow the open-button touch listed above.
     */
    OVERLAY_WIFI, OVERLAY_FLASHLIGHT, OVERLAY_HOME, OVERLAY_OPEN_MAIN_APP,
    OVERLAY_CLICK_STICK, OVERLAY_CLICK_RAM_CLEANER, OVERLAY_LAUNCH_APP, OVERLAY_SHARE_APP, OVERLAY_OPEN_CH_PLAY,
    /**
     * Optimize RAM
     */
    OPTIMIZE_CLICK_SCAN, OPTIMIZE_SUCCESS, OPTIMIZE_RESULT_RATE_US
}
