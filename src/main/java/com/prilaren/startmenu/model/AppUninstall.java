package com.prilaren.startmenu.model;

import android.graphics.drawable.Drawable;

/**
 * A user-installed app on the uninstall screen. check is the row's selection, kept here so it
 * survives filtering and view recycling.
 */
public class AppUninstall {
    private String packageName;
    private String appName;
    private Drawable appIcon;
    private String versionName;
    /**
     * Total size in bytes.
     */
    private long size;
    /**
     * Last install or update time, in epoch milliseconds.
     */
    private long timeInstalled;
    private boolean check;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getTimeInstalled() {
        return timeInstalled;
    }

    public void setTimeInstalled(long timeInstalled) {
        this.timeInstalled = timeInstalled;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
