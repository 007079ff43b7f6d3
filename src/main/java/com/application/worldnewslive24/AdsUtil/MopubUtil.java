/*
 * Wraps the MoPub SDK to load inline banners and interstitials, and hands every failure back to an
 * AdSwitchListner so another ad source can take over. getInstance creates one shared object. That
 * object holds the current banner view, the current interstitial, a Handler, and the list-position
 * tags already served a banner. setAdSwitchListner must be called before any load, because the
 * failure paths call the listener without a null check. All work is skipped below Jelly Bean, and
 * interstitial loading and showing also need the "AD" preference to be empty. Each load first asks
 * AdSwitcher to destroy its own view or interstitial.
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

import com.application.worldnewslive24.util.InterstitialFlag;
import com.application.worldnewslive24.util.LogUtil;
import com.application.worldnewslive24.util.PreferencesUtils;
import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubConversionTracker;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;

public class MopubUtil {

	private static final String TAG = "MopubUtil";
	private static final String InlineAdUnitId = "YOUR_INLINE_AD_UNIT_ID";
	private static final String InlineAdUnitId_Mediation = "YOUR_INLINE_MEDIATION_AD_UNIT_ID";

	private static final String InlineRectangleAdUnitId = "YOUR_INLINE_RECTANGLE_AD_UNIT_ID";
	private static final String InlineRectangleAdUnitId_Mediation = "YOUR_INLINE_RECTANGLE_MEDIATION_AD_UNIT_ID";
	private static final String InterstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	private static final String InterstitialAdUnitId_Mediation = "YOUR_INTERSTITIAL_MEDIATION_AD_UNIT_ID";

	/**
	 * Set on the first getInstance call; later calls return it and ignore their context.
	 */
	private static MopubUtil instance = null;

	private MoPubView mMoPubView;
	private MoPubInterstitial mMoPubInterstitial;

	/**
	 * Bound to the looper of the thread that first builds the singleton; the view changes and
	 * show() calls below are posted to it.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Tags of list positions that already requested a banner; only initMopubAdLoadList clears it.
	 */
	private ArrayList<String> mAdLoadList = new ArrayList<String>();
	/**
	 * Request counters used only in log lines.
	 */
	private int reqInterstitialCount = 0;
	private int reqInlineCount = 0;
	private AdSwitchListner mAdSwitchListner = null;

	public static MopubUtil getInstance(Context context) {

		if (instance == null) {

			instance = new MopubUtil();

			// SDK setup runs once, with the first instance, and only on Jelly Bean or later; an
			// exception is logged and the instance is still returned.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				try {
					MoPubConversionTracker conversionReporter = new MoPubConversionTracker();
					conversionReporter.reportAppOpen(context);
					MoPub.setLocationAwareness(MoPub.LocationAwareness.NORMAL);
					MoPub.setLocationPrecision(4);
				} catch (Exception e) {

					if (e != null) {
						LogUtil.d(TAG, e.toString());
					}
				}
			}
		}
		return instance;
	}

	/**
	 * Forgetting served tags lets every list position request a banner again.
	 */
	public void initMopubAdLoadList() {
		mAdLoadList.clear();
	}

	public void setAdSwitchListner(AdSwitchListner listner){
		mAdSwitchListner = listner;
	}


	// Inline Ad
	public synchronized void moPubInlineAd(final String flag, final String adkind, final String listpositiontag, final Context context, final RelativeLayout layout, final ImageView removeBtn){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			try{
				// Example: tag "3" already listed while mMoPubView is set skips the call entirely;
				// tag "0" reloads every time; after destroyMopubView any tag reloads.
				if(!mAdLoadList.contains(listpositiontag) || mMoPubView == null || listpositiontag.equals("0")){

					AdSwitcher.getInstance().destroyAdView();

					mMoPubView = new MoPubView(context);
					mMoPubView.setLayoutParams(layout.getLayoutParams());
					// adkind "0" picks the standard inline unit and any other value the rectangle
					// unit; "admob_mediation_flag" equal to "5" switches either one to its
					// mediation id.
					if(adkind.equals("0")){
						if(PreferencesUtils.getPreferences(context,"admob_mediation_flag","").equals("5")){
							mMoPubView.setAdUnitId(InlineAdUnitId_Mediation);
						}else{
							mMoPubView.setAdUnitId(InlineAdUnitId);
						}
					}else{
						if(PreferencesUtils.getPreferences(context,"admob_mediation_flag","").equals("5")){
							mMoPubView.setAdUnitId(InlineRectangleAdUnitId_Mediation);
						}else{
							mMoPubView.setAdUnitId(InlineRectangleAdUnitId);
						}
					}


					mMoPubView.setBannerAdListener(new MoPubView.BannerAdListener() {

						@Override
						public void onBannerLoaded(MoPubView moPubView) {
							LogUtil.d(TAG, "onBannerLoaded");
							// The thread only posts to mHandler, so the layout and remove button
							// are changed on the handler's thread rather than on the callback's.
							new Thread(new Runnable() {
								@Override
								public void run() {
									mHandler.post(new Runnable() {
										@Override
										public void run() {

											layout.setVisibility(View.VISIBLE);
											if (removeBtn != null)
											{
												// The button is detached from any earlier parent
												// first, since a view can have only one parent and
												// addView would otherwise throw.
												ViewGroup vg = (ViewGroup) removeBtn.getParent();
												if (vg != null) {
													vg.removeView(removeBtn);
												}
												layout.addView(removeBtn);
												removeBtn.setVisibility(View.VISIBLE);

												// Tapping hides the container and the button but
												// leaves the banner view alive.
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
						public void onBannerFailed(MoPubView moPubView,MoPubErrorCode errorCode) {

							// The failed banner is detached before the listener receives the same
							// layout, so a fallback ad can be placed there.
							if(mMoPubView!=null){
								ViewGroup vg = (ViewGroup) mMoPubView.getParent();
								if (vg != null) {
									vg.removeView(mMoPubView);
								}
							}
							mAdSwitchListner.onInlineAdError(flag,adkind,listpositiontag, context, layout, removeBtn,mMoPubView);
							if (errorCode != null) {
								LogUtil.d(TAG, "onBannerFailed "+errorCode.toString());
							}
						}

						@Override
						public void onBannerClicked(MoPubView moPubView) {
							LogUtil.d(TAG, "onBannerClicked");
						}

						@Override
						public void onBannerExpanded(MoPubView moPubView) {
							LogUtil.d(TAG, "onBannerExpanded");
						}

						@Override
						public void onBannerCollapsed(MoPubView moPubView) {
							LogUtil.d(TAG, "onBannerCollapsed");
						}
					});

					if (mMoPubView != null) {
						ViewGroup vg = (ViewGroup) mMoPubView.getParent();
						if (vg != null) {
							vg.removeView(mMoPubView);
						}
					}

					layout.addView(mMoPubView);

					mMoPubView.loadAd();
					LogUtil.d(TAG,"mMopubInlineAd.loadAd() count => " + (reqInlineCount++));
					LogUtil.d(TAG, "mMoPubView.loadAd()");

					// The tag is recorded once loadAd is called, not when an ad arrives, so a
					// position whose banner later fails stays marked.
					mAdLoadList.add(listpositiontag);

				}
			}catch(Exception e){

				// Same detach-and-fallback as onBannerFailed, for exceptions thrown while building
				// or starting the banner.
				if (mMoPubView != null) {
					ViewGroup vg = (ViewGroup) mMoPubView.getParent();
					if (vg != null) {
						vg.removeView(mMoPubView);
					}
				}
				mAdSwitchListner.onInlineAdError(flag,adkind,listpositiontag, context, layout, removeBtn,mMoPubView);
				if (e != null) {
					LogUtil.d(TAG, "onInlineAdError "+e.toString());
				}
			}


		}
	}

	// Interstitial Ad
	public synchronized void loadMopubInterstitial(final String flag,final Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			// Any stored "AD" value turns interstitials off; only an empty value lets them load.
			if(PreferencesUtils.getPreferences(activity,"AD","").equals("")){
				try {
					// The show flag is reset to 0 here. interstitialShow sets it to 1 just before
					// show(), and each later callback sets it back to 0.
					InterstitialFlag.getInstance().setmInterstitialShowFlag(0);

					AdSwitcher.getInstance().destroyInterstitial();
					if(PreferencesUtils.getPreferences(activity,"admob_mediation_flag","").equals("5")){
						mMoPubInterstitial = new MoPubInterstitial(activity,InterstitialAdUnitId_Mediation);
					}else{
						mMoPubInterstitial = new MoPubInterstitial(activity,InterstitialAdUnitId);
					}

					mMoPubInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
						@Override
						public void onInterstitialLoaded( MoPubInterstitial interstitial) {
							// Loading shows nothing by itself; the ad waits until interstitialShow
							// finds it ready.
							new Thread(new Runnable() {
								@Override
								public void run() {
								}
							}).start();
						}

						@Override
						public void onInterstitialFailed( MoPubInterstitial interstitial,
														  MoPubErrorCode errorCode) {
							InterstitialFlag.getInstance().setmInterstitialShowFlag(0);
							mAdSwitchListner.onInterstitialAdError(flag,activity);

							if (errorCode != null) {
								LogUtil.d(TAG, "onInterstitialFailed "+errorCode.toString());
							}
						}

						@Override
						public void onInterstitialShown (
								MoPubInterstitial interstitial) {
							LogUtil.d(TAG,"onInterstitialShown");
							InterstitialFlag.getInstance().setmInterstitialShowFlag(0);
						}


						@Override
						public void onInterstitialClicked ( MoPubInterstitial interstitial) {
							LogUtil.d(TAG,"onInterstitialClicked");
							InterstitialFlag.getInstance().setmInterstitialShowFlag(0);
						}


						@Override
						public void onInterstitialDismissed ( MoPubInterstitial interstitial ) {

							LogUtil.d(TAG,"onInterstitialDismissed");
							InterstitialFlag.getInstance().setmInterstitialShowFlag(0);
							// Reloading after dismissal prepares the next ad for a later
							// interstitialShow.
							if(mMoPubInterstitial!=null){
								mMoPubInterstitial.load();
							}

						}

					});

					mMoPubInterstitial.load();
					LogUtil.d(TAG,"mMopubInterstitialAd.loadAd() count => "+(reqInterstitialCount++));
					LogUtil.d(TAG, "mMoPubInterstitial.loadAd()");
				} catch (Exception e) {
					// Construction or load errors take the same fallback route as
					// onInterstitialFailed.
					mAdSwitchListner.onInterstitialAdError(flag,activity);
					if (e != null) {
						LogUtil.d(TAG, "onInterstitialAdError "+e.toString());
					}
				}
			}

		}
	}

	/**
	 * With the view nulled, the next moPubInlineAd call loads again whatever tag it gets.
	 */
	public void destroyMopubView() {

		if (mMoPubView != null) {
			mMoPubView.destroy();
			mMoPubView = null;
		}

	}



	public void destroyMopubInterstitial() {
		if (mMoPubInterstitial != null) {
			mMoPubInterstitial.destroy();
			mMoPubInterstitial = null;
		}

	}

	/**
	 * True only when an interstitial exists and the SDK reports it loaded.
	 */
	private boolean isInterstitialPrepared() {
		return (mMoPubInterstitial != null && mMoPubInterstitial.isReady());
	}

	/**
	 * Three paths: a ready ad is shown through mHandler; an existing but unready ad is reloaded
	 * and a show error reported 2000 ms later; with no interstitial a load starts instead.
	 */
	public void interstitialShow(final String flag,final Activity activity) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			if(PreferencesUtils.getPreferences(activity,"AD","").equals("")){
				if (mMoPubInterstitial != null) {
					if (isInterstitialPrepared()) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										InterstitialFlag.getInstance().setmInterstitialShowFlag(1);
										mMoPubInterstitial.show();
									}
								});
							}
						}).start();
					} else {
						// Not ready yet: reload and report the show error after a short delay
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								// The field is read again after the delay, because
								// destroyMopubInterstitial may have nulled it in the meantime.
								if(mMoPubInterstitial!=null){
									mMoPubInterstitial.load();
								}
								mAdSwitchListner.onInterstitialAdShowError(flag, activity);
							}
						}, 2000);
					}
				} else {
					// This path only loads; nothing is shown until a later interstitialShow call
					// finds the ad ready.
					loadMopubInterstitial(flag,activity);
				}
			}
		}

	}

}
