/* Stand-in for the Amazon Mobile Ads SDK (not served): a labelled banner view that "loads" at once; interstitials never fill and report NO_FILL. */
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class AdLayout extends TextView implements Ad {
    private AdListener listener;

    public AdLayout(Context context, AdSize adSize) {
        super(context);
        setText("Amazon ad");
    }

    public void setListener(AdListener adListener) {
        listener = adListener;
    }

    public boolean loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) listener.onAdLoaded(AdLayout.this);
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
