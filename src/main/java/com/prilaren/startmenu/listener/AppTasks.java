package com.prilaren.startmenu.listener;

/**
 * The actions a row of the app list can ask for.
 */
public enum AppTasks {
    OPEN_APP,
    STICKY_APP,
    DETAIL_APP,
    UNINSTALL_APP,
    SHARE_APP,
    OPEN_PLAY_STORE
}
