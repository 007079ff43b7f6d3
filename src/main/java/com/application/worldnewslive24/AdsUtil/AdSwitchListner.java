/*
 * Callback contract that the per-network ad helpers use to report a failed load or show back to
 * the switcher. They pass the failing network's code along with the layout, close button and old
 * view, so the next network can be tried in the same slot.
 */
package com.application.worldnewslive24.AdsUtil;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public interface AdSwitchListner {
	public void onNativeAdError(String errorId, String adkind,
                                String listpositiontag, Context context,
                                RelativeLayout mAdlayout, ImageView removebtn, Object adview);

	public void onInlineAdError(String errorId, String adkind,
                                String listpositiontag, Context context,
                                RelativeLayout mAdlayout, ImageView removebtn, Object adview);

	public void onInterstitialAdError(String errorId, Activity context);

	public void onInterstitialAdShowError(String errorId, Activity context);
}
