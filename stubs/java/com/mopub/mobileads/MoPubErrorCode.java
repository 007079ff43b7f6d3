/* Stand-in for the MoPub SDK (not served): a labelled banner view that "loads" at once; interstitials never fill and report NO_FILL. */
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL
}
