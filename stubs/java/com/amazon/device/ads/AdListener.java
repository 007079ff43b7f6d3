/* Stand-in for the Amazon Mobile Ads SDK (not served): a labelled banner view that "loads" at once; interstitials never fill and report NO_FILL. */
package com.amazon.device.ads;

public interface AdListener {
    void onAdLoaded(Ad ad);

    void onAdFailedToLoad(Ad ad, AdError error);

    void onAdDismissed(Ad ad);
}
