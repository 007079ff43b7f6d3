/*
 * Loads Amazon Mobile Ads inline banners and interstitials through one lazily created instance
 * holding the current AdLayout and InterstitialAd. amazonInlineAd builds an AdLayout in one of two
 * fixed sizes, adds it to the caller's layout and calls loadAd; a successful load reveals the
 * layout and an optional close button on mHandler's thread, while a failure or exception detaches
 * the view and passes every argument to the AdSwitchListner's onInlineAdError.
 * loadAmazonInterstitialAd loads and shows in one go, keeping InterstitialFlag in step with what
 * is on screen. The listener must be set through setAdSwitchListner before either load, since
 * every failure path calls it.
 */
package com.application.worldnewslive24.AdsUtil;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.InterstitialAd;
import com.application.worldnewslive24.util.Const;
import com.application.worldnewslive24.util.InterstitialFlag;
import com.application.worldnewslive24.util.LogUtil;
import com.application.worldnewslive24.util.PreferencesUtils;

import java.util.ArrayList;

/**
 * AdSwitcher の adswitch code "6"（Amazon Mobile Ads）。
 */
public class AmazonAdsUtil {
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static AmazonAdsUtil instance = null;

    private final static String TAG = "AmazonAdsUtil";

    private AdLayout mAdLayout;
    private InterstitialAd mInterstitialAd;
    /**
     * Bound to the Looper of the thread that first calls getInstance, as new Handler() uses the
     * current thread's Looper and throws without one; all posted UI work runs there.
     */
    private Handler mHandler = new Handler();
    /**
     * Tags of list positions already requested, added at request time rather than on success, and
     * emptied only by initAmazonAdsUtilLoadList.
     */
    private ArrayList<String> mAdLoadList = new ArrayList<String>();

    /**
     * Counters appear only in log lines; the post-increment logs the old value, so the first
     * request logs 0.
     */
    private int reqInterstitialCount = 0;
    private int reqInlineCount = 0;

    private AdSwitchListner mAdSwitchListner = null;

    public static AmazonAdsUtil getInstance() {
        if (instance == null) {
            instance = new AmazonAdsUtil();
        }
        return instance;
    }

    /**
     * Clearing lets each position request again on its next amazonInlineAd call even if mAdLayout
     * still exists.
     */
    public void initAmazonAdsUtilLoadList() {
        mAdLoadList.clear();
    }

    /**
     * Every load failure and caught exception is reported here, so this must be called before the
     * first load.
     */
    public void setAdSwitchListner(AdSwitchListner listener) {
        mAdSwitchListner = listener;
    }

    /*
    -----------------------------------------------------------------------
    Inline広告
    -----------------------------------------------------------------------
     */

    public synchronized void amazonInlineAd(final String flag, final String adkind, final String listpositiontag, final Context context, final RelativeLayout layout, final ImageView removeBtn) {
        try {
            // Skips only when this tag was requested before and a layout exists: tag "5" requests
            // once and is then skipped while mAdLayout is non-null, and tag "0" requests on every
            // call.
            if (!mAdLoadList.contains(listpositiontag) || mAdLayout == null || listpositiontag.equals("0")) {
                LogUtil.d("広告表示箇所 amazonInlineAd=>" + "  listpositiontag => " + listpositiontag);
                // AdSwitcher.destroyAdView runs before mAdLayout is replaced by a new instance.
                AdSwitcher.getInstance().destroyAdView();

                // adkind "0" gives a 320x50 banner; any other value gives a 300x250 rectangle.
                if (adkind.equals("0")) {
                    mAdLayout = new AdLayout(context, AdSize.SIZE_320x50);
                } else {
                    mAdLayout = new AdLayout(context, AdSize.SIZE_300x250);
                }

                mAdLayout.setListener(new AdListener() {
                    @Override
                    public void onAdLoaded(Ad ad) {
                        LogUtil.d(TAG, "onAdLoaded");
                        // The new thread only posts to mHandler, so the layout and button changes
                        // below run on the handler's thread regardless of the callback thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        layout.setVisibility(View.VISIBLE);
                                        if (removeBtn != null) {
                                            // addView throws when the child already has a parent,
                                            // so the close button is first removed from its old
                                            // parent, then added on top of the ad.
                                            ViewGroup parentRemoveView = (ViewGroup) removeBtn.getParent();
                                            if (parentRemoveView != null) {
                                                parentRemoveView.removeView(removeBtn);
                                            }
                                            layout.addView(removeBtn);
                                            removeBtn.setVisibility(View.VISIBLE);
                                            // The close tap hides the layout and the button; the
                                            // AdLayout remains attached inside the hidden layout.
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
                    public void onAdFailedToLoad(Ad ad, AdError error) {
                        // The view is detached before the listener call, so onInlineAdError gets
                        // an AdLayout with no parent plus the original arguments.
                        if (mAdLayout != null) {
                            ViewGroup parentViewGroup = (ViewGroup) mAdLayout.getParent();
                            if (parentViewGroup != null) {
                                parentViewGroup.removeView(mAdLayout);
                            }
                        }
                        mAdSwitchListner.onInlineAdError(flag, adkind, listpositiontag, context, layout, removeBtn, mAdLayout);
                        if (error != null) {
                            LogUtil.d(TAG, "onAdFailedToLoad " + error.getCode() + " " + error.getMessage());
                        }
                    }

                    // For inline ads a dismissal is only logged; visibility and the tag list are
                    // left unchanged.
                    @Override
                    public void onAdDismissed(Ad ad) {
                        LogUtil.d(TAG, "onAdDismissed");
                    }
                });

                // Keeps the addView below from throwing if the view already has a parent.
                if (mAdLayout != null) {
                    ViewGroup parentView = (ViewGroup) mAdLayout.getParent();
                    if (parentView != null) {
                        parentView.removeView(mAdLayout);
                    }
                }

                layout.addView(mAdLayout);

                // The tag is added right after loadAd, so later calls with the same tag skip even
                // if this request then fails, as long as mAdLayout is set.
                mAdLayout.loadAd();
                LogUtil.d(TAG, "mAmazonInlineAd.loadAd() count => " + reqInlineCount++);
                mAdLoadList.add(listpositiontag);
            }
        } catch (Exception e) {
            // Any exception during build, attach or load takes the same route as a load failure:
            // detach, then report with the same arguments.
            if (mAdLayout != null) {
                ViewGroup pv = (ViewGroup) mAdLayout.getParent();
                if (pv != null) {
                    pv.removeView(mAdLayout);
                }
            }
            mAdSwitchListner.onInlineAdError(flag, adkind, listpositiontag, context, layout, removeBtn, mAdLayout);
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

    /**
     * 表示側の振り分けに code "6" は無いので、読み込めたらその場で表示する。
     */
    public synchronized void loadAmazonInterstitialAd(final String flag, final Activity activity) {

        // A non-empty value under the "AD" preference turns interstitials off; an absent key
        // yields "" and loading proceeds.
        final String on = PreferencesUtils.getPreferences(activity, "AD", "");

        if (on.equals("")) {
            try {
                // Flag stays 0 while loading, becomes 1 right before showAd, and returns to 0 on
                // failure or dismissal.
                InterstitialFlag.getInstance().setmInterstitialShowFlag(0);

                AdSwitcher.getInstance().destroyInterstitial();
                mInterstitialAd = new InterstitialAd(activity);

                mInterstitialAd.setListener(new AdListener() {
                    @Override
                    public void onAdLoaded(Ad ad) {
                        LogUtil.d(TAG, "onAdLoaded interstitial");
                        // Each successful interstitial load resets RANDAMRATE and the stored
                        // "COUNT" preference to 0 before the ad is shown.
                        Const.RANDAMRATE = 0;
                        PreferencesUtils.setPreferences(activity, "COUNT", 0);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again on the handler's thread because
                                // destroyAmazonInterstitial or a newer load may have changed the
                                // field before this runs.
                                if (mInterstitialAd != null && mInterstitialAd.isReady()) {
                                    InterstitialFlag.getInstance().setmInterstitialShowFlag(1);
                                    mInterstitialAd.showAd();
                                }
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(Ad ad, AdError error) {
                        InterstitialFlag.getInstance().setmInterstitialShowFlag(0);
                        mAdSwitchListner.onInterstitialAdError(flag, activity);
                        if (error != null) {
                            LogUtil.d(TAG, "onAdFailedToLoad interstitial " + error.getCode() + " " + error.getMessage());
                        }
                    }

                    @Override
                    public void onAdDismissed(Ad ad) {
                        LogUtil.d(TAG, "onAdDismissed");
                        InterstitialFlag.getInstance().setmInterstitialShowFlag(0);
                    }
                });

                mInterstitialAd.loadAd();
                LogUtil.d(TAG, "mAmazonInterstitialAd.loadAd() count => " + reqInterstitialCount++);
            } catch (Exception e) {
                mAdSwitchListner.onInterstitialAdError(flag, activity);
                if (e != null) {
                    LogUtil.d(TAG, e.toString());
                }
            }
        }
    }

    /**
     * Destroying and nulling the layout forces the next amazonInlineAd call to build a new one
     * whatever the tag list contains.
     */
    public void destroyAmazonInlineAds() {
        if (mAdLayout != null) {
            mAdLayout.destroy();
            mAdLayout = null;
        }
    }

    /**
     * The listener is cleared before the reference is dropped, so the anonymous listener, which
     * holds the Activity, is no longer registered on the old instance; a pending show runnable
     * then sees a null field and skips.
     */
    public void destroyAmazonInterstitial() {
        if (mInterstitialAd != null) {
            mInterstitialAd.setListener(null);
            mInterstitialAd = null;
        }
    }
}
