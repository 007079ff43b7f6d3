/*
 * Loads Millennial Media inline ads and interstitials through one lazily created instance whose
 * first getInstance call initializes the SDK with the given Activity. mmediaInlineAds puts a new
 * RelativeLayout container into the caller's layout, lets the SDK render into it and requests an
 * ad; success reveals the layout and an optional close button on mHandler's thread, while a
 * failure detaches the container and reports every argument to the AdSwitchListner's
 * onInlineAdError. Interstitials are split into steps: loadMmediaInterstitial only loads,
 * interstitialShow shows a ready ad or reloads and reports a show error, and onClosed reloads at
 * once. setAdSwitchListner must run before any load, since every failure path calls the listener.
 */
package com.application.worldnewslive24.AdsUtil;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.application.worldnewslive24.util.Const;
import com.application.worldnewslive24.util.InterstitialFlag;
import com.application.worldnewslive24.util.LogUtil;
import com.application.worldnewslive24.util.PreferencesUtils;
import com.millennialmedia.InlineAd;
import com.millennialmedia.InterstitialAd;
import com.millennialmedia.MMSDK;

import java.util.ArrayList;

/**
 * AdSwitcher の adswitch code "3"。SDK は最初の getInstance に渡された Activity で初期化する。
 * インライン広告は SDK が中身を描くコンテナ（RelativeLayout）を layout に置いて要求する。
 */
public class MmediaUtil {
    /**
     * Single shared instance; creating it is also when MMSDK is initialized.
     */
    private static MmediaUtil instance = null;

    private final static String TAG = "MmediaUtil";

    private static final String InlinePlacementId = "YOUR_MMEDIA_INLINE_PLACEMENT_ID";
    private static final String InterstitialPlacementId = "YOUR_MMEDIA_INTERSTITIAL_PLACEMENT_ID";

    private InlineAd mInlineAd;
    private RelativeLayout mInlineAdContainer;
    private InterstitialAd mInterstitialAd;
    /**
     * new Handler() binds to the Looper of the thread making the first getInstance call and throws
     * without one; every posted UI change and interstitial show runs on that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Tags of list positions already requested, added at request time rather than on success and
     * cleared only by initMMAdLoadList.
     */
    private ArrayList<String> mAdLoadList = new ArrayList<String>();

    /**
     * Appear only in logs; the post-increment logs the old value, so the first request logs 0.
     */
    private int reqInterstitialCount = 0;
    private int reqInlineCount = 0;

    private AdSwitchListner mAdSwitchListner = null;

    /**
     * instance is assigned before MMSDK.initialize, so a failing initialize is logged once and not
     * retried on later calls.
     */
    public static MmediaUtil getInstance(Activity activity) {
        if (instance == null) {
            instance = new MmediaUtil();
            try {
                MMSDK.initialize(activity);
            } catch (Exception e) {
                if (e != null) {
                    LogUtil.d(TAG, e.toString());
                }
            }
        }
        return instance;
    }

    /**
     * After clearing, each position requests again on its next mmediaInlineAds call even if
     * mInlineAd is still set.
     */
    public void initMMAdLoadList() {
        mAdLoadList.clear();
    }

    /**
     * Load failures, show failures and caught exceptions all call this listener, so set it before
     * the first load.
     */
    public void setAdSwitchListner(AdSwitchListner listener) {
        mAdSwitchListner = listener;
    }

    /*
    -----------------------------------------------------------------------
    Inline広告
    -----------------------------------------------------------------------
     */

    public synchronized void mmediaInlineAds(final String flag, final String adkind, final String listpositiontag, final Context context, final RelativeLayout layout, final ImageView removeBtn) {
        try {
            // Requests unless this tag was recorded and an InlineAd exists: tag "4" requests once
            // and is then skipped while mInlineAd is non-null, and tag "0" requests on every call.
            if (!mAdLoadList.contains(listpositiontag) || mInlineAd == null || listpositiontag.equals("0")) {
                LogUtil.d("広告表示箇所 mmediaInlineAds=>" + "  listpositiontag => " + listpositiontag);
                AdSwitcher.getInstance().destroyAdView();

                // The container is added to layout before the request because the SDK draws the ad
                // into it; keeping it in a field lets the catch block detach it if a later step
                // throws.
                final RelativeLayout container = new RelativeLayout(context);
                mInlineAdContainer = container;
                layout.addView(container);

                // The InlineAd is bound to this container; AdSwitcher.destroyAdView has already
                // run, so the previous ad is replaced only after that call.
                mInlineAd = InlineAd.createInstance(InlinePlacementId, container);
                mInlineAd.setListener(new InlineAd.InlineListener() {
                    @Override
                    public void onRequestSucceeded(InlineAd inlineAd) {
                        LogUtil.d(TAG, "onRequestSucceeded");
                        // The thread only posts to mHandler, so the visibility and button changes
                        // below run on the handler's thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        layout.setVisibility(View.VISIBLE);
                                        if (removeBtn != null) {
                                            // addView throws for a child that already has a
                                            // parent, so the close button is detached first and
                                            // then placed over the ad.
                                            ViewGroup parentRemoveView = (ViewGroup) removeBtn.getParent();
                                            if (parentRemoveView != null) {
                                                parentRemoveView.removeView(removeBtn);
                                            }
                                            layout.addView(removeBtn);
                                            removeBtn.setVisibility(View.VISIBLE);
                                            // Close hides the layout and the button; the container
                                            // stays attached inside the hidden layout.
                                            removeBtn.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    layout.setVisibility(View.GONE);
                                                    removeBtn.setVisibility(View.GONE);
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        }).start();
                    }

                    @Override
                    public void onRequestFailed(InlineAd inlineAd, InlineAd.InlineErrorStatus errorStatus) {
                        // SDK のスレッドから来ることがあるので、ビューの操作は mHandler 上で行う
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Uses the captured container rather than the field, so a failure
                                // arriving after a newer call has replaced mInlineAdContainer
                                // still removes the container of this request.
                                ViewGroup parentViewGroup = (ViewGroup) container.getParent();
                                if (parentViewGroup != null) {
                                    parentViewGroup.removeView(container);
                                }
                                mAdSwitchListner.onInlineAdError(flag, adkind, listpositiontag, context, layout, removeBtn, container);
                            }
                        });
                        if (errorStatus != null) {
                            LogUtil.d(TAG, "onRequestFailed " + errorStatus.getDescription());
                        }
                    }
                });

                InlineAd.InlineAdMetadata metadata = new InlineAd.InlineAdMetadata();
                // adkind "0" requests the BANNER size; any other value requests MEDIUM_RECTANGLE.
                if (adkind.equals("0")) {
                    metadata.setAdSize(InlineAd.AdSize.BANNER);
                } else {
                    metadata.setAdSize(InlineAd.AdSize.MEDIUM_RECTANGLE);
                }
                mInlineAd.request(metadata);
                LogUtil.d(TAG, "mInlineAd.request() count => " + reqInlineCount++);
                // The tag is recorded right after request, so a request that later fails still
                // makes the same tag skip while mInlineAd is set.
                mAdLoadList.add(listpositiontag);
            }
        } catch (Exception e) {
            // Falls back to the field because the catch may run before or after the container was
            // stored; if the exception came from creating the container, the field still holds the
            // previous one.
            if (mInlineAdContainer != null) {
                ViewGroup pv = (ViewGroup) mInlineAdContainer.getParent();
                if (pv != null) {
                    pv.removeView(mInlineAdContainer);
                }
            }
            mAdSwitchListner.onInlineAdError(flag, adkind, listpositiontag, context, layout, removeBtn, mInlineAdContainer);
            if (e != null) {
                LogUtil.d(TAG, e.toString());
            }
        }
    }

    /*
    -----------------------------------------------------------------------
    Interstitial広告
    -----------------------------------------------------------------------
     */

    public synchronized void loadMmediaInterstitial(final String flag, final Activity activity) {

        // A non-empty "AD" preference disables interstitials; a missing key reads as "" and
        // loading proceeds.
        final String on = PreferencesUtils.getPreferences(activity, "AD", "");

        if (on.equals("")) {
            try {
                // Flag stays 0 while loading and becomes 1 only inside interstitialShow, right
                // before show.
                InterstitialFlag.getInstance().setmInterstitialShowFlag(0);

                AdSwitcher.getInstance().destroyInterstitial();
                mInterstitialAd = InterstitialAd.createInstance(InterstitialPlacementId);

                mInterstitialAd.setListener(new InterstitialAd.InterstitialListener() {
                    @Override
                    public void onLoaded(InterstitialAd interstitialAd) {
                        LogUtil.d(TAG, "onLoaded");
                        Const.RANDAMRATE = 0;
                        PreferencesUtils.setPreferences(activity, "COUNT", 0);
                    }

                    @Override
                    public void onLoadFailed(InterstitialAd interstitialAd, InterstitialAd.InterstitialErrorStatus errorStatus) {
                        InterstitialFlag.getInstance().setmInterstitialShowFlag(0);
                        // The listener call is posted to mHandler so it runs on the handler's
                        // thread, whichever thread reports the failure.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mAdSwitchListner.onInterstitialAdError(flag, activity);
                            }
                        });
                        if (errorStatus != null) {
                            LogUtil.d(TAG, "onLoadFailed " + errorStatus.getDescription());
                        }
                    }

                    @Override
                    public void onClosed(InterstitialAd interstitialAd) {
                        LogUtil.d(TAG, "onClosed");
                        InterstitialFlag.getInstance().setmInterstitialShowFlag(0);
                        // Reloading right after close means the next interstitialShow can usually
                        // find a ready ad without waiting.
                        if (mInterstitialAd != null) {
                            mInterstitialAd.load(activity, new InterstitialAd.InterstitialAdMetadata());
                        }
                    }
                });

                mInterstitialAd.load(activity, new InterstitialAd.InterstitialAdMetadata());
                LogUtil.d(TAG, "mMmediaInterstitialAd.load() count => " + reqInterstitialCount++);
            } catch (Exception e) {
                mAdSwitchListner.onInterstitialAdError(flag, activity);
                if (e != null) {
                    LogUtil.d(TAG, e.toString());
                }
            }
        }
    }

    /**
     * True only when an interstitial exists and the SDK reports it ready to show.
     */
    private boolean isInterstitialPrepared() {
        return (mInterstitialAd != null && mInterstitialAd.isReady());
    }

    /**
     * Three cases: no interstitial yet starts a load with nothing shown; a ready one is shown on
     * the handler's thread; one still loading or failed gets, after 2000 ms, a new load plus
     * onInterstitialAdShowError.
     */
    public void interstitialShow(final String flag, final Activity activity) {
        final String on = PreferencesUtils.getPreferences(activity, "AD", "");
        if (on.equals("")) {
            if (mInterstitialAd != null) {
                if (isInterstitialPrepared()) {
                    // The thread only posts to mHandler, so show runs on the handler's thread with
                    // the Activity passed in.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        InterstitialFlag.getInstance().setmInterstitialShowFlag(1);
                                        mInterstitialAd.show(activity);
                                    } catch (Exception e) {
                                        InterstitialFlag.getInstance().setmInterstitialShowFlag(0);
                                        mAdSwitchListner.onInterstitialAdShowError(flag, activity);
                                        if (e != null) {
                                            LogUtil.d(TAG, e.toString());
                                        }
                                    }
                                }
                            });
                        }
                    }).start();
                } else {
                    // After the 2 * 1000 ms delay the runnable reloads if an interstitial still
                    // exists, then reports the show error either way.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mInterstitialAd != null) {
                                mInterstitialAd.load(activity, new InterstitialAd.InterstitialAdMetadata());
                            }
                            mAdSwitchListner.onInterstitialAdShowError(flag, activity);
                        }
                    }, 2 * 1000);
                }
            } else {
                loadMmediaInterstitial(flag, activity);
            }
        }
    }

    /**
     * Clearing the listener and both references makes the next mmediaInlineAds call build a new ad
     * and container whatever the tag list holds.
     */
    public void destroyMMInlineAds() {
        if (mInlineAd != null) {
            mInlineAd.setListener(null);
            mInlineAd = null;
        }
        mInlineAdContainer = null;
    }

    /**
     * The listener is cleared first so the onClosed reload and the other callbacks are no longer
     * registered on the dropped instance; a later interstitialShow then starts a fresh load.
     */
    public void destroyMMInterstitial() {
        if (mInterstitialAd != null) {
            mInterstitialAd.setListener(null);
            mInterstitialAd = null;
        }
    }
}
