/*
 * Helpers shared by PlayersTest and StartApp that open each player the way the app does and read
 * what its MediaPlayer was given. clickChannel stores VIEW_MODE, clicks a live-list group and
 * returns the recorded intent. openNormal, openCapture and openSurfing build the matching activity
 * from that intent, hand it a surface and wait for a url or for playback. openMulti goes through
 * the first-run mode dialog instead. addScreen and zapToNext drive the Multi and Surfing screens
 * through their private fields. Urls are read from the ShadowMediaPlayer data source, and
 * givePlayersMedia must run before players are created so that their sources prepare.
 */
package com.application.worldnewslive24;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.application.worldnewslive24.player.ComplexVideoActivity;
import com.application.worldnewslive24.player.MediaPlayerSurface;
import com.application.worldnewslive24.player.SurfaceVideo;
import com.application.worldnewslive24.util.PreferencesUtils;
import com.application.worldnewslive24.views.AnimatedExpandableListView;
import com.application.worldnewslive24.views.CaptureDialog;
import com.application.worldnewslive24.views.CustomVideoView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Part of the README's start command: opens each view mode from the live list and prints what its player was given. */
class StartPlayers {

	static void print(MainActivity main) throws Exception {
		givePlayersMedia();
		System.out.println("== Players (from the live list):");
		SurfaceVideo one = openNormal(main, 0);
		System.out.println("  Normal  " + name(one) + " -> " + one.getClass().getSimpleName() + " plays " + url(one, "mMediaPlayer"));
		SurfaceVideo two = openNormal(main, 1);
		System.out.println("  Normal  " + name(two) + " -> " + two.getClass().getSimpleName() + " plays " + url(two, "mMediaPlayer"));
		MediaPlayerSurface capture = openCapture(main, 0);
		System.out.println("  Capture " + name(capture) + " -> " + capture.getClass().getSimpleName() + " plays " + url(capture, "mMediaPlayer")
				+ ", touch opens " + (capture(capture) != null ? "CaptureDialog" : "nothing"));
		ZappingActivity zapping = openSurfing(main, 0);
		String before = url(zapping, "mMediaPlayer");
		String next = zapToNext(zapping);
		System.out.println("  Surfing " + name(zapping) + " -> " + zapping.getClass().getSimpleName() + " plays " + before
				+ ", zapped to the next channel: on air " + next + ", plays " + url(zapping, "mMediaPlayer"));
		ComplexVideoActivity multi = openMulti(main);
		System.out.println("  Multi (mode dialog) -> " + multi.getClass().getSimpleName() + " screens: "
				+ addScreen(multi, 0) + ", " + addScreen(multi, 1));
	}

	/** The players' media as the host's MediaPlayer would see it: every source prepares at once and lasts an hour. */
	static void givePlayersMedia() {
		// 3600 * 1000 ms gives each source an hour's duration, and the 0 preparation delay lets
		// prepare finish at once.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3600 * 1000, 0));
	}

	/** Chooses the view mode as the mode setting stores it and clicks the channel row of the live list. */
	static Intent clickChannel(MainActivity main, String mode, int group) throws Exception {
		// The live list sits on tab 0, which is selected first in case a different tab is showing.
		main.mTabHost.setCurrentTab(0);
		// Waits until the adapter has the requested group, since the list fills only after its
		// data loads.
		AppTestBase.waitFor(() -> main.findViewById(R.id.livelistview) != null
				&& ((AnimatedExpandableListView) main.findViewById(R.id.livelistview)).getExpandableListAdapter() != null
				&& ((AnimatedExpandableListView) main.findViewById(R.id.livelistview)).getExpandableListAdapter().getGroupCount() > group);
		AnimatedExpandableListView live = (AnimatedExpandableListView) main.findViewById(R.id.livelistview);
		// The mode is written just before the click because the click reads it to choose the
		// activity.
		PreferencesUtils.setPreferences(main, "VIEW_MODE", mode);
		ExpandableListAdapter adapter = live.getExpandableListAdapter();
		// Passes the group view and the adapter's id, as a real tap would.
		live.performItemClick(adapter.getGroupView(group, false, null, live), group, adapter.getGroupId(group));
		// Returns the intent the click started and removes it from the shadow's queue.
		return shadowOf(main).getNextStartedActivity();
	}

	static SurfaceVideo openNormal(MainActivity main, int group) throws Exception {
		final SurfaceVideo player = Robolectric.buildActivity(SurfaceVideo.class, clickChannel(main, "Normal", group)).setup().get();
		createSurface((SurfaceView) player.findViewById(R.id.videoView1));
		// A non-null url means setDataSource has run, which happens only after the surface exists.
		AppTestBase.waitFor(() -> url(player, "mMediaPlayer") != null);
		return player;
	}

	static MediaPlayerSurface openCapture(MainActivity main, int group) throws Exception {
		final MediaPlayerSurface player = Robolectric.buildActivity(MediaPlayerSurface.class, clickChannel(main, "Capture", group)).setup().get();
		// The surface goes to the view in the mVideoView field, the same view that capture later
		// touches.
		createSurface((SurfaceView) ReflectionHelpers.getField(player, "mVideoView"));
		final MediaPlayer mp = ReflectionHelpers.getField(player, "mMediaPlayer");
		// Waits for playback rather than just a url, because capture expects a playing video to
		// pause.
		AppTestBase.waitFor(() -> mp.isPlaying());
		return player;
	}

	/** The capture action the player offers: a touch on the video; returns the CaptureDialog that opened (or null). */
	static CaptureDialog capture(MediaPlayerSurface player) throws Exception {
		View video = ReflectionHelpers.getField(player, "mVideoView");
		long now = SystemClock.uptimeMillis();
		// A single ACTION_DOWN at (10, 10), with equal down and event times, stands in for the
		// touch.
		video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		AppTestBase.waitFor(() -> {
			// Each poll moves the main looper's clock forward by 100 ms, so posts delayed by less
			// than that get to run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return ShadowDialog.getLatestDialog() instanceof CaptureDialog && ShadowDialog.getLatestDialog().isShowing();
		});
		Dialog d = ShadowDialog.getLatestDialog();
		// Returns null when the latest dialog is some other dialog or has already closed.
		return d instanceof CaptureDialog && d.isShowing() ? (CaptureDialog) d : null;
	}

	static ZappingActivity openSurfing(MainActivity main, int group) throws Exception {
		final ZappingActivity player = Robolectric.buildActivity(ZappingActivity.class, clickChannel(main, "Surfing", group)).setup().get();
		final ArrayList<TextureView> segments = ReflectionHelpers.getField(player, "mSelectionTextureViewList");
		// The segment views are created during setup. Once they exist, the main view and every
		// segment get a surface texture so their players can start.
		AppTestBase.waitFor(() -> segments.size() > 0);
		createTexture((TextureView) ReflectionHelpers.getField(player, "mMainVideoView"));
		for (TextureView segment : segments) {
			createTexture(segment);
		}
		AppTestBase.waitFor(() -> url(player, "mMediaPlayer") != null);
		return player;
	}

	/** Taps the segment screen of the next channel once it plays and waits for the main player's new stream; returns the name on the segment then marked on air (or null). */
	static String zapToNext(final ZappingActivity player) throws Exception {
		final String before = url(player, "mMediaPlayer");
		// next is the current index plus one, unwrapped, while index wraps around the segment
		// count. For example, from channel 0 with three segments, next is 1 and index is 1 % 3 =
		// 1.
		final int next = (int) ReflectionHelpers.getField(player, "mCurrentChannelIndex") + 1;
		final ArrayList<LinearLayout> segments = ReflectionHelpers.getField(player, "mSelectionLinearLayoutList");
		final ArrayList<MediaPlayer> players = ReflectionHelpers.getField(player, "mSelectionMediaPlayerList");
		final ArrayList<TextView> titles = ReflectionHelpers.getField(player, "mSelectionTextViewList");
		final ArrayList<ImageView> onAir = ReflectionHelpers.getField(player, "mSwitchOnairImgList");
		final int index = next % segments.size();
		// The segment is tapped only once its own player plays.
		AppTestBase.waitFor(() -> players.get(index).isPlaying());
		segments.get(index).performClick();
		// The zap counts as done when the current index has moved, the segment's on-air image
		// shows and the main player has a url different from before.
		AppTestBase.waitFor(() -> (int) ReflectionHelpers.getField(player, "mCurrentChannelIndex") == next
				&& onAir.get(index).getVisibility() == View.VISIBLE
				&& url(player, "mMediaPlayer") != null && !url(player, "mMediaPlayer").equals(before));
		// The on-air images are scanned rather than trusting index, so the returned name is the
		// one the screen marks.
		for (int i = 0; i < onAir.size(); i++) {
			if (onAir.get(i).getVisibility() == View.VISIBLE) {
				return titles.get(i).getText().toString();
			}
		}
		return null;
	}

	/** The first-run mode dialog's "Multi Screen Mode" and OK. */
	static ComplexVideoActivity openMulti(MainActivity main) throws Exception {
		AlertDialog modeDialog = null;
		// The loop keeps the last matching dialog, so after several starts the latest mode dialog
		// is used.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && "Initital Mode Setting".equals(String.valueOf(shadowOf(d).getTitle()))) {
				modeDialog = (AlertDialog) d;
			}
		}
		// Item 3 is the Multi Screen entry. Idling the main looper lets the OK handler start the
		// activity before its intent is read.
		shadowOf(modeDialog).clickOnItem(3);
		modeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return Robolectric.buildActivity(ComplexVideoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** Clicks the channel row of the Multi screen's list and lets its screen play; returns "name plays url". */
	static String addScreen(final ComplexVideoActivity multi, int position) throws Exception {
		ListView list = (ListView) multi.findViewById(R.id.channellist);
		// A row view is drawn so the click has the view a real tap would pass.
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
		// The channel name is both the adapter item and the key of both screen maps.
		final String name = (String) list.getAdapter().getItem(position);
		HashMap<String, CustomVideoView> screens = ReflectionHelpers.getField(multi, "mCustomVideoViewmap");
		// The screen's TextureView needs its texture before its player can play.
		createTexture(screens.get(name));
		final HashMap<String, MediaPlayer> players = ReflectionHelpers.getField(multi, "mMediaplayermap");
		AppTestBase.waitFor(() -> players.get(name).isPlaying());
		return name + " plays " + url(players.get(name));
	}

	/** The channel name the clicked row gave the player. */
	static String name(android.app.Activity player) {
		return player.getIntent().getStringExtra("ChannelName");
	}

	static void createSurface(SurfaceView view) {
		SurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		// The callbacks are copied first, so the loop does not depend on the holder's list staying
		// unchanged while surfaceCreated runs.
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(shadowOf(view).getFakeSurfaceHolder().getCallbacks())) {
			callback.surfaceCreated(holder);
		}
	}

	static void createTexture(TextureView view) {
		// A view without a listener is skipped, as nothing would take the texture.
		if (view.getSurfaceTextureListener() != null) {
			view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 320, 180);
		}
	}

	/** The stream url the player in the given field was given. */
	static String url(Object owner, String field) {
		return url((MediaPlayer) ReflectionHelpers.getField(owner, field));
	}

	static String url(MediaPlayer mp) {
		// Null when there is no player yet or no data source was set. Otherwise the url is the
		// private dataSource field of Robolectric's DataSource.
		DataSource ds = mp == null ? null : shadowOf(mp).getDataSource();
		return ds == null ? null : (String) ReflectionHelpers.getField(ds, "dataSource");
	}
}
