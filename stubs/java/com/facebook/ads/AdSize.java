/* Stand-in for the Facebook Audience Network SDK (not served): banners and native ads "load" at once as labelled views; interstitial and in-stream video ads never fill. */
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(-1, 50);
    public static final AdSize RECTANGLE_HEIGHT_250 = new AdSize(-1, 250);

    public AdSize(int width, int height) {
    }
}
