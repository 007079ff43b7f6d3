/* Stand-in for the Facebook Audience Network SDK (not served): banners and native ads "load" at once as labelled views; interstitial and in-stream video ads never fill. */
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class InstreamVideoAdView extends TextView implements Ad {
    public InstreamVideoAdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    public void setAdListener(InstreamVideoAdListener adListener) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }

    public void destroy() {
    }
}
