/*
 * Shows a pull-to-refresh list of breaking news fetched through HeadlineLogic and opens a tapped
 * item's URL in DetailWebActivity. onActivityCreated wires the listeners, starts the spinner and
 * makes the first request, and each pull repeats it through startHeadlineApi. headlineCallBack
 * refills the item list the adapter was built with and reattaches the adapter. isTouchAvailable
 * ties these paths together: it is cleared when a refresh starts, set only after a successful
 * load, and onTouch swallows touches on the refresh layout while it is false.
 */
package com.application.worldnewslive24.breakingfragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.application.worldnewslive24.DetailWebActivity;
import com.application.worldnewslive24.R;
import com.application.worldnewslive24.adapter.BreakingNewsAdapter;
import com.application.worldnewslive24.callback.IContentCallback;
import com.application.worldnewslive24.field.BreakingNewsField;
import com.application.worldnewslive24.field.ContentField;
import com.application.worldnewslive24.field.IField;
import com.application.worldnewslive24.field.Tag;
import com.application.worldnewslive24.keys.KeyManager;
import com.application.worldnewslive24.logic.HeadlineLogic;
import com.application.worldnewslive24.net.VolleyUtil;
import com.application.worldnewslive24.util.ApplicationBase;
import com.application.worldnewslive24.util.CommonUtil;
import com.application.worldnewslive24.views.SwipeRefreshLayout;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BreakingFragment extends BaseBreakingFragment implements AbsListView.OnScrollListener, View.OnTouchListener{

	private static final String TAG = "BreakingFragment";
	
	@SuppressLint("NewApi") @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Does not call super, so the base offline alert is skipped here; only a pull to refresh
		// checks the network.
		View rootView = inflater.inflate(R.layout.breaking_list, container, false);
		mSwipeRefreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.refresh);
		mListView = (ListView)rootView.findViewById(R.id.breakinglist);
		
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Get tracker.
		tracker = ((ApplicationBase) getActivity().getApplication()).getTracker(
				ApplicationBase.TrackerName.APP_TRACKER);
		// The tracker, set just above, must exist before startHeadlineApi runs, since its first
		// step sends an analytics event.
		mSwipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
		mSwipeRefreshLayout.setOnTouchListener(this);
		mListView.setOnScrollListener(this);
		mListView.setDrawingCacheEnabled(false);
		mListView.setScrollingCacheEnabled(false);
		mSwipeRefreshLayout.setColorScheme(getResources().getColor(R.color.swiperefresh_a), getResources().getColor(R.color.swiperefresh_b), getResources().getColor(R.color.swiperefresh_c), getResources().getColor(R.color.swiperefresh_d));
		// headlineCallBack hides the spinner again on success, on a null result and on error.
		mSwipeRefreshLayout.setRefreshing(true);
		startHeadlineApi(0);
	}

	private IContentCallback headlineCallBack = new IContentCallback() {

		@Override
		public void onStart() {

		}

		@Override
		public void onComplete(List<HashMap<IField, Object>> entity) {
			// A null result, or a list view already nulled by onDestroyView, takes the else
			// branch.
			if(entity != null && mListView != null) {
				if(mBreakingNewsItems == null) {
					mBreakingNewsItems = new ArrayList<HashMap<IField, Object>>();
				}else {
					// Refills the same list object given to the adapter in startHeadlineApi
					// instead of replacing it.
					mBreakingNewsItems.clear();
				}
				
				mBreakingNewsItems.addAll(entity);
				mListView.setAdapter(mBreakingNewsAdapter);
				mSwipeRefreshLayout.setRefreshing(false);
				
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Any failure in the tap handler, such as a position outside the list, is
						// shown as a toast with the exception text.
						try {
							HashMap<IField, Object> clickItem = mBreakingNewsItems.get(position);
							tracker.send(new HitBuilders.EventBuilder()
							.setCategory("BreakingFragment")
							.setAction(CommonUtil.getHashmap(clickItem, BreakingNewsField.title))
							.setLabel(CommonUtil.getHashmap(clickItem, BreakingNewsField.site))
							.build());
							String url = CommonUtil.getHashmap(clickItem, BreakingNewsField.url);
							if(url.length() == 0) {
								url = CommonUtil.getHashmap(clickItem, BreakingNewsField.url);
							}
							// A non-empty url goes to DetailWebActivity as the weburl extra; an
							// empty one only shows a toast.
							if(url.length() != 0) {
								Intent intent = new Intent(getActivity(), DetailWebActivity.class);
								intent.putExtra("weburl", url);
								startActivity(intent);
							}else {
								Toast.makeText(getActivity(), "No web url included", Toast.LENGTH_LONG).show();
							}
						}catch(Exception e) {
							if(e != null) {
								Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_LONG).show();
							}
						}
					}
				});
				
				// Set last, after the adapter and click handler are in place; a null result or
				// error leaves it false.
				isTouchAvailable = true;
			}else {
				try {
					Toast.makeText(getActivity(),"Sorry, please try again later.",Toast.LENGTH_LONG).show();
					mSwipeRefreshLayout.setRefreshing(false);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onError(Exception error) {
			Toast.makeText(getActivity(),"Sorry, please try again later.",Toast.LENGTH_LONG).show();
			try {
				mSwipeRefreshLayout.setRefreshing(false);
			} catch(Exception e) {
				e.printStackTrace();
			}
			if(error != null) {
				error.printStackTrace();
			}
		}
	};

	private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		public void onRefresh() {
			// The alert only informs; the request is still sent and its error path stops the
			// spinner.
			if ( !isNetworkConnected(getActivity()) ) {
				errorConnected(getActivity());
			}
			isTouchAvailable = false;
			startHeadlineApi(0);
			if(mBreakingNewsAdapter != null) {
				mBreakingNewsAdapter.notifyDataSetChanged();
			}
		}
	};

	private void startHeadlineApi(int nextflag) {
		tracker.send(new HitBuilders.EventBuilder()
		.setCategory("BreakingFragment")
		.setLabel(CommonUtil.getCountryName())
		.build());
		
		// The list, queue and adapter are each made once and then reused; an existing queue is
		// restarted with start(), and the adapter is bound to this list and queue.
		if(mBreakingNewsItems == null) {
			mBreakingNewsItems = new ArrayList<HashMap<IField, Object>>();
		}
		if (mQueue == null){
			mQueue = VolleyUtil.getRequestQueue(getActivity(), 33554432);
		}else {
			mQueue.start();
		}
		if (mBreakingNewsAdapter == null){
			mBreakingNewsAdapter = new BreakingNewsAdapter(getActivity(),getActivity(), mBreakingNewsItems, mQueue);
		}
		// Sends a one-entry request list holding the headline API URL and its tag, with the app's
		// version code and platform id; results come back through headlineCallBack.
		HeadlineLogic mHeadlineLogic = HeadlineLogic.getInstance();
		List<String> tagList = new ArrayList<String>();
		List<HashMap<IField, Object>> hashList = new ArrayList<HashMap<IField, Object>>();
		HashMap<IField, Object> mHashMap; 
		mHashMap = new HashMap<IField, Object>();
		mHashMap.put(ContentField.API_URL, KeyManager.HEADLINE_NEWS_URL);
		mHashMap.put(ContentField.TAG, Tag.HEADLINE_LIST_URL);
		hashList.add(mHashMap);
		String verCode = CommonUtil.getVersionCode(getActivity());
		String platformId = String.valueOf(CommonUtil.apkType(getActivity()));
		mHeadlineLogic.getContents(getActivity(), hashList,headlineCallBack, verCode, platformId);
	}


	public void onScroll(AbsListView absListView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes the event so the refresh layout's own handling is skipped until
		// a load finishes; false lets it proceed.
		if ( !isTouchAvailable ){
			return true;
		}
		return false;
	}
}
