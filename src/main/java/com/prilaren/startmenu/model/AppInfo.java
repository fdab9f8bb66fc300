/*
 * Mutable record of one launchable app entry, filled field by field through setters. The sticky
 * flag and stickyIndex hold whether the entry is pinned and where it goes among the pins. dump
 * writes the whole record to the log as one line.
 */
package com.prilaren.startmenu.model;

import android.graphics.drawable.Drawable;

import com.prilaren.startmenu.utils.Lo;

/**
 * One launcher activity of an installed app. A package with two launcher activities gives two
 * entries, told apart by launcherClass.
 */
public class AppInfo {
    /**
     * Tag for every line dump writes, through Lo.
     */
    private static final String TAG = "StartMenuTAG_AppInfo";
    private String packageName;
    private String launcherClass;
    private String appName;
    private Drawable appIcon;
    /**
     * versionName and versionCode have no getters, so dump is their only reader shown.
     */
    private String versionName;
    private int versionCode;
    /**
     * True for apps that came with the system image rather than being installed by the user.
     */
    private boolean systemApp;
    private boolean sticky;
    /**
     * Pinned apps are listed by this index, lowest first.
     */
    private int stickyIndex;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getLauncherClass() {
        return launcherClass;
    }

    public void setLauncherClass(String launcherClass) {
        this.launcherClass = launcherClass;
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

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public boolean isSystemApp() {
        return systemApp;
    }

    public void setSystemApp(boolean systemApp) {
        this.systemApp = systemApp;
    }

    public boolean isSticky() {
        return sticky;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    public int getStickyIndex() {
        return stickyIndex;
    }

    public void setStickyIndex(int stickyIndex) {
        this.stickyIndex = stickyIndex;
    }

    /**
     * Logs every field through Lo.
     */
    public void dump() {
        // For an app named Notes this logs something like "[Notes]
        // com.example.notes/com.example.notes.Main version 1.2 (12) system false sticky true index
        // 0". A field that was never set prints as "null", or as 0 or false for the number and
        // boolean fields.
        Lo.d(TAG, "[" + appName + "] " + packageName + "/" + launcherClass
                + " version " + versionName + " (" + versionCode + ")"
                + " system " + systemApp + " sticky " + sticky + " index " + stickyIndex);
    }
}
