/*
 * Drives the Archive tab of MainActivity under Robolectric against the sample data. Each test
 * selects the second tab and waits until a ViewPager page holds a channel's video list. From there
 * one test follows the footer click to the next page and a row click into YoutubePlayerActivity.
 * firstPage and videoId read the pager's ListViews and each row's HashMap through
 * CommonUtil.getHashmap, so the tests rely on row items being HashMaps keyed by YoutubeListField.
 * A separate test checks that VolleyUtil hands back one request queue for repeated calls.
 */
package com.application.worldnewslive24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.application.worldnewslive24.field.YoutubeListField;
import com.application.worldnewslive24.net.VolleyUtil;
import com.application.worldnewslive24.player.YoutubePlayerActivity;
import com.application.worldnewslive24.util.CommonUtil;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Archive tab: one YouTube list per channel, the next page by token, and the YouTube player. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveTest extends AppTestBase {

	@Test
	public void channelListPagesAndOpensPlayer() throws Exception {
		final MainActivity main = startMain();
		main.mTabHost.setCurrentTab(1);
		// Loading is asynchronous, so the test polls until a page whose first row starts with
		// "One" exists and holds more than one row. firstPage is called twice because the first
		// call may still return null.
		waitFor(() -> firstPage(main) != null && firstPage(main).getAdapter().getCount() > 1);
		// The expected string is exactly what describe yields for the indicator, padding included:
		// one entry per sample channel, in order.
		assertEquals("[     Sample News One     ][     Sample News Two     ][     Sample News Three     ]", describe(main.findViewById(R.id.indicator)));
		final ListView list = firstPage(main);
		assertEquals("Onemorningreport", videoId(list, 0));

		// the footer "Next" button loads the page of the saved token
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		waitFor(() -> list.getAdapter().getCount() > 3);
		// the next page starts with an ad row
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("", videoId(list, 2));
		assertEquals("Oneweeklyreview", videoId(list, 3));

		// Position 1 is the second video of the first page, whose id and title the player must
		// receive.
		list.performItemClick(null, 1, 1);
		Intent play = shadowOf(main).getNextStartedActivity();
		assertEquals(YoutubePlayerActivity.class.getName(), play.getComponent().getClassName());
		// The started intent is only recorded, so the player is built from it here to check what
		// it reads from the extras.
		YoutubePlayerActivity player = Robolectric.buildActivity(YoutubePlayerActivity.class, play).setup().get();
		assertEquals("Oneeveningreport", player.mPlayer.getVideoId());
		assertEquals("One evening report", ((TextView) player.findViewById(R.id.youtube_title)).getText().toString());
	}

	/**
	 * Returns the pager page whose list belongs to the first channel, or null while the pager or
	 * its data are not there yet. Pages are matched by a first videoId starting with "One" rather
	 * than by child index.
	 */
	private static ListView firstPage(MainActivity main) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		if (pager == null) return null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.breakinglist);
			if (list.getAdapter().getCount() > 1 && videoId(list, 0).startsWith("One")) return list;
		}
		return null;
	}

	/**
	 * Reads the videoId field of the row's HashMap. An ad row yields an empty string, as the
	 * paging test checks.
	 */
	private static String videoId(ListView list, int position) {
		return CommonUtil.getHashmap((HashMap) list.getAdapter().getItem(position), YoutubeListField.videoId);
	}

	@Test
	public void drawingAVideoRowLeavesTheListUnchanged() throws Exception {
		final MainActivity main = startMain();
		main.mTabHost.setCurrentTab(1);
		waitFor(() -> firstPage(main) != null);
		ListView list = firstPage(main);
		// A one-element array lets the anonymous observer increment a counter held by the
		// enclosing method.
		final int[] changes = {0};
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() { changes[0]++; }
		});
		// A getView that notified observers would show up here as a nonzero count.
		list.getAdapter().getView(0, null, list);
		assertEquals(0, changes[0]);
	}

	@Test
	public void requestQueueIsMadeOnce() {
		// assertSame checks identity, so the second call must return the first queue rather than
		// an equal new one.
		assertSame(VolleyUtil.getRequestQueue(RuntimeEnvironment.getApplication(), 33554432),
				VolleyUtil.getRequestQueue(RuntimeEnvironment.getApplication(), 33554432));
	}
}
