/*
 * Thin wrappers over Log.d; String.valueOf turns a null message into the text "null".
 */
package com.application.worldnewslive24.util;

import android.util.Log;

public class LogUtil {
	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void d(String msg) {
		Log.d("LogUtil", String.valueOf(msg));
	}
}
