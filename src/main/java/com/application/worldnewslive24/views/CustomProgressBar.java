package com.application.worldnewslive24.views;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * Loading spinner shown over each player of the Multi mode until it plays.
 */
public class CustomProgressBar extends ProgressBar {

	public CustomProgressBar(Context context) {
		super(context, null, android.R.attr.progressBarStyle);
		setIndeterminate(true);
	}
}
