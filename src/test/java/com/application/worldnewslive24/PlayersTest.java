/*
 * Opens the player activity that each view mode starts from the live list and checks the stream
 * url its MediaPlayer receives. It also checks how each player reacts to playback errors, pauses
 * and returns. StartPlayers does the clicking, surface hand-over and url lookup. The tests read
 * private fields such as mMediaPlayer through ReflectionHelpers and states through
 * ShadowMediaPlayer. Some tests set Robolectric's invalid-state behavior so that a call in a state
 * MediaPlayer disallows throws (ASSERT) or acts as on a device (EMULATE), and clear the setting in
 * finally.
 */
package com.application.worldnewslive24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.ListView;

import com.application.worldnewslive24.player.ComplexVideoActivity;
import com.application.worldnewslive24.player.MediaPlayerSurface;
import com.application.worldnewslive24.player.SurfaceVideo;
import com.application.worldnewslive24.util.PreferencesUtils;
import com.application.worldnewslive24.views.CaptureDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** Job 7: each view mode opened from the live list (Multi from the mode dialog) plays the sample channels' streams. */
@RunWith(RobolectricTestRunner.class)
public class PlayersTest extends AppTestBase {

	/**
	 * Sample News One's stream url, which its players receive unchanged.
	 */
	private static final String ONE_URL = "http://media.example/one/live.m3u8";
	/** what surl.php answers for "Sample News Two" (whose channel url is .../two/stream.php) */
	private static final String TWO_RESOLVED_URL = "http://media.example/two/resolved.m3u8";

	/**
	 * Started fresh before each test; every player intent comes from clicks on its lists or
	 * dialogs.
	 */
	private MainActivity main;

	@Before
	public void startApp() throws Exception {
		// Media info must be in place before any player creates its MediaPlayer, or sources would
		// not prepare.
		StartPlayers.givePlayersMedia();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// At least two dialogs must have been shown, the first-run mode dialog among them, which
		// openMulti looks up.
		waitFor(() -> ShadowDialog.getShownDialogs().size() >= 2);
	}

	@Test
	public void normalModePlaysTheChannelUrlOrTheUrlSurlPhpReturns() throws Exception {
		SurfaceVideo one = StartPlayers.openNormal(main, 0);
		assertEquals(ONE_URL, StartPlayers.url(one, "mMediaPlayer"));
		final MediaPlayer mp = ReflectionHelpers.getField(one, "mMediaPlayer");
		// waitFor returns whether its condition became true, so the result can be asserted.
		assertTrue(waitFor(() -> mp.isPlaying()));

		SurfaceVideo two = StartPlayers.openNormal(main, 1);
		// Channel two's url goes through surl.php first, so the player gets the resolved address
		// rather than stream.php.
		assertEquals(TWO_RESOLVED_URL, StartPlayers.url(two, "mMediaPlayer"));
	}

	@Test
	public void captureModeOpensCaptureDialogOnTouch() throws Exception {
		MediaPlayerSurface capture = StartPlayers.openCapture(main, 0);
		assertEquals(ONE_URL, StartPlayers.url(capture, "mMediaPlayer"));

		// A touch on the video opens the capture dialog, raises its static showing flag and pauses
		// playback.
		CaptureDialog dialog = StartPlayers.capture(capture);
		assertNotNull(dialog);
		assertTrue(CaptureDialog.isCaptureDialogShowing);
		assertFalse(((MediaPlayer) ReflectionHelpers.getField(capture, "mMediaPlayer")).isPlaying());
	}

	@Test
	public void surfingModeZapsToTheNextChannel() throws Exception {
		ZappingActivity zapping = StartPlayers.openSurfing(main, 0);
		assertEquals(ONE_URL, StartPlayers.url(zapping, "mMediaPlayer"));

		// Zapping moves the on-air mark to channel two and gives the main player channel two's
		// resolved url.
		assertEquals("Sample News Two", StartPlayers.zapToNext(zapping));
		assertEquals(TWO_RESOLVED_URL, StartPlayers.url(zapping, "mMediaPlayer"));
	}

	@Test
	public void multiModePlaysEachAddedScreen() throws Exception {
		ComplexVideoActivity multi = StartPlayers.openMulti(main);

		// Screens added in the Multi activity get the same urls as the single players: raw for
		// channel one, resolved for channel two.
		assertEquals("Sample News One plays " + ONE_URL, StartPlayers.addScreen(multi, 0));
		assertEquals("Sample News Two plays " + TWO_RESOLVED_URL, StartPlayers.addScreen(multi, 1));
	}

	/** How the host's MediaPlayer treats a call in a state the platform does not allow it in (EMULATE: as a device does, ASSERT: throws). */
	private static final String STATE_RULES = "robolectric.shadowMediaPlayer.invalidStateBehavior";

	@Test
	public void surfingModeSegmentsStartOnTheFirstLoad() throws Exception {
		// Under ASSERT a call made before a segment player is in a fitting state throws instead of
		// being ignored, so both segments must reach playing through allowed calls.
		System.setProperty(STATE_RULES, "ASSERT");
		try {
			ZappingActivity zapping = StartPlayers.openSurfing(main, 0);
			final ArrayList<MediaPlayer> segments = ReflectionHelpers.getField(zapping, "mSelectionMediaPlayerList");
			// Segments 1 and 2 must both play after the first load, without any zap.
			assertTrue(waitFor(() -> segments.get(1).isPlaying() && segments.get(2).isPlaying()));
		} finally {
			// Cleared in finally so that the setting does not carry into later tests in the same
			// JVM.
			System.clearProperty(STATE_RULES);
		}
	}

	@Test
	public void surfingModeZapsWhileTheMainPlayerIsPaused() throws Exception {
		// EMULATE lets pause and the calls after it behave as on a device, so zapping is tested
		// from a paused main player.
		System.setProperty(STATE_RULES, "EMULATE");
		try {
			ZappingActivity zapping = StartPlayers.openSurfing(main, 0);
			final MediaPlayer mp = ReflectionHelpers.getField(zapping, "mMediaPlayer");
			assertTrue(waitFor(() -> mp.isPlaying()));
			mp.pause();

			assertEquals("Sample News Two", StartPlayers.zapToNext(zapping));
			assertEquals(TWO_RESOLVED_URL, StartPlayers.url(zapping, "mMediaPlayer"));
		} finally {
			System.clearProperty(STATE_RULES);
		}
	}

	@Test
	public void surfingModePlaysAgainWhenTheUserComesBack() throws Exception {
		// Built through a controller so that the test can drive pause, stop, restart and resume
		// itself.
		ActivityController<ZappingActivity> controller = Robolectric.buildActivity(ZappingActivity.class, StartPlayers.clickChannel(main, "Surfing", 0)).setup();
		final ZappingActivity zapping = controller.get();
		final ArrayList<TextureView> textures = ReflectionHelpers.getField(zapping, "mSelectionTextureViewList");
		waitFor(() -> textures.size() > 0);
		// The test hands over surface textures itself; the main view and every segment need one
		// before their players can play.
		StartPlayers.createTexture((TextureView) ReflectionHelpers.getField(zapping, "mMainVideoView"));
		for (TextureView texture : textures) {
			StartPlayers.createTexture(texture);
		}
		final ArrayList<MediaPlayer> segments = ReflectionHelpers.getField(zapping, "mSelectionMediaPlayerList");
		final MediaPlayer segment = segments.get(1);
		assertTrue(waitFor(() -> segment.isPlaying()));

		// Stopping releases the segment players. Waiting for END on segment 2 lets the release
		// finish before the restart.
		controller.pause().stop();
		waitFor(() -> shadowOf(segments.get(2)).getState() == ShadowMediaPlayer.State.END);
		controller.restart().resume();

		// After coming back the main player is set again and plays channel one, and segment 1
		// plays too.
		assertTrue(waitFor(() -> ReflectionHelpers.getField(zapping, "mMediaPlayer") != null
				&& ((MediaPlayer) ReflectionHelpers.getField(zapping, "mMediaPlayer")).isPlaying() && segments.get(1).isPlaying()));
		assertEquals(ONE_URL, StartPlayers.url(zapping, "mMediaPlayer"));
	}

	@Test
	public void multiModeRowShowsTheErrorWhenItsStreamFails() throws Exception {
		final ComplexVideoActivity multi = StartPlayers.openMulti(main);
		StartPlayers.addScreen(multi, 0);
		ListView list = (ListView) multi.findViewById(R.id.channellist);
		// The error is injected only after the activity has stored "onair" under key "0" for the
		// added screen.
		waitFor(() -> "onair".equals(PreferencesUtils.getPreferences(multi, "0", "")));

		HashMap<String, MediaPlayer> players = ReflectionHelpers.getField(multi, "mMediaplayermap");
		// Players are keyed by channel name, which is the list's item at the row position.
		shadowOf(players.get((String) list.getAdapter().getItem(0))).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);

		// A fresh getView draws the row's current state, so the error image shows whether the
		// failure was recorded.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.error_img).getVisibility());
	}

	@Test
	public void normalModeShowsTheAlertOnAPlaybackError() throws Exception {
		SurfaceVideo one = StartPlayers.openNormal(main, 0);
		// invokeErrorListener calls the listener the player registered, as a real playback failure
		// would.
		shadowOf((MediaPlayer) ReflectionHelpers.getField(one, "mMediaPlayer")).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertTrue(waitFor(() -> dialogWith("Cannot play video") != null));
	}

	@Test
	public void captureModeShowsTheAlertOnAPlaybackError() throws Exception {
		MediaPlayerSurface capture = StartPlayers.openCapture(main, 0);
		shadowOf((MediaPlayer) ReflectionHelpers.getField(capture, "mMediaPlayer")).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertTrue(waitFor(() -> dialogWith("Cannot play video") != null));
	}

	@Test
	public void normalModePausedWhilePreparingReleasesThePlayer() throws Exception {
		// The player is paused straight after its surface is created and must still end released,
		// in the END state.
		ActivityController<SurfaceVideo> c = Robolectric.buildActivity(SurfaceVideo.class, StartPlayers.clickChannel(main, "Normal", 0)).setup();
		StartPlayers.createSurface((SurfaceView) c.get().findViewById(R.id.videoView1));
		final MediaPlayer mp = ReflectionHelpers.getField(c.get(), "mMediaPlayer");
		c.pause();
		assertTrue(waitFor(() -> shadowOf(mp).getState() == ShadowMediaPlayer.State.END));
	}

	@Test
	public void normalModePlaysAgainWhenTheUserReturns() throws Exception {
		ActivityController<SurfaceVideo> c = Robolectric.buildActivity(SurfaceVideo.class, StartPlayers.clickChannel(main, "Normal", 0)).setup();
		StartPlayers.createSurface((SurfaceView) c.get().findViewById(R.id.videoView1));
		waitFor(() -> ((MediaPlayer) ReflectionHelpers.getField(c.get(), "mMediaPlayer")).isPlaying());
		c.pause().stop();
		// The player field goes back to null on stop. Waiting for that keeps the restart from
		// racing the release.
		waitFor(() -> ReflectionHelpers.getField(c.get(), "mMediaPlayer") == null);
		c.restart().resume();
		// A new surface is handed over after resume, as the restarted player needs one to play.
		StartPlayers.createSurface((SurfaceView) c.get().findViewById(R.id.videoView1));
		assertTrue(waitFor(() -> ReflectionHelpers.getField(c.get(), "mMediaPlayer") != null
				&& ((MediaPlayer) ReflectionHelpers.getField(c.get(), "mMediaPlayer")).isPlaying()));
		assertEquals(ONE_URL, StartPlayers.url(c.get(), "mMediaPlayer"));
		// A clean return must not raise the error alert.
		assertEquals(null, dialogWith("Cannot play video"));
	}

	@Test
	public void normalModeShowsTheAlertWhenSurlPhpCannotBeReached() throws Exception {
		// a device's MediaPlayer throws on calls its state doesn't allow
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
		// A port just opened and closed has no listener, so routing HTTP through it makes the
		// surl.php request fail to connect.
		String port = System.getProperty("http.proxyPort");
		java.net.ServerSocket closed = new java.net.ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		try {
			SurfaceVideo two = Robolectric.buildActivity(SurfaceVideo.class, StartPlayers.clickChannel(main, "Normal", 1)).setup().get();
			StartPlayers.createSurface((SurfaceView) two.findViewById(R.id.videoView1));
			// Channel two needs surl.php, so the failed lookup must end in the alert while the
			// player runs under ASSERT rules.
			assertTrue(waitFor(() -> dialogWith("Cannot play video") != null));
		} finally {
			// Puts back the proxy port that was set before the test.
			System.setProperty("http.proxyPort", port);
		}
	}
}
