/*
 * Shows the latest videos of one YouTube channel and opens a tapped video in
 * YoutubePlayerActivity. The channel comes from the Item rows in the local database, picked by the
 * "argArchiveListposition" argument. Videos are fetched through the Volley queue from the YouTube
 * search endpoint, up to 20 at a time: a first-page load replaces the list and a Next load appends
 * to it. mYoutubeListItems is the adapter's backing list, so each change to it is followed by
 * notifyDataSetChanged.
 */
package com.application.worldnewslive24.archivefragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.activeandroid.query.Select;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.application.worldnewslive24.R;
import com.application.worldnewslive24.adapter.YoutubeListAdapter;
import com.application.worldnewslive24.db.Item;
import com.application.worldnewslive24.field.IField;
import com.application.worldnewslive24.field.Tag;
import com.application.worldnewslive24.field.YoutubeListField;
import com.application.worldnewslive24.keys.KeyManager;
import com.application.worldnewslive24.net.VolleyUtil;
import com.application.worldnewslive24.parser.InnerJsonParser;
import com.application.worldnewslive24.player.YoutubePlayerActivity;
import com.application.worldnewslive24.util.CommonUtil;
import com.application.worldnewslive24.util.PreferencesUtils;
import com.application.worldnewslive24.views.SwipeRefreshLayout;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * チャンネル1件分のYoutube動画リスト (argArchiveListposition 番目の Item)
 */
public class ArchiveEachFragment extends BaseArchiveFragment {

	private String mYoutubeId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.breaking_list, container, false);
		mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh);
		mListView = (ListView) rootView.findViewById(R.id.breakinglist);
		mNextBtn = new Button(getActivity());
		mNextBtn.setText("Next");
		// Added before setAdapter, which ListView requires for footers on releases before 4.4.
		mListView.addFooterView(mNextBtn);

		// Loads every Item row; the argument is an index into this result, so it must follow the
		// same order, and an index past the end throws.
		mItems = new Select().from(Item.class).execute();
		mYoutubeId = mItems.get(getArguments().getInt("argArchiveListposition")).youtubeid;
		mYoutubeListItems = new ArrayList<HashMap<IField, Object>>();
		mQueue = VolleyUtil.getRequestQueue(getActivity(), 33554432);
		mYoutubeListAdapter = new YoutubeListAdapter(getActivity(), getActivity(), mYoutubeListItems, mQueue);
		mListView.setAdapter(mYoutubeListAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<IField, Object> item = mYoutubeListItems.get(position);
				// Rows whose adviewspace field is "1" are ignored on tap; any other row starts the
				// player with its videoId, title and channelTitle.
				if ("1".equals(CommonUtil.getHashmap(item, YoutubeListField.adviewspace))) {
					return;
				}
				Intent intent = new Intent(getActivity(), YoutubePlayerActivity.class);
				intent.putExtra("videoId", CommonUtil.getHashmap(item, YoutubeListField.videoId));
				intent.putExtra("title", CommonUtil.getHashmap(item, YoutubeListField.title));
				intent.putExtra("channelTitle", CommonUtil.getHashmap(item, YoutubeListField.channelTitle));
				startActivity(intent);
			}
		});
		mNextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The token is read from preferences, not from the last response; with an empty or
				// unset token the click is ignored.
				String token = PreferencesUtils.getPreferences(getActivity(), "YOUTUBE_NEXTPAGE_TOKEN_KEY", "");
				if (token.length() != 0) {
					loadYoutubeList(Tag.YOUTUBE_LIST_URL_NEXT, token);
				}
			}
		});
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The dialog is only a notice: the reload below is issued either way, and if it
				// fails the error listener ends the spinner.
				if (!isNetworkConnected(getActivity())) {
					errorConnected(getActivity());
				}
				loadYoutubeList(Tag.YOUTUBE_LIST_URL, "");
			}
		});
		loadYoutubeList(Tag.YOUTUBE_LIST_URL, "");
		return rootView;
	}

	private void loadYoutubeList(final Tag tag, String pageToken) {
		// Asks for newest-first videos of this channel only, up to 20 per page; a non-empty token
		// adds a pageToken parameter for the next page.
		String url = KeyManager.YOUTUBE_SEARCH_URL + "?part=snippet&order=date&type=video&maxResults=20&channelId=" + mYoutubeId;
		if (pageToken.length() != 0) {
			url += "&pageToken=" + pageToken;
		}
		// Cleared while a request is in flight and set again when a successful response has been
		// applied.
		isTouchAvailable = false;
		// Kept in a field that the response listener reads when the reply arrives.
		mInnerYoutubeParser = new InnerJsonParser(tag);
		mQueue.add(new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// Responses that arrive while mYoutubeListItems is null are dropped.
				if (mYoutubeListItems == null) {
					return;
				}
				// Only a first-page load clears the list; YOUTUBE_LIST_URL_NEXT appends, so after
				// one Next the list holds up to 40 rows instead of 20.
				if (tag == Tag.YOUTUBE_LIST_URL) {
					mYoutubeListItems.clear();
				}
				mYoutubeListItems.addAll(mInnerYoutubeParser.parseJsonYoutubeList(getActivity(), response));
				mYoutubeListAdapter.notifyDataSetChanged();
				mSwipeRefreshLayout.setRefreshing(false);
				isTouchAvailable = true;
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failure only stops the refresh spinner; the list keeps its current items.
				if (mSwipeRefreshLayout != null) {
					mSwipeRefreshLayout.setRefreshing(false);
				}
			}
		}));
	}
}
