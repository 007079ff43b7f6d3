/* Stand-in for the InMobi SDK (not served): a labelled banner view that "loads" at once; interstitials never fill and report NO_FILL. */
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

public class InMobiBanner extends TextView {
    private BannerAdListener listener;

    public interface BannerAdListener {
        void onAdLoadSucceeded(InMobiBanner banner);

        void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status);
    }

    public InMobiBanner(Context context, long placementId) {
        super(context);
        setText("InMobi ad");
    }

    public void setListener(BannerAdListener bannerAdListener) {
        listener = bannerAdListener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) listener.onAdLoadSucceeded(InMobiBanner.this);
            }
        });
    }
}
