/*
 * Shows a captured frame in an ImageView and saves it to the media store on Save. On any dismissal
 * it clears the static showing flag, drops the image and restarts the MediaPlayer under the shared
 * lock. showCapture sets the flag before show(), so the flag is true for as long as the dialog is
 * up.
 */
package com.application.worldnewslive24.views;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Capture mode で取り込んだフレームを表示するダイアログ。
 * Save でギャラリーに保存し、閉じると再生を再開する。
 */
public class CaptureDialog extends AlertDialog {

	/** 表示中は MediaPlayerSurface がタッチ・終了処理を止める */
	public static boolean isCaptureDialogShowing = false;

	private Context mContext;
	private ProgressDialog mProgressDialog;
	private MediaPlayer mMediaPlayer;
	private ReentrantLock mMediaPlayerLock;
	private ImageView mCaptureImage;
	private Bitmap mCaptureBitmap;

	public CaptureDialog(Context context, ProgressDialog progressDialog, MediaPlayer mediaPlayer, ReentrantLock mediaPlayerLock) {
		super(context);
		mContext = context;
		mProgressDialog = progressDialog;
		mMediaPlayer = mediaPlayer;
		mMediaPlayerLock = mediaPlayerLock;

		mCaptureImage = new ImageView(context);
		mCaptureImage.setAdjustViewBounds(true);
		setView(mCaptureImage);
		setCancelable(true);

		setButton(BUTTON_POSITIVE, "Save", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				saveCapture();
			}
		});
		// With no listener, Close only dismisses, which still runs the dismiss listener that
		// restarts playback.
		setButton(BUTTON_NEGATIVE, "Close", (DialogInterface.OnClickListener) null);

		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				isCaptureDialogShowing = false;
				// Clears the view's reference to the frame; mCaptureBitmap still keeps it until
				// the next capture.
				mCaptureImage.setImageBitmap(null);
				restartPlayer();
			}
		});
	}

	/**
	 * 取り込んだフレームを表示する (VideoSurfaceView から)
	 */
	public void showCapture(Bitmap bitmap, MediaPlayer mediaPlayer) {
		mCaptureBitmap = bitmap;
		// A null player keeps the one passed to the constructor.
		if (mediaPlayer != null) {
			mMediaPlayer = mediaPlayer;
		}
		mCaptureImage.setImageBitmap(bitmap);
		// Hides the capture progress spinner before the frame appears.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		isCaptureDialogShowing = true;
		show();
	}

	private void saveCapture() {
		String url = null;
		try {
			// insertImage returns the new item's URL, or null on failure. A thrown exception also
			// leaves url null, so both cases end in the failure toast.
			url = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), mCaptureBitmap,
					"capture_" + System.currentTimeMillis(), null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (url != null) {
			Toast.makeText(mContext, "Saved", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(mContext, "Cannot save capture. Please check SD card", Toast.LENGTH_LONG).show();
		}
	}

	private void restartPlayer() {
		// With no player or lock there is nothing to restart, so dismissal only resets the flag
		// and image.
		if (mMediaPlayer == null || mMediaPlayerLock == null) {
			return;
		}
		// The same lock guards start() in VideoSurfaceView, so the two restarts never overlap.
		mMediaPlayerLock.lock();
		try {
			mMediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mMediaPlayerLock.unlock();
		}
	}
}
