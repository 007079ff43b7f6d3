/*
 * Hosts the channel pages as nested fragments in a ViewPager tied to a TabPageIndicator, and warns
 * with a dialog when there is no network. onCreateView checks connectivity first, then builds the
 * pager and indicator; onDestroyView tears both down and nulls them, so they exist only between
 * those two calls. Interstitial display is gated by stored preferences and by CommonUtil's count
 * check, and onStop writes the COUNT preference.
 */
package com.application.worldnewslive24.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.application.worldnewslive24.AdsUtil.AdSwitcher;
import com.application.worldnewslive24.BaseActivity;
import com.application.worldnewslive24.R;
import com.application.worldnewslive24.adapter.ChannelFragmentStatePagerAdapter;
import com.application.worldnewslive24.util.CommonUtil;
import com.application.worldnewslive24.util.Const;
import com.application.worldnewslive24.util.LogUtil;
import com.application.worldnewslive24.util.PreferencesUtils;
import com.application.worldnewslive24.views.TabPageIndicator;

/**
 * Fragment showing the channel pages with a tab indicator.
 */
public class ArchiveFragment extends Fragment {
    
	private static String TAG = ArchiveFragment.class.getName();
	/*the viewpager*/
	private ViewPager mViewPager = null;
    /*tab indicator*/
    private TabPageIndicator mIndicator;
    /*the adapter*/
    private ChannelFragmentStatePagerAdapter mChannelFragmentStatePagerAdapter = null;
    private ViewGroup mContainer = null;
    private Activity mActivity;
    private Handler mHandler = new Handler();
	private AdSwitcher mAdSwitcher = AdSwitcher.getInstance();
	
	public ArchiveFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    	mActivity = getActivity();
    	// A missing connection only shows the dialog; the pager is still built below.
    	if(!isNetworkConnected(mActivity)){
    		errorConnected(mActivity);
    	}

        this.mContainer = container;
		/*Inflate the layout for this fragment*/
		View rootView = inflater
				.inflate(R.layout.fragment_archive, container, false);

        /*ViewPager with the channel adapter*/
        mViewPager = (ViewPager) rootView.findViewById(R.id.pager);
		mViewPager.setDrawingCacheEnabled(false);
        // The child fragment manager makes the channel pages nested fragments owned by this
        // fragment.
        mChannelFragmentStatePagerAdapter = new ChannelFragmentStatePagerAdapter(this.getChildFragmentManager());
        mChannelFragmentStatePagerAdapter.setContext(mActivity);
        mViewPager.setAdapter(mChannelFragmentStatePagerAdapter);
        /*TabPageIndicator*/
        mIndicator = (TabPageIndicator) rootView.findViewById(R.id.indicator);
        // Linked only after setAdapter, so the indicator reads a pager that already has its
        // adapter.
        mIndicator.setIndicatorViewPager(mViewPager);
        mChannelFragmentStatePagerAdapter.notifyDataSetChanged();

		return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
		// Child views are cleared before the fields are nulled; after this the fragment holds no
		// pager or indicator until onCreateView runs again.
		mViewPager.removeAllViews();
		mIndicator.removeAllViews();
		mViewPager=null;
		mIndicator=null;
	}

	public static boolean isNetworkConnected(Context context) {
    	ConnectivityManager cm =
    			(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo ni = cm.getActiveNetworkInfo();
		boolean getActiveNetworkInfoFlg;
		// No active network counts as not connected instead of being dereferenced.
		if(ni!=null){
			getActiveNetworkInfoFlg = cm.getActiveNetworkInfo().isConnected();
		}else{
			getActiveNetworkInfoFlg=false;
		}
		return  getActiveNetworkInfoFlg;
    }

    /*shows an error dialog when there is no connection*/
	public static void errorConnected(final Activity act)
	{
		// The Handler binds to the calling thread's looper, so when called from onCreateView the
		// dialog is shown on the main thread.
		final Handler eHandler = new Handler();
		// The check is repeated so callers may invoke this without testing connectivity first.
		if (!isNetworkConnected(act)) {
			final AlertDialog.Builder aldlg = new AlertDialog.Builder(act);
			aldlg.setMessage("Internet connection attempt failed. Please try again.");
			aldlg.setCancelable(false);
			aldlg.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which)

						{
							dialog.dismiss();
						}
					});
			// The worker thread only posts show back to eHandler, so the dialog is displayed on
			// the handler's thread rather than the worker.
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					eHandler.post(new Runnable() {
						@Override
						public void run() {
							aldlg.show();
						}
					});
				}
			});
			thread.start();
		}
	}
    public void setInterstitial(Context context) {
        this.showInterstitial(context);
        LogUtil.d(TAG, "showInterstitial");

    }
    protected void showInterstitial(Context context) {

		String adPref = "";
		//skip the interstitial when the "AD" preference is set
		adPref=PreferencesUtils.getPreferences(context, "AD","");
		// Any non-empty AD preference suppresses the interstitial; an unset one defaults to an
		// empty string and lets it through.
		if(!adPref.equals("")) return;

		String flag=PreferencesUtils.getPreferences(context, "adswitch_code1", "");
		// Only when this count check returns true is the stored adswitch_code1 value handed to
		// AdSwitcher; context must be a BaseActivity for the cast.
		boolean isCount = CommonUtil.getInterstitialRandumCount(context,Const.INTERSTITIAL_SHOW_COUNT);
		if(isCount){
			mAdSwitcher.switchInterstitialAdsShow(flag,(BaseActivity)context);
		}
    }
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStop(){
		super.onStop();
		// Each stop writes Const.RANDAMRATE into the COUNT preference.
		PreferencesUtils.setPreferences(mActivity, "COUNT", Const.RANDAMRATE);
	}
}
