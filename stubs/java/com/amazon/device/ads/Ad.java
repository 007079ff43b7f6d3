/* Stand-in for the Amazon Mobile Ads SDK (not served): a labelled banner view that "loads" at once; interstitials never fill and report NO_FILL. */
package com.amazon.device.ads;

/** What a listener is told about: an AdLayout or an InterstitialAd. */
public interface Ad {
}
