/*
 * The newest instance sits in a static field so destroyVideoSurfaceView can detach its callback,
 * cancel pending tasks and drop its player. After that, surfaceCreated and startPlayer return
 * early. Preparation runs once per view on a background thread, tracked by mIsPrepared; later
 * surfaces only reattach the display and start again. Starts hold the lock shared with
 * CaptureDialog and are skipped while the capture dialog shows. Each start schedules a progress
 * dismissal. Every capture failure hides progress, clears the dialog flag, shows a toast and
 * resumes playback.
 */
package com.application.worldnewslive24.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.PixelCopy;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.application.worldnewslive24.player.MediaPlayerSurface;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Capture mode の映像面。
 * Surface ができたら MediaPlayer を繋いで prepare → start し、
 * isShot が立った後のタッチで表示中のフレームを取り込み CaptureDialog に渡す。
 */
public class VideoSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	/** MediaPlayerSurface がタッチで立てる「撮影」フラグ */
	public static boolean isShot = false;

	/** 表示中の VideoSurfaceView (destroyVideoSurfaceView で破棄する) */
	private static VideoSurfaceView sVideoSurfaceView;

	/**
	 * MediaPlayerSurface の ProgressDialog は 300ms 後に show されるので、
	 * それより後に dismiss / 撮影する
	 */
	private static final int AFTER_PROGRESS_SHOWN_DELAY = 500;

	private Context mContext;
	private MediaPlayer mMediaPlayer;
	private ProgressDialog mProgressDialog;
	private CaptureDialog mCaptureDialog;
	private ReentrantLock mMediaPlayerLock;
	/**
	 * Created on the constructing thread, so posted work, including the PixelCopy callback, runs
	 * on that thread's looper.
	 */
	private Handler mHandler = new Handler();
	private boolean mIsPrepared = false;

	public VideoSurfaceView(Context context, MediaPlayer mediaPlayer, ProgressDialog progressDialog,
			CaptureDialog captureDialog, ReentrantLock mediaPlayerLock) {
		super(context);
		mContext = context;
		mMediaPlayer = mediaPlayer;
		mProgressDialog = progressDialog;
		mCaptureDialog = captureDialog;
		mMediaPlayerLock = mediaPlayerLock;
		getHolder().addCallback(this);
		// A newer instance replaces the older one, so only the newest can be destroyed through the
		// static call.
		sVideoSurfaceView = this;
	}

	public static void destroyVideoSurfaceView() {
		// Clears any pending shot so a stale flag cannot trigger a capture on the next view.
		isShot = false;
		if (sVideoSurfaceView != null) {
			sVideoSurfaceView.getHolder().removeCallback(sVideoSurfaceView);
			// A null token removes every pending runnable, including delayed captures and progress
			// dismissals.
			sVideoSurfaceView.mHandler.removeCallbacksAndMessages(null);
			sVideoSurfaceView.mMediaPlayer = null;
			sVideoSurfaceView = null;
		}
	}

	/**
	 * Activity の onResume: 準備済みでキャプチャ表示中でなければ再生を再開する
	 */
	public void onResume() {
		if (mIsPrepared && !CaptureDialog.isCaptureDialogShowing) {
			startPlayer();
		}
	}

	@Override
	public void surfaceCreated(final SurfaceHolder holder) {
		// Copied so the worker thread keeps its player even if destroyVideoSurfaceView clears the
		// field.
		final MediaPlayer mediaPlayer = mMediaPlayer;
		if (mediaPlayer == null) {
			return;
		}
		// ストリームの prepare は時間がかかるので別スレッドで行う
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mediaPlayer.setDisplay(holder);
					// Prepares only the first time; a recreated surface just gets setDisplay and a
					// new start.
					if (!mIsPrepared) {
						mediaPlayer.prepare();
						mIsPrepared = true;
					}
					// Runs on the worker thread, while the dismissal it posts runs through
					// mHandler.
					startPlayer();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		try {
			if (mMediaPlayer != null) {
				// Detaches the player from the surface that is going away.
				mMediaPlayer.setDisplay(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// MediaPlayerSurface.onTouch (先に呼ばれる) が isShot を立て、再生を一時停止している
		if (isShot) {
			// Cleared at once, so one touch gives at most one capture.
			isShot = false;
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					capture();
				}
			}, AFTER_PROGRESS_SHOWN_DELAY);
		}
		return super.onTouchEvent(event);
	}

	private void startPlayer() {
		final MediaPlayer mediaPlayer = mMediaPlayer;
		final ReentrantLock lock = mMediaPlayerLock;
		if (mediaPlayer == null || lock == null) {
			return;
		}
		lock.lock();
		try {
			// Does not start under the capture dialog, and a player that is already playing is
			// left alone.
			if (!CaptureDialog.isCaptureDialogShowing && !mediaPlayer.isPlaying()) {
				mediaPlayer.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			lock.unlock();
		}
		// Posted even when start was skipped, so the progress dialog still goes away.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dismissProgressDialog();
			}
		}, AFTER_PROGRESS_SHOWN_DELAY);
	}

	/**
	 * 表示中のフレームを Bitmap に取り込む (SurfaceView の中身は PixelCopy でしか読めない)
	 */
	private void capture() {
		// createBitmap rejects a zero size, and PixelCopy needs API 24 (N).
		if (getWidth() == 0 || getHeight() == 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			captureFailed();
			return;
		}
		// The bitmap matches the view size; at 1920×1080 with 4 bytes per pixel it takes about 8.3
		// MB.
		final Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		try {
			PixelCopy.request(this, bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
				@Override
				public void onPixelCopyFinished(int copyResult) {
					if (copyResult == PixelCopy.SUCCESS) {
						if (mContext instanceof MediaPlayerSurface) {
							((MediaPlayerSurface) mContext).mCaptureBitmap = bitmap;
						}
						// mMediaPlayer may be null after destroy; showCapture then keeps its own
						// player.
						mCaptureDialog.showCapture(bitmap, mMediaPlayer);
					} else {
						captureFailed();
					}
				}
			}, mHandler);
		} catch (Exception e) {
			e.printStackTrace();
			captureFailed();
		}
	}

	private void captureFailed() {
		dismissProgressDialog();
		// Cleared before startPlayer, which would otherwise skip the start.
		CaptureDialog.isCaptureDialogShowing = false;
		Toast.makeText(mContext, "Cannot capture this video.", Toast.LENGTH_SHORT).show();
		startPlayer();
	}

	private void dismissProgressDialog() {
		try {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
