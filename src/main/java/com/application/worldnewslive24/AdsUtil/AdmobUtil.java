/*
 * Loads Google Mobile Ads inline banners and interstitials through one lazily created instance
 * that keeps the current AdView and InterstitialAd in fields. admobInlineAd builds an AdView sized
 * by adkind, attaches it to the caller's layout and requests an ad. On success the layout and the
 * optional close button are shown on mHandler's thread; on a load failure or exception the view is
 * detached and every argument goes to the AdSwitchListner's onInlineAdError. loadAdmobInterstitial
 * loads and, once loaded, shows at once, tracking display state in InterstitialFlag. Every failure
 * path calls the listener, so setAdSwitchListner has to run before any load.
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

/**
 * AdSwitcher の adswitch code "1"。広告ユニット ID は AdIdUtil（admob_mediation_flag で切替）から取る。
 */
public class AdmobUtil {
    /**
     * Single shared instance, created by the first getInstance call and kept for the life of the
     * process.
     */
    private static AdmobUtil instance = null;

    private final static String TAG = "AdmobUtil";

    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    /**
     * new Handler() binds to the Looper of the thread that constructs this object, which is the
     * thread of the first getInstance call; that thread must have a Looper, and every posted view
     * change and interstitial show runs on it.
     */
    private Handler mHandler = new Handler();
    /**
     * Tags of list positions that already had an inline request; a tag is added when the request
     * is made, not when it succeeds, and only initAdmobAdLoadList clears the list.
     */
    private ArrayList<String> mAdLoadList = new ArrayList<String>();

    /**
     * Used only in log output; the post-increment logs the value before it is bumped, so the first
     * request logs 0.
     */
    private int reqInterstitialCount = 0;
    private int reqInlineCount = 0;

    private AdSwitchListner mAdSwitchListner = null;

    public static AdmobUtil getInstance() {
        if (instance == null) {
            instance = new AdmobUtil();
        }
        return instance;
    }

    /**
     * After clearing, every position requests again on its next admobInlineAd call, even while
     * mAdView still exists.
     */
    public void initAdmobAdLoadList() {
        mAdLoadList.clear();
    }

    /**
     * Both load failures and caught exceptions call this listener, so it has to be set before the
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

    public synchronized void admobInlineAd(final String flag, final String adkind, final String listpositiontag, final Context context, final RelativeLayout layout, final ImageView removeBtn) {
        try {
            // Requests unless this tag was already requested and a view exists: the first call for
            // tag "3" requests and records "3", a second call for "3" does nothing while mAdView
            // is non-null, and tag "0" requests on every call.
            if (!mAdLoadList.contains(listpositiontag) || mAdView == null || listpositiontag.equals("0")) {
                LogUtil.d("広告表示箇所 admobInlineAd=>" + "  listpositiontag => " + listpositiontag);
                AdSwitcher.getInstance().destroyAdView();

                // The previous view has already been passed to AdSwitcher.destroyAdView; a fresh
                // AdView replaces it, so the listener below always refers to this new view.
                mAdView = new AdView(context);
                mAdView.setAdUnitId(AdIdUtil.getInstance().getAdmobBannerId());
                // adkind "0" selects the 320x50 BANNER size; any other value selects the 300x250
                // MEDIUM_RECTANGLE.
                if (adkind.equals("0")) {
                    mAdView.setAdSize(AdSize.BANNER);
                } else {
                    mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                }

                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        LogUtil.d(TAG, "onAdLoaded");
                        // The thread does nothing but post to mHandler, so the layout changes
                        // below run on the handler's thread whichever thread delivers onAdLoaded.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        layout.setVisibility(View.VISIBLE);
                                        if (removeBtn != null) {
                                            // A View can have only one parent and addView throws
                                            // if it already has one, so the close button is
                                            // detached from its old parent before being added over
                                            // the ad.
                                            ViewGroup parentRemoveView = (ViewGroup) removeBtn.getParent();
                                            if (parentRemoveView != null) {
                                                parentRemoveView.removeView(removeBtn);
                                            }
                                            layout.addView(removeBtn);
                                            removeBtn.setVisibility(View.VISIBLE);
                                            // Tapping close hides the layout and the button; the
                                            // AdView itself stays attached inside the hidden
                                            // layout.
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
                    public void onAdFailedToLoad(int errorCode) {
                        // The failed view is taken out of the layout first, so onInlineAdError
                        // receives it already detached together with the original arguments.
                        if (mAdView != null) {
                            ViewGroup parentViewGroup = (ViewGroup) mAdView.getParent();
                            if (parentViewGroup != null) {
                                parentViewGroup.removeView(mAdView);
                            }
                        }
                        mAdSwitchListner.onInlineAdError(flag, adkind, listpositiontag, context, layout, removeBtn, mAdView);
                        LogUtil.d(TAG, "onAdFailedToLoad " + errorCode);
                    }
                });

                // Guards the addView below, which throws IllegalStateException if the view already
                // has a parent.
                if (mAdView != null) {
                    ViewGroup parentView = (ViewGroup) mAdView.getParent();
                    if (parentView != null) {
                        parentView.removeView(mAdView);
                    }
                }

                layout.addView(mAdView);

                // The tag is recorded right after the request, so a failed request still counts as
                // done for later calls with that tag while mAdView is set.
                mAdView.loadAd(new AdRequest.Builder().build());
                LogUtil.d(TAG, "mAdmobInlineAd.loadAd() count => " + reqInlineCount++);
                mAdLoadList.add(listpositiontag);
            }
        } catch (Exception e) {
            // Any exception while building, attaching or requesting is handled like a load
            // failure: detach the view and report with the same arguments.
            if (mAdView != null) {
                ViewGroup pv = (ViewGroup) mAdView.getParent();
                if (pv != null) {
                    pv.removeView(mAdView);
                }
            }
            mAdSwitchListner.onInlineAdError(flag, adkind, listpositiontag, context, layout, removeBtn, mAdView);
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
     * AdSwitcher の表示側（switchInterstitialAdsShow）は code "1" を振り分けないので、
     * 読み込めたらその場で表示する。
     */
    public synchronized void loadAdmobInterstitial(final String flag, final Activity activity) {

        // Any non-empty value stored under "AD" skips interstitial loading altogether; a missing
        // key reads as the default "" and proceeds.
        final String on = PreferencesUtils.getPreferences(activity, "AD", "");

        if (on.equals("")) {
            try {
                // The show flag is 0 while loading, set to 1 just before show, and back to 0 when
                // the ad fails or closes.
                InterstitialFlag.getInstance().setmInterstitialShowFlag(0);

                AdSwitcher.getInstance().destroyInterstitial();
                mInterstitialAd = new InterstitialAd(activity);
                mInterstitialAd.setAdUnitId(AdIdUtil.getInstance().getAdmobInterstitialId());

                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        LogUtil.d(TAG, "onAdLoaded interstitial");
                        // RANDAMRATE and the stored "COUNT" preference are both reset to 0 on each
                        // successful interstitial load, before it is shown.
                        Const.RANDAMRATE = 0;
                        PreferencesUtils.setPreferences(activity, "COUNT", 0);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Rechecked inside the posted runnable because
                                // destroyAdmobInterstitial may have cleared the field, or a newer
                                // call replaced it, before this runs.
                                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                                    InterstitialFlag.getInstance().setmInterstitialShowFlag(1);
                                    mInterstitialAd.show();
                                }
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        LogUtil.d(TAG, "onAdFailedToLoad interstitial " + errorCode);
                        InterstitialFlag.getInstance().setmInterstitialShowFlag(0);
                        mAdSwitchListner.onInterstitialAdError(flag, activity);
                    }

                    @Override
                    public void onAdClosed() {
                        LogUtil.d(TAG, "onAdClosed");
                        InterstitialFlag.getInstance().setmInterstitialShowFlag(0);
                    }
                });

                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                LogUtil.d(TAG, "mAdmobInterstitialAd.loadAd() count => " + reqInterstitialCount++);
            } catch (Exception e) {
                mAdSwitchListner.onInterstitialAdError(flag, activity);
                if (e != null) {
                    LogUtil.d(TAG, e.toString());
                }
            }
        }
    }

    /**
     * Destroying and nulling the view makes the next admobInlineAd call rebuild it whatever the
     * tag list holds.
     */
    public void destroyAdmobView() {
        if (mAdView != null) {
            mAdView.destroy();
            mAdView = null;
        }
    }

    /**
     * Only drops the reference; a show runnable still pending then finds the field null and does
     * not show.
     */
    public void destroyAdmobInterstitial() {
        if (mInterstitialAd != null) {
            mInterstitialAd = null;
        }
    }
}
