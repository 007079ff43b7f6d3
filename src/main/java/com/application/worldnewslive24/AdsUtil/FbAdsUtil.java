/*
 * Wraps the Facebook Audience Network SDK in one app-wide instance that loads and shows inline
 * banners and native ads inside a caller's RelativeLayout, full-screen interstitials, and instream
 * video ads over a MediaPlayer screen. Inline and native requests are deduplicated per position
 * tag through mAdLoadList together with the current ad object. Their failures, and interstitial
 * failures, go to the AdSwitchListner set through setAdSwitchListner, so that listener must be set
 * before loading. Interstitials go from loadInterstitialAd to interstitialShow and reload
 * themselves after dismissal. Instream ads need setInstreamBaseLayout, then loadInstreamAd, then
 * showInstreamAd. When an instream ad cannot play or has finished, control returns to the host
 * activity through adSettings.
 */
package com.application.worldnewslive24.AdsUtil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.worldnewslive24.R;
import com.application.worldnewslive24.ZappingActivity;
import com.application.worldnewslive24.player.SurfaceVideo;
import com.application.worldnewslive24.util.CommonUtil;
import com.application.worldnewslive24.util.Const;
import com.application.worldnewslive24.util.InterstitialFlag;
import com.application.worldnewslive24.util.LogUtil;
import com.application.worldnewslive24.util.PreferencesUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InstreamVideoAdListener;
import com.facebook.ads.InstreamVideoAdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;

import java.util.ArrayList;

/**
 * A lazy singleton: getInstance builds it on first use, and every ad object and flag below lives
 * on that one instance across activities.
 */
public class FbAdsUtil {
    /**
     * Built by getInstance on first call and never cleared here.
     */
    private static FbAdsUtil instance = null;

    private final static String TAG = "FbAdsUtil";

    /**
     * Placement IDs passed to the SDK ad constructors. Both inline sizes, banner and rectangle,
     * are built with InlineAdPlacementId.
     */
    private static final String InterstitialAdPlacementId = "YOUR_INTERSTITIAL_PLACEMENT_ID"; // Facebook
    private static final String InlineAdPlacementId = "YOUR_INLINE_PLACEMENT_ID";
    private static final String InstreamAdPlacementId = "YOUR_INSTREAM_PLACEMENT_ID";
    private static final String InlineRectangleAdPlacementId = "YOUR_INLINE_RECTANGLE_PLACEMENT_ID";
    private static final String InlineNativeAdPlacementId = "YOUR_INLINE_NATIVE_PLACEMENT_ID";


    /**
     * The current native ad. While it is non-null, fbNativeAd skips position tags that are already
     * recorded.
     */
    private NativeAd nativeAd;
    private TextView nativeAdTitle;
    private MediaView nativeAdMedia;
    private ImageView nativeAdIcon;
    private TextView nativeAdSocialContext;
    private Button nativeAdCallToAction;
    private TextView nativeAdBody;

    /**
     * The current instream view. loadInstreamAd builds a new one only when this is null.
     */
    private InstreamVideoAdView mInstreamVideoAdView;

    private InterstitialAd mInterstitialAd;
    /**
     * The single inline AdView. The native error paths also read and detach this field.
     */
    private AdView mAdView;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the singleton, and all
     * posted UI work runs on that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Position tags for which a load has been requested. Tags are appended without a duplicate
     * check, so the same tag can appear more than once.
     */
    private ArrayList<String> mAdLoadList = new ArrayList<String>();
    private ViewGroup.LayoutParams mLayoutParams = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    /**
     * Request counters used only in log lines. Each is post-incremented, so the first request logs
     * 0.
     */
    private int reqInterstitialCount = 0;
    private int reqInlineCount = 0;

    /**
     * Player and host activity used later by the instream callbacks. showInstreamAd stores them.
     */
    private MediaPlayer mediaplayer;
    private FrameLayout instreamBaselayout;
    /**
     * True while an instream ad is on screen. It is set in showInstreamAd and cleared on
     * completion, error or click.
     */
    private boolean isInstreamShowing = false;
    private Activity mActivity;

    /**
     * Receives inline, native and interstitial failures. None of the error paths check it for
     * null.
     */
    private AdSwitchListner mAdSwitchListner = null;

    /**
     * Reports whether a load has been requested for this tag, not whether it finished. fbInlineAd
     * and fbNativeAd record the tag as soon as loadAd is called. It returns false for an empty
     * list or an unseen tag.
     */
    public boolean isFbAdLoaded(String position) {

        if (mAdLoadList == null || mAdLoadList.size() == 0 || !mAdLoadList.contains(position)) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * Forgets every recorded tag, so the next fbInlineAd or fbNativeAd call for any tag makes a
     * fresh request even while an ad object is held.
     */
    public void initFbAdLoadList() {
        mAdLoadList.clear();
    }

    /**
     * No locking, so the first call must come from a thread with a Looper, such as the main
     * thread. Otherwise the Handler field initializer throws.
     */
    public static FbAdsUtil getInstance() {
        if (instance == null) {
            instance = new FbAdsUtil();
        }
        return instance;
    }

    /*
    -----------------------------------------------------------------------
    Inline広告
    -----------------------------------------------------------------------
     */

    public void setAdSwitchListner(AdSwitchListner listener) {
        // The error paths below call this listener directly, so set it before the first load call.
        mAdSwitchListner = listener;
    }

    /**
     * Synchronized on the singleton, so two callers cannot build and attach mAdView at once. The
     * ad view goes into layout, and removeBtn, if given, becomes a close button once the ad loads.
     * flag is used only to pass on to the listener on failure.
     */
    public synchronized void fbInlineAd(final String flag, final String adkind, final String listpositiontag, final Context context, final RelativeLayout layout, final ImageView removeBtn) {
        try {
            // Example: with no recorded tags, tag "3" loads and records "3". A second call with
            // "3" while mAdView is non-null does nothing. After destroyFbInlineAds nulls mAdView,
            // "3" loads again and is appended a second time. Tag "0" always reloads.
            if (!mAdLoadList.contains(listpositiontag) || mAdView == null || listpositiontag.equals("0")) {
                LogUtil.d("広告表示箇所 fbInlineAd=>" + "  listpositiontag => " + listpositiontag);
                // AdSwitcher's teardown runs before mAdView is reassigned below.
                AdSwitcher.getInstance().destroyAdView();

                // Only adkind "0" gets the 50-high banner. Any other value, including unknown
                // ones, gets the 250-high rectangle.
                if (adkind.equals("0")) {
                    mAdView = new AdView(context, InlineAdPlacementId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                } else {
                    mAdView = new AdView(context, InlineAdPlacementId, com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250);
                }

                mAdView.setAdListener(new com.facebook.ads.AdListener() {
                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError error) {
                        // Detaches the failed view before the listener takes over, so any fallback
                        // can reuse layout without the empty banner in it. mAdView is read when
                        // the callback fires, so it is whichever view is current then.
                        if (mAdView != null) {
                            ViewGroup parentViewGroup = (ViewGroup) mAdView.getParent();
                            if (parentViewGroup != null) {
                                parentViewGroup.removeView(mAdView);
                            }
                        }
                        mAdSwitchListner.onInlineAdError(flag, adkind, listpositiontag, context, layout, removeBtn, mAdView);

                        LogUtil.d(TAG, error.getErrorCode() + error.getErrorMessage().toString());
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        LogUtil.d(TAG, "onAdLoaded");
                        // The UI changes are posted through mHandler, so they run on the handler's
                        // thread rather than on this short-lived thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        layout.setVisibility(View.VISIBLE);
                                        if (removeBtn != null) {
                                            // A view can have only one parent, so removeBtn is
                                            // detached from its old parent before addView. Without
                                            // this, reusing the button across positions makes
                                            // addView throw IllegalStateException.
                                            ViewGroup parentRemoveView = (ViewGroup) removeBtn.getParent();
                                            if (parentRemoveView != null) {
                                                parentRemoveView.removeView(removeBtn);
                                            }
                                            layout.addView(removeBtn);
                                            removeBtn.setVisibility(View.VISIBLE);
                                            removeBtn.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Closing hides the container and the button, and
                                                    // nothing in this path shows them again.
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
                    public void onAdClicked(Ad ad) {
                        LogUtil.d(TAG, "onAdClicked");

                    }
                });

                // The view must have no parent before layout.addView, for the same single-parent
                // rule as the remove button.
                if (mAdView != null) {
                    ViewGroup parentView = (ViewGroup) mAdView.getParent();
                    if (parentView != null) {
                        parentView.removeView(mAdView);
                    }
                }

                layout.addView(mAdView);

                // Registers these hashes as SDK test devices before the request. Each load method
                // registers its own list.
                AdSettings.addTestDevice("7390247ed592626f1cce23f75030c117");
                AdSettings.addTestDevice("58d9bc43b44b42328c9608ac5f0d30bb");
                AdSettings.addTestDevice("e39994ccf2d13f545593ab471ae6ae18");
                AdSettings.addTestDevice("0dddddb00cf7315b5bbd07006e26bac1");
                AdSettings.addTestDevice("bfbce109a3b33205658c6dba85a72309");
                AdSettings.addTestDevice("cbb112fa9952059186635a78f75561b4");
                AdSettings.addTestDevice("19bfab6b3ef1d2af8417637007093111");
                AdSettings.addTestDevice("d808fd5f95c1b032b4034735ddf7c633");
                AdSettings.addTestDevice("7d9d518aa06c074c0812a7db1006e25d");
                AdSettings.addTestDevice("460323b07f12067999b651fdd5be295d");
                AdSettings.addTestDevice("8189a84c68100d079db8d7f5b6399346");
                AdSettings.addTestDevice("5f2a0afedbced9631e5cf3a135d5e6b2");
                AdSettings.addTestDevice("d06b32044f2ac52e8f1356e09238d79e");
                AdSettings.addTestDevice("559c942f54545afeec889465e352eef7");

                // The load is asynchronous: the listener above reports the outcome later, while
                // the tag is recorded right away.
                mAdView.loadAd();
                LogUtil.d(TAG, "mAdView.loadAd()");
                LogUtil.d(TAG, "mFbInlineAd.loadAd() count => " + reqInlineCount++);
                // The tag is added only after loadAd returns. If an exception is thrown earlier,
                // the tag stays unrecorded, so a later call for it retries.
                mAdLoadList.add(listpositiontag);
            }
        } catch (Exception e) {
            // Any exception while building or attaching the view is handled like an SDK error: the
            // view is detached and the listener gets the same arguments as in onError.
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

    public synchronized void loadInterstitialAd(final String flag, final Activity activity) {

        // The method proceeds only when the "AD" preference is absent or stored as the empty
        // default. Any other stored value makes it do nothing.
        final String on = PreferencesUtils.getPreferences(activity, "AD", "");

        if (on.equals("")) {
            try {
                // Clears the show flag before a new ad object replaces the old one.
                // interstitialShow sets it to 1 just before show.
                InterstitialFlag.getInstance().setmInterstitialShowFlag(0);

                // AdSwitcher's interstitial teardown runs before mInterstitialAd is replaced.
                AdSwitcher.getInstance().destroyInterstitial();
                mInterstitialAd = new InterstitialAd(activity, InterstitialAdPlacementId);

                mInterstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                        LogUtil.d(TAG, "onInterstitialDisplayed");
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                        LogUtil.d(TAG, "onInterstitialDismissed");
                        // After a dismissal, the same InterstitialAd object is asked to load
                        // again. The next interstitialShow can then find a loaded ad without going
                        // through this method.
                        InterstitialFlag.getInstance().setmInterstitialShowFlag(0);
                        if (mInterstitialAd != null) {
                            mInterstitialAd.loadAd();
                        }
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        LogUtil.d(TAG, adError.getErrorMessage().toString());
                        // On failure the flag is reset and the listener takes over with the same
                        // flag and activity.
                        InterstitialFlag.getInstance().setmInterstitialShowFlag(0);
                        mAdSwitchListner.onInterstitialAdError(flag, activity);

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        try {
                            InterstitialAd loadedAd = mInterstitialAd;
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (e != null) {
                                LogUtil.d(TAG, e.toString());
                            }
                            mAdSwitchListner.onInterstitialAdError(flag, activity);
                        }

                        // A successful load resets Const.RANDAMRATE and the stored "COUNT"
                        // preference to 0.
                        Const.RANDAMRATE = 0;
                        PreferencesUtils.setPreferences(activity, "COUNT", 0);
                        LogUtil.d(TAG, ad.toString());
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        LogUtil.d(TAG, "onAdClicked");
                        // A click also returns the show flag to 0.
                        InterstitialFlag.getInstance().setmInterstitialShowFlag(0);
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });

                AdSettings.addTestDevice("7390247ed592626f1cce23f75030c117");
                AdSettings.addTestDevice("58d9bc43b44b42328c9608ac5f0d30bb");
                AdSettings.addTestDevice("a7dda0760fe48c0bc678a1438136edcb");
                AdSettings.addTestDevice("a854348922dc356a4a476ccb8332ecb8");
                AdSettings.addTestDevice("07F5E180AAC7025C3D36F2DF9C2C85AE");
                AdSettings.addTestDevice("e39994ccf2d13f545593ab471ae6ae18");
                AdSettings.addTestDevice("0dddddb00cf7315b5bbd07006e26bac1");
                AdSettings.addTestDevice("bfbce109a3b33205658c6dba85a72309");
                AdSettings.addTestDevice("cbb112fa9952059186635a78f75561b4");
                AdSettings.addTestDevice("19bfab6b3ef1d2af8417637007093111");
                AdSettings.addTestDevice("d808fd5f95c1b032b4034735ddf7c633");
                AdSettings.addTestDevice("460323b07f12067999b651fdd5be295d");
                AdSettings.addTestDevice("8189a84c68100d079db8d7f5b6399346");
                AdSettings.addTestDevice("5f2a0afedbced9631e5cf3a135d5e6b2");
                AdSettings.addTestDevice("d06b32044f2ac52e8f1356e09238d79e");
                AdSettings.addTestDevice("559c942f54545afeec889465e352eef7");

                mInterstitialAd.loadAd();

                // The counter spans calls because the instance is shared: the first request logs
                // 0, the next 1.
                LogUtil.d(TAG, "mFBInterstitialAd.loadAd() count => " + reqInterstitialCount++);
            } catch (Exception e) {
                // Exceptions from building or loading are reported like an SDK error, and the show
                // flag keeps the 0 set above.
                mAdSwitchListner.onInterstitialAdError(flag, activity);
                if (e != null) {
                    LogUtil.d(TAG, e.toString());
                }
            }
        }
    }

    /**
     * Destroys and drops the instream view, so the next loadInstreamAd builds a new one, possibly
     * with a new size.
     */
    public void destroyFbInstream() {
        if (mInstreamVideoAdView != null) {
            mInstreamVideoAdView.destroy();
            mInstreamVideoAdView = null;
        }
    }

    /**
     * With the field null, the next interstitialShow calls loadInterstitialAd instead of showing.
     */
    public void destroyFbInterstitial() {
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
            mInterstitialAd = null;
        }
    }

    /**
     * Nulling mAdView makes the next fbInlineAd call load even for a recorded tag.
     */
    public void destroyFbInlineAds() {
        if (mAdView != null) {
            mAdView.destroy();
            mAdView = null;
        }
    }

    /**
     * Releases the shared AdView and the native ad, so the next fbInlineAd and fbNativeAd calls
     * both reload.
     */
    public void destroyFbNativeAds() {
        if (mAdView != null) {
            mAdView.destroy();
            mAdView = null;
        }
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }


    /**
     * Same gate and tag bookkeeping as fbInlineAd, but keyed on nativeAd: a recorded tag is
     * skipped while nativeAd is held, and tag "0" always reloads. No try/catch wraps this setup,
     * so exceptions here reach the caller and leave the tag unrecorded.
     */
    public synchronized void fbNativeAd(final String flag, final String adkind, final String listpositiontag, final Context context, final RelativeLayout layout, final ImageView removeBtn) {

        if (!mAdLoadList.contains(listpositiontag) || nativeAd == null || listpositiontag.equals("0")) {

            LogUtil.d("広告表示箇所 fbNativeAd=>" + "  listpositiontag => " + listpositiontag);

            AdSettings.addTestDevice("a7dda0760fe48c0bc678a1438136edcb");
            AdSettings.addTestDevice("a854348922dc356a4a476ccb8332ecb8");
            AdSettings.addTestDevice("07F5E180AAC7025C3D36F2DF9C2C85AE");
            AdSettings.addTestDevice("e39994ccf2d13f545593ab471ae6ae18");
            AdSettings.addTestDevice("0dddddb00cf7315b5bbd07006e26bac1");
            AdSettings.addTestDevice("bfbce109a3b33205658c6dba85a72309");
            AdSettings.addTestDevice("cbb112fa9952059186635a78f75561b4");
            AdSettings.addTestDevice("19bfab6b3ef1d2af8417637007093111");
            AdSettings.addTestDevice("d808fd5f95c1b032b4034735ddf7c633");
            AdSettings.addTestDevice("460323b07f12067999b651fdd5be295d");
            AdSettings.addTestDevice("8189a84c68100d079db8d7f5b6399346");
            AdSettings.addTestDevice("5f2a0afedbced9631e5cf3a135d5e6b2");
            AdSettings.addTestDevice("d06b32044f2ac52e8f1356e09238d79e");
            AdSettings.addTestDevice("559c942f54545afeec889465e352eef7");

            // The field is set before the listener is attached. The callbacks read nativeAd when
            // they fire, so a later call that replaces the field changes what they render.
            nativeAd = new NativeAd(context, InlineNativeAdPlacementId);

            nativeAd.setAdListener(new AdListener() {

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError error) {
                    // Native failures are handled like inline ones: the shared inline view, if
                    // present, is detached and handed to the listener.
                    if (mAdView != null) {
                        ViewGroup parentViewGroup = (ViewGroup) mAdView.getParent();
                        if (parentViewGroup != null) {
                            parentViewGroup.removeView(mAdView);
                        }
                    }
                    mAdSwitchListner.onInlineAdError(flag, adkind, listpositiontag, context, layout, removeBtn, mAdView);
                    LogUtil.d(TAG, error.getErrorMessage().toString());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Rendering needs both the callback's ad and a current nativeAd field.
                    // Otherwise the else branch reports a failure to the listener.
                    if (ad != null && nativeAd != null) {

                        LayoutInflater inflater = LayoutInflater.from(context);

                        // adkind "1" renders the SDK's 300-high template and "3" the 100-high
                        // template. Any other value, including "0", builds the custom
                        // ad_unit_banner layout.
                        if (adkind.equals("1") || adkind.equals("3")) {
                            View adView;

                            if (adkind.equals("1")) {
                                adView = NativeAdView.render(context, nativeAd, NativeAdView.Type.HEIGHT_300);
                            } else {
                                adView = NativeAdView.render(context, nativeAd, NativeAdView.Type.HEIGHT_100);
                            }

                            layout.addView(adView);
                        } else {

                            // The container gets full-width, wrap-height LinearLayout params
                            // before the custom layout goes into it.
                            layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                            // Inflated without attaching, so the layout's own params come from
                            // layout, then it is added explicitly.
                            LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.ad_unit_banner, layout, false);
                            layout.addView(adView);

                            ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.native_ad_icon);
                            TextView nativeAdTitle = (TextView) adView.findViewById(R.id.native_ad_title);
                            Button nativeAdCallToAction = (Button) adView.findViewById(R.id.native_ad_call_to_action);

                            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                            nativeAdTitle.setText(nativeAd.getAdTitle());

                            NativeAd.Image adIcon = nativeAd.getAdIcon();
                            NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

                            NativeAd.Image coverImage = nativeAd.getAdCoverImage();
                            // The AdChoices view is inserted at index 0 of the context row, ahead
                            // of that row's existing children.
                            AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);

                            LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.native_ad_context_layout);
                            adChoicesContainer.addView(adChoicesView, 0);

                            nativeAdTitle.setTypeface(null, Typeface.BOLD);
                            // Registers the whole inflated view, so the SDK handles clicks on the
                            // custom ad view, not only on the call-to-action button.
                            nativeAd.registerViewForInteraction(adView);

                            if (removeBtn != null) {
                                ViewGroup removeViewGroup = (ViewGroup) removeBtn.getParent();
                                if (removeViewGroup != null) {
                                    removeViewGroup.removeView(removeBtn);
                                }
                                layout.addView(removeBtn);
                                removeBtn.setVisibility(View.VISIBLE);
                                removeBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Closing hides the ad for 30000 ms, then the posted
                                        // runnable shows the container and button again. Each
                                        // click posts its own runnable.
                                        layout.setVisibility(View.GONE);
                                        removeBtn.setVisibility(View.GONE);
                                        //30秒後、再度広告表示
                                        mHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                layout.setVisibility(View.VISIBLE);
                                                removeBtn.setVisibility(View.VISIBLE);
                                            }
                                        }, 30000);
                                    }
                                });
                            }
                        }
                    } else {
                        if (nativeAd != null) {
                            ViewGroup parentViewGroup = (ViewGroup) mAdView.getParent();
                            if (parentViewGroup != null) {
                                parentViewGroup.removeView(mAdView);
                            }
                        }
                        mAdSwitchListner.onInlineAdError(flag, adkind, listpositiontag, context, layout, removeBtn, mAdView);
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                    LogUtil.d(TAG, "onAdClicked");
                }
            });

            // MediaCacheFlag.ALL asks the SDK to cache all of the ad's media before it reports the
            // load.
            nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);

            // Recorded immediately, so isFbAdLoaded is true for this tag even before the load
            // completes.
            mAdLoadList.add(listpositiontag);

            LogUtil.d(TAG, String.valueOf(listpositiontag).toString());

        }
    }

    /**
     * True only when an interstitial object exists and the SDK reports its ad as loaded.
     */
    private boolean isInterstitialPrepared() {
        return (mInterstitialAd != null && mInterstitialAd.isAdLoaded());
    }

    /**
     * Three outcomes under the same "AD" preference check as loadInterstitialAd. A loaded ad is
     * shown. An unloaded ad gets a load request after a 2 s wait, and the listener is told of a
     * show error. With no ad object, loadInterstitialAd starts, and nothing is shown on this call.
     */
    public void interstitialShow(final String flag, final Activity activity) {
        final String on = PreferencesUtils.getPreferences(activity, "AD", "");
        if (on.equals("")) {
            if (mInterstitialAd != null) {
                if (isInterstitialPrepared()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The flag goes to 1 just before show. Dismissal, a click, an
                                    // error or the next loadInterstitialAd set it back to 0.
                                    InterstitialFlag.getInstance().setmInterstitialShowFlag(1);
                                    mInterstitialAd.show();
                                }
                            });
                        }
                    }).start();
                } else {
                    // 2 * 1000 is 2000 ms. The show-error callback runs after the reload request,
                    // whether or not that request threw.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (mInterstitialAd != null)
                                    mInterstitialAd.loadAd();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mAdSwitchListner.onInterstitialAdShowError(flag, activity);
                        }
                    }, 2 * 1000);
                }
            } else {
                loadInterstitialAd(flag, activity);
            }
        }
    }

    /*
    -----------------------------------------------------------------------
    Instream広告
    -----------------------------------------------------------------------
     */

    private int pxToDP(int px) {
        // Integer division by 400 truncates: 800 gives 2, and 399 gives 0.
        return px / 400;
    }

    /**
     * Call setInstreamBaseLayout first, because instreamBaselayout is dereferenced directly.
     */
    public void setInstreamParams(FrameLayout.LayoutParams lp) {
        instreamBaselayout.setLayoutParams(lp);
    }

    /**
     * True from the moment showInstreamAd starts an ad until that ad completes, fails or is
     * clicked.
     */
    public boolean isInStreamShowing() {
        return isInstreamShowing;
    }

    /**
     * Does nothing while an instream view exists. For example, a 640x360 load followed by a
     * 320x180 load keeps the 640x360 view until destroyFbInstream clears it.
     */
    public synchronized void loadInstreamAd(final Activity activity, final int width, final int height) {
        if (mInstreamVideoAdView == null) {
            mInstreamVideoAdView = new InstreamVideoAdView(activity, InstreamAdPlacementId, new AdSize(width, height));

            mInstreamVideoAdView.setAdListener(new InstreamVideoAdListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // A failure during playback runs the completion path, so the paused video
                    // resumes. A failure before showing only clears the flag.
                    if (isInstreamShowing) {
                        onAdVideoComplete(ad);
                    }
                    isInstreamShowing = false;
                }

                @Override
                public void onAdClicked(Ad ad) {
                    isInstreamShowing = false;
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }

                @Override
                public void onAdVideoComplete(Ad ad) {
                    // Clears the flag, removes the ad view from the base layout, restarts the
                    // player paused in showInstreamAd and lets the host restore its settings. Any
                    // exception, such as a null player when no show has stored one, is only
                    // printed.
                    isInstreamShowing = false;
                    try {
                        instreamBaselayout.removeView(mInstreamVideoAdView);
                        mediaplayer.start();

                        // Only SurfaceVideo and ZappingActivity hosts get adSettings. Other
                        // activities get no callback here.
                        if (mActivity instanceof SurfaceVideo) {
                            ((SurfaceVideo) mActivity).adSettings();
                        }

                        if (mActivity instanceof ZappingActivity) {
                            ((ZappingActivity) mActivity).adSettings();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            AdSettings.addTestDevice("7390247ed592626f1cce23f75030c117");
            AdSettings.addTestDevice("58d9bc43b44b42328c9608ac5f0d30bb");
            AdSettings.addTestDevice("e39994ccf2d13f545593ab471ae6ae18");
            AdSettings.addTestDevice("0dddddb00cf7315b5bbd07006e26bac1");
            AdSettings.addTestDevice("bfbce109a3b33205658c6dba85a72309");
            AdSettings.addTestDevice("cbb112fa9952059186635a78f75561b4");
            AdSettings.addTestDevice("19bfab6b3ef1d2af8417637007093111");
            AdSettings.addTestDevice("d808fd5f95c1b032b4034735ddf7c633");
            AdSettings.addTestDevice("7d9d518aa06c074c0812a7db1006e25d");
            AdSettings.addTestDevice("460323b07f12067999b651fdd5be295d");
            AdSettings.addTestDevice("8189a84c68100d079db8d7f5b6399346");
            AdSettings.addTestDevice("5f2a0afedbced9631e5cf3a135d5e6b2");
            AdSettings.addTestDevice("d06b32044f2ac52e8f1356e09238d79e");
            AdSettings.addTestDevice("6ece580247e684e4b403b5daf51bdbb8");
            AdSettings.addTestDevice("559c942f54545afeec889465e352eef7");

            mInstreamVideoAdView.loadAd();
        }
    }


    /**
     * Must be set before showInstreamAd and setInstreamParams. Both use this layout as the ad's
     * container.
     */
    public void setInstreamBaseLayout(FrameLayout layout) {
        instreamBaselayout = layout;
    }

    /**
     * Stores the activity and player first, because the instream callbacks read them later. The ad
     * shows only when instream is available, a loaded ad exists, and both the player and the base
     * layout are set. Every other case clears the flag and calls adSettings at once.
     */
    public synchronized void showInstreamAd(final Activity activity, final int width, final int height, MediaPlayer mplayer) {
        mActivity = activity;
        mediaplayer = mplayer;

        if (CommonUtil.isInstreamAvailable()) {
            if (mInstreamVideoAdView != null && mInstreamVideoAdView.isAdLoaded()) {
                if (mediaplayer != null && instreamBaselayout != null) {
                    // Pauses the content video before the ad view is added and shown.
                    // onAdVideoComplete starts the player again.
                    mediaplayer.pause();
                    instreamBaselayout.addView(mInstreamVideoAdView);
                    mInstreamVideoAdView.show();
                    isInstreamShowing = true;
                } else {
                    isInstreamShowing = false;

                    if (mActivity instanceof SurfaceVideo) {
                        ((SurfaceVideo) mActivity).adSettings();
                    }

                    if (mActivity instanceof ZappingActivity) {
                        ((ZappingActivity) mActivity).adSettings();
                    }
                }
            } else {
                isInstreamShowing = false;

                if (mActivity instanceof SurfaceVideo) {
                    ((SurfaceVideo) mActivity).adSettings();
                }

                if (mActivity instanceof ZappingActivity) {
                    ((ZappingActivity) mActivity).adSettings();
                }
            }
        } else {
            isInstreamShowing = false;

            if (mActivity instanceof SurfaceVideo) {
                ((SurfaceVideo) mActivity).adSettings();
            }

            if (mActivity instanceof ZappingActivity) {
                ((ZappingActivity) mActivity).adSettings();
            }

        }
    }
}
