/*
 * Base fragment for the breaking-news list, holding the list view, refresh layout, adapter, item
 * maps, Volley queue and analytics tracker that subclasses set up. onDestroyView releases the
 * queue and empties the adapter and item list; onDestroy then drops the references and deletes the
 * Volley cache files. The static helpers report connectivity and show a non-cancelable alert when
 * offline.
 */
package com.application.worldnewslive24.breakingfragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.application.worldnewslive24.adapter.BreakingNewsAdapter;
import com.application.worldnewslive24.field.IField;
import com.application.worldnewslive24.net.VolleyUtil;
import com.application.worldnewslive24.parser.InnerJsonParser;
import com.application.worldnewslive24.views.SwipeRefreshLayout;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class BaseBreakingFragment extends Fragment{

	protected int mTotalItemCount;

	protected SwipeRefreshLayout mSwipeRefreshLayout = null;
	protected ListView mListView = null;
	protected BreakingNewsAdapter mBreakingNewsAdapter = null;
	protected ArrayList<HashMap<IField, Object>> mBreakingNewsItems = null;
	/**
	 * Nulled in onDestroyView after its cache and pending requests are cleared, so the subclass
	 * builds a fresh one on its next request.
	 */
	protected RequestQueue mQueue = null;
	protected InnerJsonParser mInnerYoutubeParser = null;
	/**
	 * Boxed flag a subclass uses to block touches while it loads; starts false.
	 */
	protected Boolean isTouchAvailable = false;
	protected Tracker tracker;

	@Override
	public void onDestroyView() {
		if (mQueue != null) {
			VolleyUtil.clearVolleyCache(getActivity());
			VolleyUtil.clearVolleyRequest(getActivity(), mQueue);
			mQueue = null;
		}
		mListView = null;
		// Runs even when no queue was built, so the refresh layout, adapter and item list must
		// exist by now.
		mSwipeRefreshLayout.removeAllViews();
		
		mBreakingNewsAdapter.clear();
		mBreakingNewsItems.clear();
		
		super.onDestroyView();
		System.gc();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mSwipeRefreshLayout = null;
		mListView = null;
		mBreakingNewsAdapter = null;
		mBreakingNewsItems = null;
		mQueue = null;
		mInnerYoutubeParser = null;
		clear();
	}



	/**
	 * Removes the direct entries of cache/volley under the app's data directory; failures,
	 * including a detached activity, are only printed.
	 */
	private synchronized void clear() {
		try {
			File mFile = new File(getActivity().getFilesDir().getParent() + "/cache/volley");
			if (mFile.exists()) {
				File[] subFiles = mFile.listFiles();
				if (subFiles != null) {
					for (File s : subFiles) {
						s.delete();
					}
				}
			}

		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Keeps the scroll spot by reapplying the first visible position and its top offset; an empty
	 * list has no child 0.
	 */
	protected void restoreListPosition() {
		int position = mListView.getFirstVisiblePosition();
		int y = mListView.getChildAt(0).getTop();
		mListView.setSelectionFromTop(position, y);
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if ( !isNetworkConnected(getActivity()) ) {
			errorConnected(getActivity());
		}
		return container;
	}

	public static boolean isNetworkConnected( Context contect) {
		ConnectivityManager cm = (ConnectivityManager) contect.getSystemService(Context.CONNECTIVITY_SERVICE);	
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return (null != ni) ? cm.getActiveNetworkInfo().isConnected() : false;
	}
	public static void errorConnected(Activity act) {
		final Handler eHandler = new Handler();
		if ( !isNetworkConnected(act) ) {
			final AlertDialog.Builder aldlg = new AlertDialog.Builder(act);
			aldlg.setMessage("Internet connection attempt failed. Please try again.");
			// Only the OK button closes the alert.
			aldlg.setCancelable(false);
			aldlg.setPositiveButton("OK", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			// The handler was created on the calling thread, so show() runs there, not on this
			// worker thread.
			new Thread(new Runnable() {
				public void run() {
					eHandler.post(new Runnable() {
						public void run() {
							aldlg.show();                         
						}

					});
				}
			}).start();
		}
	}
}
