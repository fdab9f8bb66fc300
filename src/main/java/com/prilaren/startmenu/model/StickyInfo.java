package com.prilaren.startmenu.model;

/**
 * A pinned app: its package, the launcher activity that was pinned, and its place among the pins.
 * Gson keeps a list of these, field by field, as JSON under the preference LIST_STICKY_APP.
 */
public class StickyInfo {
    private String packageName;
    private String launcherClass;
    /**
     * Pins are listed by this index, lowest first.
     */
    private int index;

    public StickyInfo(String packageName, String launcherClass, int index) {
        this.packageName = packageName;
        this.launcherClass = launcherClass;
        this.index = index;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getLauncherClass() {
        return launcherClass;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
