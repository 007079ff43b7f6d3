/*
 * Runs a fallback chain of ad networks for an Activity, where a one-character code picks which
 * helper loads an inline, native or interstitial ad. Each switch method starts a short-lived
 * thread whose only job is to post work to mHandler, so helper creation, listener registration and
 * the ad request all run on the handler's thread. Helpers are created lazily, kept in fields and
 * given the shared mAdSwitchListner. When a helper reports a failure, the listener finds the
 * failed code in the saved "adswitch_code" pattern and switches to the character after it. The
 * destroy methods release whichever helpers have been created so far.
 */
package com.application.worldnewslive24.AdsUtil;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.application.worldnewslive24.util.Const;
import com.application.worldnewslive24.util.LogUtil;
import com.application.worldnewslive24.util.PreferencesUtils;

/**
 * Only For Activity
 */
public class AdSwitcher {

    /**
     * Built with no Looper argument, so it is bound to the Looper of the thread that constructs
     * the singleton. Every ad request below runs on that thread, so the first getInstance call
     * must come from a thread that has a Looper, such as the main thread.
     */
    private Handler mHandler = new Handler();

    private static final String TAG = AdSwitcher.class.getSimpleName();
    private static final String erroTagFb = FbAdsUtil.class.getName();

    private static AdSwitcher instance = null;

    /**
     * The last worker thread for each kind of request, which the next call of the same kind
     * interrupts and replaces. Inline and native requests share mAdSwitchInlineThread.
     */
    private Thread mAdSwitchInlineThread;
    private Thread mAdSwitchInterstitialThread;
    private Thread mAdSwitchInterstitialShowThread;

    /**
     * Network helpers, each created on first use and then reused. A null field means that network
     * has not been used yet, and the destroy methods depend on this to skip it.
     */
    private MmediaUtil mMmediaUtil;
    private MopubUtil mMopubUtil;
    private FbAdsUtil mFbAdsUtil;
    private AdmobUtil mAdmobUtil;
    private InMobiUtil mInmobiUtil;
    private AmazonAdsUtil mAmazonAdsUtil;

    /**
     * Shared failure listener registered on every helper, which turns one network's failure into a
     * new request for the next code in the pattern.
     */
    private AdSwitchListner mAdSwitchListner = new AdSwitchListner() {

        @Override
        public void onNativeAdError(String flg, String adkind,
                                    String listpositiontag, Context context,
                                    RelativeLayout mAdlayout, ImageView removebtn, Object adview) {
        }

        @Override
        public void onInlineAdError(String errorId, String adkind, String listpositiontag, Context context, RelativeLayout mAdlayout, ImageView removebtn, Object adview) {
            try {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The change goes through mHandler so that the view is touched on the
                        // handler's Looper thread, whichever thread delivered the failure.
                        if (removebtn != null) {
                            removebtn.setVisibility(View.INVISIBLE);
                        }
                    }
                });

                String originalPtrn = PreferencesUtils.getPreferences(context, "adswitch_code", "");
                // The next code is the character after the failed one in the saved pattern. For
                // example, with pattern "153" and errorId "1", indexOf gives 0 and charAt(1) is
                // '5', so MopubUtil is tried next. With errorId "3", indexOf gives 2 and charAt(3)
                // throws, which ends the chain in the catch below.
                String newPtrn = String.valueOf(originalPtrn.charAt(originalPtrn.indexOf(errorId) + 1));

                // Retries always go through switchInlineAds, even when the first request came from
                // switchInlineNativeAds, so a later fallback to the default case calls fbInlineAd
                // and not fbNativeAd.
                switchInlineAds(newPtrn, adkind, listpositiontag, context, mAdlayout, removebtn, adview);
            } catch (Exception e) {
                // no next ad network in the pattern; stop switching
            }
        }

        @Override
        public void onInterstitialAdError(String flag, Activity activity) {
            try {
                String originalPtrn = PreferencesUtils.getPreferences(activity, "adswitch_code", "");
                // Uses the same pattern lookup as the inline case, and the chosen code is also
                // saved under "adswitch_code1" as the current interstitial network.
                String newPtrn = String.valueOf(originalPtrn.charAt(originalPtrn.indexOf(flag) + 1));

                PreferencesUtils.setPreferences(activity, "adswitch_code1", newPtrn);
                switchInterstitialAds(newPtrn, activity);
            } catch (Exception e) {
                // no next ad network in the pattern; stop switching
            }
        }

        @Override
        public void onInterstitialAdShowError(String flg, Activity activity) {
            try {
                String originalPtrn = PreferencesUtils.getPreferences(activity, "adswitch_code", "");
                // A show failure is handled like a load failure: the next code is loaded through
                // switchInterstitialAds rather than shown directly.
                String newPtrn = String.valueOf(originalPtrn.charAt(originalPtrn.indexOf(flg) + 1));

                PreferencesUtils.setPreferences(activity, "adswitch_code1", newPtrn);
                switchInterstitialAds(newPtrn, activity);
            } catch (Exception e) {
                // no next ad network in the pattern; stop switching
            }
        }
    };

    /**
     * Lazily created single instance, and the caller's thread here decides which Looper mHandler
     * posts to.
     */
    public static AdSwitcher getInstance() {
        if (instance == null) {
            instance = new AdSwitcher();
        }
        return instance;
    }

    /**
     * Synchronized on the instance so that two inline requests cannot replace
     * mAdSwitchInlineThread at the same moment. context must be an Activity, because MmediaUtil is
     * created from it with a cast.
     */
    public synchronized void switchInlineAds(final String flg, final String adkind,
                                             final String listpositiontag, final Context context,
                                             final RelativeLayout mAdLayout, final ImageView removebtn, final Object adview) {
        // Only one inline worker is tracked at a time, so a new request drops the reference to the
        // previous worker after interrupting it.
        if (mAdSwitchInlineThread != null) {
            mAdSwitchInlineThread.interrupt();
            mAdSwitchInlineThread = null;
        }

        mAdSwitchInlineThread = new Thread(new Runnable() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {

                        // Removes the previous ad view from the layout before the new network
                        // fills it. adview is cast to ViewGroup, so it must be one; if it is not a
                        // child of mAdLayout, the layout is left unchanged.
                        if (adview != null) {
                            for (int i = 0; i < mAdLayout.getChildCount(); i++) {
                                if (mAdLayout.getChildAt(i).equals(adview)) {
                                    mAdLayout.removeView((ViewGroup) adview);
                                }
                            }
                        }

                        // Each helper is created only once. MmediaUtil receives the context cast
                        // to Activity, while the others receive it as a plain Context or take no
                        // argument.
                        if (mMmediaUtil == null)
                            mMmediaUtil = MmediaUtil.getInstance((Activity) context);
                        if (mMopubUtil == null)
                            mMopubUtil = MopubUtil.getInstance(context);
                        if (mFbAdsUtil == null)
                            mFbAdsUtil = FbAdsUtil.getInstance();
                        if (mAdmobUtil == null)
                            mAdmobUtil = AdmobUtil.getInstance();
                        if (mInmobiUtil == null)
                            mInmobiUtil = InMobiUtil.getInstance(context);
                        if (mAmazonAdsUtil == null)
                            mAmazonAdsUtil = AmazonAdsUtil.getInstance();

                        // The listener is set on every call so that each helper reports failures
                        // back to this switcher, whichever entry point created it.
                        mMmediaUtil.setAdSwitchListner(mAdSwitchListner);
                        mMopubUtil.setAdSwitchListner(mAdSwitchListner);
                        mFbAdsUtil.setAdSwitchListner(mAdSwitchListner);
                        mAdmobUtil.setAdSwitchListner(mAdSwitchListner);
                        mInmobiUtil.setAdSwitchListner(mAdSwitchListner);
                        mAmazonAdsUtil.setAdSwitchListner(mAdSwitchListner);

                        // Code mapping: "1" is AdmobUtil, "2" InMobiUtil, "3" MmediaUtil, "5"
                        // MopubUtil and "6" AmazonAdsUtil. Any other value, such as "4", goes to
                        // FbAdsUtil. flg must be non-null.
                        if (flg.equals("1")) {
                            mAdmobUtil.admobInlineAd(flg, adkind, listpositiontag, context, mAdLayout, removebtn);
                        } else if (flg.equals("2")) {
                            mInmobiUtil.inmobiBanner(flg, adkind, listpositiontag, context, mAdLayout, removebtn);
                        } else if (flg.equals("3")) {
                            mMmediaUtil.mmediaInlineAds(flg, adkind, listpositiontag, context, mAdLayout, removebtn);
                        } else if (flg.equals("5")) {
                            mMopubUtil.moPubInlineAd(flg, adkind, listpositiontag, context, mAdLayout, removebtn);
                        } else if (flg.equals("6")) {
                            mAmazonAdsUtil.amazonInlineAd(flg, adkind, listpositiontag, context, mAdLayout, removebtn);
                        } else {
                            mFbAdsUtil.fbInlineAd(flg, adkind, listpositiontag, context, mAdLayout, removebtn);
                        }
                    }
                });
            }
        });
        mAdSwitchInlineThread.start();
    }

    /**
     * Unlike the inline methods, this one is not synchronized.
     */
    public void switchInterstitialAds(final String flg, final Activity activity) {
        LogUtil.d("switchInterstitialAds", flg + " " + activity.toString());

        if (mAdSwitchInterstitialThread != null) {
            mAdSwitchInterstitialThread.interrupt();
            mAdSwitchInterstitialThread = null;
        }
        // The requested code is stored before the worker starts, so "adswitch_code1" names this
        // network even if its load later fails.
        PreferencesUtils.setPreferences(activity, "adswitch_code1", flg);

        mAdSwitchInterstitialThread = new Thread(new Runnable() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mMmediaUtil == null)
                            mMmediaUtil = MmediaUtil.getInstance(activity);
                        if (mMopubUtil == null)
                            mMopubUtil = MopubUtil.getInstance(activity);
                        if (mFbAdsUtil == null)
                            mFbAdsUtil = FbAdsUtil.getInstance();
                        if (mAdmobUtil == null)
                            mAdmobUtil = AdmobUtil.getInstance();
                        if (mInmobiUtil == null)
                            mInmobiUtil = InMobiUtil.getInstance(activity);
                        if (mAmazonAdsUtil == null)
                            mAmazonAdsUtil = AmazonAdsUtil.getInstance();

                        mMmediaUtil.setAdSwitchListner(mAdSwitchListner);
                        mMopubUtil.setAdSwitchListner(mAdSwitchListner);
                        mFbAdsUtil.setAdSwitchListner(mAdSwitchListner);
                        mAdmobUtil.setAdSwitchListner(mAdSwitchListner);
                        mInmobiUtil.setAdSwitchListner(mAdSwitchListner);
                        mAmazonAdsUtil.setAdSwitchListner(mAdSwitchListner);

                        // Counts interstitial requests across app launches by reading "COUNT" (0
                        // if unset), adding one, and writing the result back and into
                        // Const.RANDAMRATE. For example, a stored 4 becomes 5.
                        Const.RANDAMRATE = PreferencesUtils.getPreferences(activity, "COUNT", 0);
                        Const.RANDAMRATE = Const.RANDAMRATE + 1;
                        PreferencesUtils.setPreferences(activity, "COUNT", Const.RANDAMRATE);

                        // Uses the same code mapping as the inline path. For "2", InMobiUtil is
                        // asked to show directly, while the other codes call a load method.
                        if (flg.equals("1")) {
                            mAdmobUtil.loadAdmobInterstitial(flg, activity);
                        } else if (flg.equals("2")) {
                            mInmobiUtil.showInmobiInterstitial(flg, activity);
                        } else if (flg.equals("3")) {
                            mMmediaUtil.loadMmediaInterstitial(flg, activity);
                        } else if (flg.equals("5")) {
                            mMopubUtil.loadMopubInterstitial(flg, activity);
                        } else if (flg.equals("6")) {
                            mAmazonAdsUtil.loadAmazonInterstitialAd(flg, activity);
                        } else {
                            mFbAdsUtil.loadInterstitialAd(flg, activity);
                        }
                    }
                });
            }
        });
        mAdSwitchInterstitialThread.start();
    }

    /**
     * Below API level 21 (LOLLIPOP) this hands the request to switchInlineAds, whose default case
     * is fbInlineAd. From 21 up it repeats the same steps but uses fbNativeAd as the default.
     * Calling switchInlineAds from here re-enters the same instance lock, which Java allows.
     */
    public synchronized void switchInlineNativeAds(final String flg, final String adkind,
                                                   final String listpositiontag, final Context context,
                                                   final RelativeLayout mAdLayout, final ImageView removebtn, final Object adview) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            switchInlineAds(flg, adkind, listpositiontag, context, mAdLayout, removebtn, adview);
        } else {
            // Shares mAdSwitchInlineThread with switchInlineAds, so a native request replaces any
            // pending inline worker, and an inline request replaces a native one.
            if (mAdSwitchInlineThread != null) {
                mAdSwitchInlineThread.interrupt();
                mAdSwitchInlineThread = null;
            }

            mAdSwitchInlineThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {

                            // Removes the old view and creates helpers in the same way as
                            // switchInlineAds, so context must again be an Activity.
                            if (adview != null) {
                                for (int i = 0; i < mAdLayout.getChildCount(); i++) {
                                    if (mAdLayout.getChildAt(i).equals(adview)) {
                                        mAdLayout.removeView((ViewGroup) adview);
                                    }
                                }
                            }

                            if (mMmediaUtil == null)
                                mMmediaUtil = MmediaUtil.getInstance((Activity) context);
                            if (mMopubUtil == null)
                                mMopubUtil = MopubUtil.getInstance(context);
                            if (mFbAdsUtil == null)
                                mFbAdsUtil = FbAdsUtil.getInstance();
                            if (mAdmobUtil == null)
                                mAdmobUtil = AdmobUtil.getInstance();
                            if (mInmobiUtil == null)
                                mInmobiUtil = InMobiUtil.getInstance(context);
                            if (mAmazonAdsUtil == null)
                                mAmazonAdsUtil = AmazonAdsUtil.getInstance();

                            mMmediaUtil.setAdSwitchListner(mAdSwitchListner);
                            mMopubUtil.setAdSwitchListner(mAdSwitchListner);
                            mFbAdsUtil.setAdSwitchListner(mAdSwitchListner);
                            mAdmobUtil.setAdSwitchListner(mAdSwitchListner);
                            mInmobiUtil.setAdSwitchListner(mAdSwitchListner);
                            mAmazonAdsUtil.setAdSwitchListner(mAdSwitchListner);

                            if (flg.equals("1")) {
                                mAdmobUtil.admobInlineAd(flg, adkind, listpositiontag, context, mAdLayout, removebtn);
                            } else if (flg.equals("2")) {
                                mInmobiUtil.inmobiBanner(flg, adkind, listpositiontag, context, mAdLayout, removebtn);
                            } else if (flg.equals("3")) {
                                mMmediaUtil.mmediaInlineAds(flg, adkind, listpositiontag, context, mAdLayout, removebtn);
                            } else if (flg.equals("5")) {
                                mMopubUtil.moPubInlineAd(flg, adkind, listpositiontag, context, mAdLayout, removebtn);
                            } else if (flg.equals("6")) {
                                mAmazonAdsUtil.amazonInlineAd(flg, adkind, listpositiontag, context, mAdLayout, removebtn);
                            } else {
                                // The default network gets a native ad request here, which is the
                                // only step that differs from switchInlineAds.
                                mFbAdsUtil.fbNativeAd(flg, adkind, listpositiontag, context, mAdLayout, removebtn);
                            }
                        }
                    });
                }
            });
            mAdSwitchInlineThread.start();
        }
    }

    /**
     * Destroys the inline views of every helper created so far. FbAdsUtil holds both inline and
     * native views, so both are destroyed.
     */
    public void destroyAdView() {
        if (mMmediaUtil != null)
            mMmediaUtil.destroyMMInlineAds();
        if (mMopubUtil != null)
            mMopubUtil.destroyMopubView();
        if (mFbAdsUtil != null) {
            mFbAdsUtil.destroyFbInlineAds();
            mFbAdsUtil.destroyFbNativeAds();
        }
        if (mAdmobUtil != null)
            mAdmobUtil.destroyAdmobView();
        if (mInmobiUtil != null)
            mInmobiUtil.destroyInmobiView();
        if (mAmazonAdsUtil != null)
            mAmazonAdsUtil.destroyAmazonInlineAds();
    }

    /**
     * The null checks skip networks that were never used, so this can be called before any
     * interstitial switch has run.
     */
    public void destroyInterstitial() {
        if (mMmediaUtil != null)
            mMmediaUtil.destroyMMInterstitial();

        if (mMopubUtil != null)
            mMopubUtil.destroyMopubInterstitial();

        if (mFbAdsUtil != null)
            mFbAdsUtil.destroyFbInterstitial();

        if (mAdmobUtil != null)
            mAdmobUtil.destroyAdmobInterstitial();

        if (mInmobiUtil != null)
            mInmobiUtil.destroyInmobiInterstitial();

        if (mAmazonAdsUtil != null)
            mAmazonAdsUtil.destroyAmazonInterstitial();
    }

    /**
     * Requests display of an interstitial for flg, with the same worker replacement,
     * "adswitch_code1" update, helper setup and "COUNT" increment as switchInterstitialAds.
     */
    public void switchInterstitialAdsShow(final String flg, final Activity activity) {
        LogUtil.d("switchInterstitialAdsShow", flg + " " + activity.toString());

        if (mAdSwitchInterstitialShowThread != null) {
            mAdSwitchInterstitialShowThread.interrupt();
            mAdSwitchInterstitialShowThread = null;
        }
        PreferencesUtils.setPreferences(activity, "adswitch_code1", flg);

        mAdSwitchInterstitialShowThread = new Thread(new Runnable() {
            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (mMmediaUtil == null)
                            mMmediaUtil = MmediaUtil.getInstance(activity);
                        if (mMopubUtil == null)
                            mMopubUtil = MopubUtil.getInstance(activity);
                        if (mFbAdsUtil == null)
                            mFbAdsUtil = FbAdsUtil.getInstance();
                        if (mAdmobUtil == null)
                            mAdmobUtil = AdmobUtil.getInstance();
                        if (mInmobiUtil == null)
                            mInmobiUtil = InMobiUtil.getInstance(activity);
                        if (mAmazonAdsUtil == null)
                            mAmazonAdsUtil = AmazonAdsUtil.getInstance();

                        mMmediaUtil.setAdSwitchListner(mAdSwitchListner);
                        mMopubUtil.setAdSwitchListner(mAdSwitchListner);
                        mFbAdsUtil.setAdSwitchListner(mAdSwitchListner);
                        mAdmobUtil.setAdSwitchListner(mAdSwitchListner);
                        mInmobiUtil.setAdSwitchListner(mAdSwitchListner);
                        mAmazonAdsUtil.setAdSwitchListner(mAdSwitchListner);

                        Const.RANDAMRATE = PreferencesUtils.getPreferences(activity, "COUNT", 0);
                        Const.RANDAMRATE = Const.RANDAMRATE + 1;
                        PreferencesUtils.setPreferences(activity, "COUNT", Const.RANDAMRATE);

                        // Only "3" and "5" have their own show calls. Every other code, including
                        // "1", "2" and "6", is passed to FbAdsUtil.interstitialShow.
                        if (flg.equals("3")) {
                            mMmediaUtil.interstitialShow(flg, activity);
                        } else if (flg.equals("5")) {
                            mMopubUtil.interstitialShow(flg, activity);
                        } else {
                            mFbAdsUtil.interstitialShow(flg, activity);
                        }
                    }
                });
            }
        });
        mAdSwitchInterstitialShowThread.start();
    }
}
