/*
 * Reads the video id, title and channel title from the intent, shows both titles in views from the
 * base class, and initializes the YouTube view with this activity as listener. On success the
 * player is kept in mPlayer and the video is loaded; on failure the error text replaces the title.
 */
package com.application.worldnewslive24.player;

import android.os.Bundle;

import com.application.worldnewslive24.BaseYoutubePlayerActivity;
import com.google.android.youtube.player.YouTubePlayer;

/**
 * アーカイブの動画を再生する画面 (extras: videoId, title, channelTitle)
 */
public class YoutubePlayerActivity extends BaseYoutubePlayerActivity implements YouTubePlayer.OnInitializedListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mVideoId = getIntent().getStringExtra("videoId");
		mVideoTitle = getIntent().getStringExtra("title");
		mChannelTitleStr = getIntent().getStringExtra("channelTitle");
		mYoutubetitle.setText(mVideoTitle);
		mChannelTitle.setText(mChannelTitleStr);
		mYouTubeView.initialize("", this);
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer player, boolean wasRestored) {
		mPlayer = player;
		// A restored player keeps its earlier video and position, so the video is loaded only on a
		// fresh initialization.
		if (!wasRestored) {
			mPlayer.loadVideo(mVideoId);
		}
	}

	@Override
	public void onInitializationFailure(String error) {
		mYoutubetitle.setText(error);
	}
}
