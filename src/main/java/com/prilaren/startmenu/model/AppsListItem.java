package com.prilaren.startmenu.model;

import android.graphics.drawable.Drawable;

/**
 * An app found by the RAM and cache scans.
 */
public class AppsListItem {
    private String packageName;
    private String appName;
    private Drawable icon;
    /**
     * Cache size in bytes.
     */
    private long cacheSize;
    /**
     * -1 until setPid records the app's process; ProgressRunningService kills only a pid other
     * than -1.
     */
    private int pid = -1;

    public AppsListItem(String packageName, String appName, Drawable icon, long cacheSize) {
        this.packageName = packageName;
        this.appName = appName;
        this.icon = icon;
        this.cacheSize = cacheSize;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }
}
