/* Stand-in for the Millennial Media SDK (not served): an inline request puts a labelled view in its container and "loads" at once; interstitials never fill. */
package com.millennialmedia;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private InterstitialListener listener;

    public interface InterstitialListener {
        void onLoaded(InterstitialAd interstitialAd);

        void onLoadFailed(InterstitialAd interstitialAd, InterstitialErrorStatus errorStatus);

        void onClosed(InterstitialAd interstitialAd);
    }

    public static class InterstitialErrorStatus {
        public String getDescription() {
            return "No ad";
        }
    }

    public static class InterstitialAdMetadata {
    }

    public static InterstitialAd createInstance(String placementId) throws MMException {
        return new InterstitialAd();
    }

    public void setListener(InterstitialListener interstitialListener) {
        listener = interstitialListener;
    }

    public void load(Context context, InterstitialAdMetadata metadata) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) listener.onLoadFailed(InterstitialAd.this, new InterstitialErrorStatus());
            }
        });
    }

    public boolean isReady() {
        return false;
    }

    public void show(Context context) throws MMException {
        throw new MMException("not loaded");
    }
}
