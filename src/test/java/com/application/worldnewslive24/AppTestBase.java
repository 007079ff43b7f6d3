package com.application.worldnewslive24;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.concurrent.Callable;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import localserver.ContentServer;

/** Starts the local content server on the sample data once and lets tests wait for the app's async work. */
public abstract class AppTestBase {
	@BeforeClass
	public static void startServer() throws Exception {
		// one server per JVM: each Robolectric sandbox loads this class anew
		if (System.getProperty("youtube.search.url") == null) {
			ContentServer.startForApp(new File(System.getProperty("sample.data", "sample-data")));
		}
	}

	/** Runs the main looper until the condition holds (or 10 s pass). */
	protected static boolean waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/** Starts the app as a user would and waits for the live channel list. */
	protected static MainActivity startMain() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> ((ExpandableListView) main.findViewById(R.id.livelistview)).getExpandableListAdapter() != null);
		return main;
	}

	/** The shown dialog whose texts contain the given text, or null. */
	protected static Dialog dialogWith(String text) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && describe(d.getWindow().getDecorView()).contains(text)) {
				return d;
			}
		}
		return null;
	}

	/** The texts a view shows, each in brackets. */
	protected static String describe(View v) {
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			return t.length() == 0 ? "" : "[" + t + "]";
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(describe(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
