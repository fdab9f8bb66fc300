package com.prilaren.network.core.model;

/**
 * One app of the server's catalog: the suggestion for a locale, or one entry of ListMoreApp.
 */
public class MoreAppSuggest {
    private String packageName;
    private String appName;
    private String icon;

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getIcon() {
        return icon;
    }
}
