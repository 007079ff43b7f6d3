package com.application.worldnewslive24;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.concurrent.Callable;

import android.os.Looper;

import org.junit.BeforeClass;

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
}
