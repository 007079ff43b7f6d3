/* Stand-in for the Millennial Media SDK (not served): an inline request puts a labelled view in its container and "loads" at once; interstitials never fill. */
package com.millennialmedia;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

public class InlineAd {
    private final ViewGroup container;
    private InlineListener listener;

    public interface InlineListener {
        void onRequestSucceeded(InlineAd inlineAd);

        void onRequestFailed(InlineAd inlineAd, InlineErrorStatus errorStatus);
    }

    public static class InlineErrorStatus {
        public String getDescription() {
            return "No ad";
        }
    }

    public static class AdSize {
        public static final AdSize BANNER = new AdSize();
        public static final AdSize MEDIUM_RECTANGLE = new AdSize();
    }

    public static class InlineAdMetadata {
        public InlineAdMetadata setAdSize(AdSize adSize) {
            return this;
        }
    }

    private InlineAd(ViewGroup container) {
        this.container = container;
    }

    public static InlineAd createInstance(String placementId, ViewGroup container) throws MMException {
        if (container == null) throw new MMException("no container");
        return new InlineAd(container);
    }

    public void setListener(InlineListener inlineListener) {
        listener = inlineListener;
    }

    public void request(InlineAdMetadata metadata) {
        TextView label = new TextView(container.getContext());
        label.setText("Millennial Media ad");
        container.addView(label);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) listener.onRequestSucceeded(InlineAd.this);
            }
        });
    }
}
