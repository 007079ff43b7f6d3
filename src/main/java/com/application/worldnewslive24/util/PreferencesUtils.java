/*
 * Every read and write goes through the context's default SharedPreferences, with overloads for
 * String and int values. A key must be read with the type it was written with, since getInt on a
 * stored string throws ClassCastException.
 */
package com.application.worldnewslive24.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferencesUtils {

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static String getPreferences(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static int getPreferences(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static void setPreferences(Context context, String key, String value) {
		// commit writes synchronously, so a read right after this call sees the new value.
		prefs(context).edit().putString(key, value).commit();
	}

	public static void setPreferences(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}
}
