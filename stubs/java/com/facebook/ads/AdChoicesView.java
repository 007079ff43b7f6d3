/* Stand-in for the Facebook Audience Network SDK (not served): banners and native ads "load" at once as labelled views; interstitial and in-stream video ads never fill. */
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class AdChoicesView extends TextView {
    public AdChoicesView(Context context, NativeAd ad, boolean rounded) {
        super(context);
        setText("AdChoices");
    }
}
