/* Stand-in for the Facebook Audience Network SDK (not served): banners and native ads "load" at once as labelled views; interstitial and in-stream video ads never fill. */
package com.facebook.ads;

import java.util.HashSet;
import java.util.Set;

public class AdSettings {
    private static final Set<String> testDevices = new HashSet<String>();

    public static void addTestDevice(String deviceIdHash) {
        testDevices.add(deviceIdHash);
    }
}
