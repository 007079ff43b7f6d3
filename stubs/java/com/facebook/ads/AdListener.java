/* Stand-in for the Facebook Audience Network SDK (not served): banners and native ads "load" at once as labelled views; interstitial and in-stream video ads never fill. */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
