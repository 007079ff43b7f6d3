package com.application.worldnewslive24.util;

public class Const {
	/** counted screen views, kept in the COUNT preference */
	public static int RANDAMRATE = 0;
	/** an interstitial is shown on every INTERSTITIAL_SHOW_COUNT-th view */
	public static final int INTERSTITIAL_SHOW_COUNT = 3;
}
