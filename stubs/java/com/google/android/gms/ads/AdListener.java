/* Stand-in for the Google Play services ads SDK (not served): a labelled view that loads no real ads. */
package com.google.android.gms.ads;

/** Load results of an AdView or InterstitialAd; every method does nothing unless overridden. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
