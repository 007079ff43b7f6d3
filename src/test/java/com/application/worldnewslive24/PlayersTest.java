package com.application.worldnewslive24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import com.application.worldnewslive24.player.ComplexVideoActivity;
import com.application.worldnewslive24.player.MediaPlayerSurface;
import com.application.worldnewslive24.player.SurfaceVideo;
import com.application.worldnewslive24.views.CaptureDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Job 7: each view mode opened from the live list (Multi from the mode dialog) plays the sample channels' streams. */
@RunWith(RobolectricTestRunner.class)
public class PlayersTest extends AppTestBase {

	private static final String ONE_URL = "http://media.example/one/live.m3u8";
	/** what surl.php answers for "Sample News Two" (whose channel url is .../two/stream.php) */
	private static final String TWO_RESOLVED_URL = "http://media.example/two/resolved.m3u8";

	private MainActivity main;

	@Before
	public void startApp() throws Exception {
		StartPlayers.givePlayersMedia();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> ShadowDialog.getShownDialogs().size() >= 2);
	}

	@Test
	public void normalModePlaysTheChannelUrlOrTheUrlSurlPhpReturns() throws Exception {
		SurfaceVideo one = StartPlayers.openNormal(main, 0);
		assertEquals(ONE_URL, StartPlayers.url(one, "mMediaPlayer"));
		final MediaPlayer mp = ReflectionHelpers.getField(one, "mMediaPlayer");
		assertTrue(waitFor(() -> mp.isPlaying()));

		SurfaceVideo two = StartPlayers.openNormal(main, 1);
		assertEquals(TWO_RESOLVED_URL, StartPlayers.url(two, "mMediaPlayer"));
	}

	@Test
	public void captureModeOpensCaptureDialogOnTouch() throws Exception {
		MediaPlayerSurface capture = StartPlayers.openCapture(main, 0);
		assertEquals(ONE_URL, StartPlayers.url(capture, "mMediaPlayer"));

		CaptureDialog dialog = StartPlayers.capture(capture);
		assertNotNull(dialog);
		assertTrue(CaptureDialog.isCaptureDialogShowing);
		assertFalse(((MediaPlayer) ReflectionHelpers.getField(capture, "mMediaPlayer")).isPlaying());
	}

	@Test
	public void surfingModeZapsToTheNextChannel() throws Exception {
		ZappingActivity zapping = StartPlayers.openSurfing(main, 0);
		assertEquals(ONE_URL, StartPlayers.url(zapping, "mMediaPlayer"));

		assertEquals("Sample News Two", StartPlayers.zapToNext(zapping));
		assertEquals(TWO_RESOLVED_URL, StartPlayers.url(zapping, "mMediaPlayer"));
	}

	@Test
	public void multiModePlaysEachAddedScreen() throws Exception {
		ComplexVideoActivity multi = StartPlayers.openMulti(main);

		assertEquals("Sample News One plays " + ONE_URL, StartPlayers.addScreen(multi, 0));
		assertEquals("Sample News Two plays " + TWO_RESOLVED_URL, StartPlayers.addScreen(multi, 1));
	}
}
