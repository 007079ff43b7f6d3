/* Stand-in for the InMobi SDK (not served): a labelled banner view that "loads" at once; interstitials never fill and report NO_FILL. */
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InMobiInterstitial {
    private InterstitialAdListener2 listener;

    public interface InterstitialAdListener2 {
        void onAdLoadSucceeded(InMobiInterstitial interstitial);

        void onAdLoadFailed(InMobiInterstitial interstitial, InMobiAdRequestStatus status);

        void onAdDismissed(InMobiInterstitial interstitial);
    }

    public InMobiInterstitial(Context context, long placementId, InterstitialAdListener2 interstitialAdListener) {
        listener = interstitialAdListener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) listener.onAdLoadFailed(InMobiInterstitial.this, new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL));
            }
        });
    }

    public boolean isReady() {
        return false;
    }

    public void show() {
    }
}
