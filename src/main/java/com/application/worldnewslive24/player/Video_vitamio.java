/*
 * Plays the stream URL from the "ChannelUrl" extra on a full-window SurfaceView through a platform
 * MediaPlayer. The player is set up only once the surface exists, because setDisplay needs a live
 * holder. Preparation is asynchronous, and onPrepared starts playback. A setup exception or a
 * player error leads to an alert whose OK button closes the screen. An error while offline goes to
 * errorConnected instead. onDestroy releases the player.
 */
package com.application.worldnewslive24.player;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.application.worldnewslive24.BasePlayerActivity;

/**
 * Normal mode の player for streams that are neither m3u8 nor rtsp (rtmp etc.), opened by SurfaceVideo.
 * The Vitamio player it was named after is not available here, so it plays through the platform MediaPlayer
 * and shows the usual "Cannot play video" alert when the stream can't be played.
 */
public class Video_vitamio extends BasePlayerActivity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

	private SurfaceView mVideoView;
	private MediaPlayer mMediaPlayer;
	private String channelUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display awake for as long as this window is shown, so a long stream is not cut
		// off by the screen timeout.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		channelUrl = getIntent().getStringExtra("ChannelUrl");

		mVideoView = new SurfaceView(this);
		setContentView(mVideoView);
		mMediaPlayer = new MediaPlayer();

		mVideoView.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				try {
					mMediaPlayer.setOnPreparedListener(Video_vitamio.this);
					mMediaPlayer.setOnErrorListener(Video_vitamio.this);
					mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mMediaPlayer.setDataSource(Video_vitamio.this, Uri.parse(channelUrl));
					mMediaPlayer.setDisplay(holder);
					// prepareAsync returns at once, and playback begins only in onPrepared.
					mMediaPlayer.prepareAsync();
				} catch (Exception e) {
					e.printStackTrace();
					showAlertDialog();
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
			}
		});
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Without a network the error is reported as a connection problem rather than as an
		// unplayable stream.
		if (!isNetworkConnected(this)) {
			errorConnected(this);
		} else {
			showAlertDialog();
		}
		// Returning true marks the error as handled, so MediaPlayer does not go on to call a
		// completion listener.
		return true;
	}

	private void showAlertDialog() {
		// No dialog is built once the activity is finishing, because its window is going away.
		if (isFinishing()) {
			return;
		}
		new AlertDialog.Builder(this)
				.setTitle("Cannot play video")
				.setMessage("Sorry, Please try again later.")
				.setCancelable(false)
				.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mMediaPlayer != null) {
			// Errors from release are ignored, and the field is cleared so a released player is
			// never touched again.
			try {
				mMediaPlayer.release();
			} catch (Exception e) {
			}
			mMediaPlayer = null;
		}
	}
}
