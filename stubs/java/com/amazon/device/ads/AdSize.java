/* Stand-in for the Amazon Mobile Ads SDK (not served): a labelled banner view that "loads" at once; interstitials never fill and report NO_FILL. */
package com.amazon.device.ads;

public class AdSize {
    public static final AdSize SIZE_320x50 = new AdSize(320, 50);
    public static final AdSize SIZE_300x250 = new AdSize(300, 250);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
