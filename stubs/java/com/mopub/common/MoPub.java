/* Stand-in for the MoPub SDK (not served): a labelled banner view that "loads" at once; interstitials never fill and report NO_FILL. */
package com.mopub.common;

public class MoPub {
    public enum LocationAwareness { NORMAL, TRUNCATED, DISABLED }

    public static void setLocationAwareness(LocationAwareness value) {
        
    }

    public static void setLocationPrecision(int value) {
        
    }
}
