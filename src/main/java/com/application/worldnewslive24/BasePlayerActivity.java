package com.application.worldnewslive24;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;

import com.application.worldnewslive24.util.ApplicationBase;
import com.google.android.gms.analytics.Tracker;

/**
 * Base of the live players (SurfaceVideo, MediaPlayerSurface, ZappingActivity):
 * screen size, tracker and the no-network dialog.
 */
public class BasePlayerActivity extends Activity {

	protected Tracker tracker;

	/** Display and its size taken in onCreate (in the orientation the player was opened in). */
	protected Display mDisplay;
	protected Point mSize;
	protected int mScreenWidth;
	protected int mScreenHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tracker = ((ApplicationBase) getApplication()).getTracker(ApplicationBase.TrackerName.APP_TRACKER);

		mDisplay = getWindowManager().getDefaultDisplay();
		mSize = new Point();
		mDisplay.getSize(mSize);
		mScreenWidth = mSize.x;
		mScreenHeight = mSize.y;
	}

	protected boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null ? cm.getActiveNetworkInfo().isConnected() : false;
	}

	/**
	 * Shows the connection error dialog when there is no network; OK closes the player.
	 */
	protected void errorConnected(final Activity act) {
		final Handler eHandler = new Handler();
		if (!isNetworkConnected(act)) {
			final AlertDialog.Builder aldlg = new AlertDialog.Builder(act);
			aldlg.setMessage("Internet connection attempt failed. Please try again.");
			aldlg.setCancelable(false);
			aldlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					act.finish();
				}
			});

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
