/*
 * Process-wide singleton holding one int flag that callers read and set. getInstance is
 * synchronized, so concurrent first calls still create one instance.
 */
package com.application.worldnewslive24.util;

public class InterstitialFlag {
	private static InterstitialFlag sInstance;
	private int mInterstitialShowFlag = 0;

	public static synchronized InterstitialFlag getInstance() {
		if (sInstance == null) {
			sInstance = new InterstitialFlag();
		}
		return sInstance;
	}

	public int getmInterstitialShowFlag() {
		return mInterstitialShowFlag;
	}

	public void setmInterstitialShowFlag(int flag) {
		mInterstitialShowFlag = flag;
	}
}
