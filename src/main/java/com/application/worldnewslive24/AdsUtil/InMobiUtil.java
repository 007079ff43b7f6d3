/*
 * Loads InMobi banners and interstitials through one lazily created instance whose first
 * getInstance call also initializes the InMobi SDK with the account ID. inmobiBanner builds an
 * InMobiBanner for the banner or rectangle placement, adds it to the caller's layout and calls
 * load; success reveals the layout and an optional close button on mHandler's thread, while a
 * failure or exception detaches the banner and passes every argument to the AdSwitchListner's
 * onInlineAdError. showInmobiInterstitial loads an interstitial and shows it from the load
 * callback, updating InterstitialFlag as it goes. setAdSwitchListner must come before any load
 * because every failure path calls the listener.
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
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;

import java.util.ArrayList;

/**
 * AdSwitcher の adswitch code "2"。SDK の初期化は最初の getInstance で一度だけ行う。
 */
public class InMobiUtil {
    /**
     * Single shared instance; its creation is also the moment the SDK is initialized.
     */
    private static InMobiUtil instance = null;

    private final static String TAG = "InMobiUtil";

    private static final String AccountId = "YOUR_INMOBI_ACCOUNT_ID";
    private static final long BannerPlacementId = 0L; // YOUR_INMOBI_BANNER_PLACEMENT_ID
    private static final long RectanglePlacementId = 0L; // YOUR_INMOBI_RECTANGLE_PLACEMENT_ID
    private static final long InterstitialPlacementId = 0L; // YOUR_INMOBI_INTERSTITIAL_PLACEMENT_ID

    private InMobiBanner mInMobiBanner;
    private InMobiInterstitial mInMobiInterstitial;
    /**
     * new Handler() takes the Looper of the thread that first calls getInstance and throws if
     * there is none; every posted UI change runs on that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Tags of list positions that already had a banner request; added when load is called, not on
     * success, and cleared only by initInMobiAdLoadList.
     */
    private ArrayList<String> mAdLoadList = new ArrayList<String>();

    /**
     * Only logged; the post-increment logs the count before it increases, so the first request
     * logs 0.
     */
    private int reqInterstitialCount = 0;
    private int reqInlineCount = 0;

    private AdSwitchListner mAdSwitchListner = null;

    /**
     * Initialization runs only while instance is null, and instance is assigned before init, so a
     * failing init is logged once and never retried; the instance is returned either way.
     */
    public static InMobiUtil getInstance(Context context) {
        if (instance == null) {
            instance = new InMobiUtil();
            try {
                InMobiSdk.init(context, AccountId);
            } catch (Exception e) {
                if (e != null) {
                    LogUtil.d(TAG, e.toString());
                }
            }
        }
        return instance;
    }

    /**
     * Clearing lets every position request again on its next inmobiBanner call even while
     * mInMobiBanner is still set.
     */
    public void initInMobiAdLoadList() {
        mAdLoadList.clear();
    }

    /**
     * Every load failure and caught exception calls this listener, so set it before the first
     * load.
     */
    public void setAdSwitchListner(AdSwitchListner listener) {
        mAdSwitchListner = listener;
    }

    /*
    -----------------------------------------------------------------------
    Inline広告
    -----------------------------------------------------------------------
     */

    public synchronized void inmobiBanner(final String flag, final String adkind, final String listpositiontag, final Context context, final RelativeLayout layout, final ImageView removeBtn) {
        try {
            // Requests unless the tag is already recorded and a banner exists: tag "2" requests
            // once and is then skipped while mInMobiBanner is non-null, while tag "0" requests on
            // every call.
            if (!mAdLoadList.contains(listpositiontag) || mInMobiBanner == null || listpositiontag.equals("0")) {
                LogUtil.d("広告表示箇所 inmobiBanner=>" + "  listpositiontag => " + listpositiontag);
                // AdSwitcher.destroyAdView runs before mInMobiBanner is replaced with a new
                // banner.
                AdSwitcher.getInstance().destroyAdView();

                // adkind "0" uses the banner placement; any other value uses the rectangle
                // placement.
                if (adkind.equals("0")) {
                    mInMobiBanner = new InMobiBanner(context, BannerPlacementId);
                } else {
                    mInMobiBanner = new InMobiBanner(context, RectanglePlacementId);
                }

                mInMobiBanner.setListener(new InMobiBanner.BannerAdListener() {
                    @Override
                    public void onAdLoadSucceeded(InMobiBanner banner) {
                        LogUtil.d(TAG, "onAdLoadSucceeded");
                        // The thread only posts to mHandler, so the visibility and button changes
                        // below happen on the handler's thread whatever thread reports success.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        layout.setVisibility(View.VISIBLE);
                                        if (removeBtn != null) {
                                            // A view with a parent cannot be added again, as
                                            // addView throws, so the close button is detached
                                            // first and then placed over the banner.
                                            ViewGroup parentRemoveView = (ViewGroup) removeBtn.getParent();
                                            if (parentRemoveView != null) {
                                                parentRemoveView.removeView(removeBtn);
                                            }
                                            layout.addView(removeBtn);
                                            removeBtn.setVisibility(View.VISIBLE);
                                            // Close hides the layout and the button; the banner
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
                    public void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status) {
                        // The banner is detached before onInlineAdError so the listener gets it
                        // without a parent, along with the original arguments.
                        if (mInMobiBanner != null) {
                            ViewGroup parentViewGroup = (ViewGroup) mInMobiBanner.getParent();
                            if (parentViewGroup != null) {
                                parentViewGroup.removeView(mInMobiBanner);
                            }
                        }
                        mAdSwitchListner.onInlineAdError(flag, adkind, listpositiontag, context, layout, removeBtn, mInMobiBanner);
                        if (status != null) {
                            LogUtil.d(TAG, "onAdLoadFailed " + status.getMessage());
                        }
                    }
                });

                // Protects the addView below, which throws if the banner already has a parent.
                if (mInMobiBanner != null) {
                    ViewGroup parentView = (ViewGroup) mInMobiBanner.getParent();
                    if (parentView != null) {
                        parentView.removeView(mInMobiBanner);
                    }
                }

                layout.addView(mInMobiBanner);

                mInMobiBanner.load();
                LogUtil.d(TAG, "mInMobiBanner.load() count => " + reqInlineCount++);
                // Recorded right after load, so a request that later fails still makes the same
                // tag skip on later calls while mInMobiBanner is set.
                mAdLoadList.add(listpositiontag);
            }
        } catch (Exception e) {
            // Exceptions while building, attaching or loading are treated like a load failure:
            // detach and report with the same arguments.
            if (mInMobiBanner != null) {
                ViewGroup pv = (ViewGroup) mInMobiBanner.getParent();
                if (pv != null) {
                    pv.removeView(mInMobiBanner);
                }
            }
            mAdSwitchListner.onInlineAdError(flag, adkind, listpositiontag, context, layout, removeBtn, mInMobiBanner);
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
     * 読み込んで、読み込めたらその場で表示する（表示側の振り分けに code "2" は無い）。
     */
    public synchronized void showInmobiInterstitial(final String flag, final Activity activity) {

        // A non-empty "AD" preference disables interstitials; when the key is missing the default
        // "" lets loading go ahead.
        final String on = PreferencesUtils.getPreferences(activity, "AD", "");

        if (on.equals("")) {
            try {
                // Flag is 0 during loading, 1 from just before show, and 0 again after failure or
                // dismissal.
                InterstitialFlag.getInstance().setmInterstitialShowFlag(0);

                AdSwitcher.getInstance().destroyInterstitial();
                // The listener is given to the constructor, so it is in place before load is
                // called.
                mInMobiInterstitial = new InMobiInterstitial(activity, InterstitialPlacementId, new InMobiInterstitial.InterstitialAdListener2() {
                    @Override
                    public void onAdLoadSucceeded(final InMobiInterstitial interstitial) {
                        LogUtil.d(TAG, "onAdLoadSucceeded interstitial");
                        // RANDAMRATE and the stored "COUNT" preference are reset to 0 on every
                        // successful load, before showing.
                        Const.RANDAMRATE = 0;
                        PreferencesUtils.setPreferences(activity, "COUNT", 0);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Uses the interstitial passed to the callback rather than the
                                // field, so the show still targets the ad that loaded even if
                                // destroyInmobiInterstitial or a newer call changed
                                // mInMobiInterstitial meanwhile.
                                if (interstitial.isReady()) {
                                    InterstitialFlag.getInstance().setmInterstitialShowFlag(1);
                                    interstitial.show();
                                }
                            }
                        });
                    }

                    @Override
                    public void onAdLoadFailed(InMobiInterstitial interstitial, InMobiAdRequestStatus status) {
                        InterstitialFlag.getInstance().setmInterstitialShowFlag(0);
                        mAdSwitchListner.onInterstitialAdError(flag, activity);
                        if (status != null) {
                            LogUtil.d(TAG, "onAdLoadFailed interstitial " + status.getMessage());
                        }
                    }

                    @Override
                    public void onAdDismissed(InMobiInterstitial interstitial) {
                        LogUtil.d(TAG, "onAdDismissed");
                        InterstitialFlag.getInstance().setmInterstitialShowFlag(0);
                    }
                });

                mInMobiInterstitial.load();
                LogUtil.d(TAG, "mInMobiInterstitial.load() count => " + reqInterstitialCount++);
            } catch (Exception e) {
                mAdSwitchListner.onInterstitialAdError(flag, activity);
                if (e != null) {
                    LogUtil.d(TAG, e.toString());
                }
            }
        }
    }

    /**
     * The listener is cleared and the reference dropped, so the next inmobiBanner call builds a
     * new banner whatever the tag list holds.
     */
    public void destroyInmobiView() {
        if (mInMobiBanner != null) {
            mInMobiBanner.setListener(null);
            mInMobiBanner = null;
        }
    }

    /**
     * Only drops the reference; a show already posted still runs because it uses the callback's
     * own interstitial.
     */
    public void destroyInmobiInterstitial() {
        if (mInMobiInterstitial != null) {
            mInMobiInterstitial = null;
        }
    }
}
