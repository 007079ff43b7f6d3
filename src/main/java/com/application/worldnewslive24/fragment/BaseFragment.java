/*
 * Gives fragments a network check and a no-connection notice; onCreateView runs the check and
 * returns the container it was given instead of inflating a view. Both helpers are static, so any
 * code holding an Activity can call them.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.Tracker;

public class BaseFragment extends Fragment {

	protected Tracker tracker;
	protected Handler mHandler = new Handler();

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
		// True only when an active network exists and reports isConnected; no active network gives
		// false.
		return (null != ni) ? cm.getActiveNetworkInfo().isConnected() : false;
	}

	/**
	 * Does nothing while connected. Otherwise it shows a dialog that cannot be cancelled, whose OK
	 * only dismisses it and leaves the screen open. The dialog is shown through a Handler bound to
	 * the calling thread.
	 */
	public static void errorConnected(Activity act) {
		final Handler eHandler = new Handler();
		if ( !isNetworkConnected(act) ) {
			final AlertDialog.Builder aldlg = new AlertDialog.Builder(act);
			aldlg.setMessage("Internet connection attempt failed. Please try again.");
			aldlg.setCancelable(false);
			aldlg.setPositiveButton("OK", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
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
