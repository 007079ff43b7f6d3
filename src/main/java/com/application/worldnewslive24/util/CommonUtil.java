/*
 * Static helpers: the build type by installer, the locale's English country name,
 * installed-package checks, a null-tolerant map lookup, interstitial counting from the COUNT
 * preference, version strings and an SDK check. The package lookups share getPackageInfo, which
 * turns NameNotFoundException into null. So every caller treats a missing package as absent or as
 * an empty string.
 */
package com.application.worldnewslive24.util;

import java.util.HashMap;
import java.util.Locale;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.application.worldnewslive24.field.IField;
import com.application.worldnewslive24.keys.APK_Type;

public class CommonUtil {

	public static final String AMAZON_INSTALLER = "com.amazon.venezia";

	/** 2 for the Amazon build (installed by the Amazon app store), else the Android build. */
	public static int apkType(Context context) {
		// The installer name can be null, for example for a sideloaded app. Calling equals on the
		// constant handles that case and returns the Android value.
		String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
		if (AMAZON_INSTALLER.equals(installer)) {
			return 2;
		}
		// Returns ANDROID's 1-based position in APK_Type, so reordering that enum changes this
		// result.
		return APK_Type.ANDROID.ordinal() + 1;
	}

	public static String getCountryName() {
		return Locale.getDefault().getDisplayCountry(Locale.ENGLISH);
	}

	public static boolean getGoogleCastInstalled(Context context) {
		return getPackageInfo(context, "com.google.android.apps.chromecast.app") != null;
	}

	/**
	 * Returns only whether the YouTube package is installed, not a version number.
	 */
	public static boolean getYoutubeVersionCode(Context context) {
		return getPackageInfo(context, "com.google.android.youtube") != null;
	}

	public static String getHashmap(HashMap<IField, Object> map, IField key) {
		// A null map, a missing key and a null value all yield "".
		Object value = map == null ? null : map.get(key);
		return value == null ? "" : value.toString();
	}

	/** true on every showCount-th counted view. */
	public static boolean getInterstitialRandumCount(Context context, int showCount) {
		int count = PreferencesUtils.getPreferences(context, "COUNT", 0);
		// showCount must be non-zero, or the modulo throws. With 3, counts 3, 6 and 9 give true,
		// and a count of 0 gives false.
		return count > 0 && count % showCount == 0;
	}

	public static String getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context, context.getPackageName());
		// versionCode is an int, turned to text here; an unreadable package info gives "".
		return info == null ? "" : String.valueOf(info.versionCode);
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context, context.getPackageName());
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isInstreamAvailable() {
		// JELLY_BEAN is API level 16.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	private static PackageInfo getPackageInfo(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
