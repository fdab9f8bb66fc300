// Stand-in for Google Mobile Ads' AdSize: the banner sizes the screens ask for. No ad is ever
// served, so a size is only carried by the AdView that asks for it.
package com.google.android.gms.ads;

/**
 * Banner size of an AdView.
 */
public final class AdSize {
    public static final AdSize BANNER = new AdSize();
    public static final AdSize LARGE_BANNER = new AdSize();
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();

    private AdSize() {
    }
}
