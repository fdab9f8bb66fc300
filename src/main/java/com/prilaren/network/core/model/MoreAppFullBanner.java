package com.prilaren.network.core.model;

/**
 * The app shown as a full-screen banner for a locale; banner is the image URL.
 */
public class MoreAppFullBanner {
    private String packageName;
    private String appName;
    private String banner;

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getBanner() {
        return banner;
    }
}
