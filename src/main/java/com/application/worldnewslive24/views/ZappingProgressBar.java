package com.application.worldnewslive24.views;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * Loading spinner of the Surfing mode (main screen and each segment screen).
 */
public class ZappingProgressBar extends ProgressBar {

	public ZappingProgressBar(Context context) {
		super(context, null, android.R.attr.progressBarStyleLarge);
		setIndeterminate(true);
	}
}
