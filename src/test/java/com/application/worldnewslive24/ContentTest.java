/*
 * Runs MainActivity against the sample server data and checks dialogs, preferences, the
 * ActiveAndroid Item table and started intents. The update test clicks through the version and
 * notice dialogs, then starts MainActivity again to see the notice's checkbox keep it away. The
 * live-list test reads the stored channels back and clicks a group under each VIEW_MODE value to
 * see which player activity the intent names. The breaking test clicks one headline that has a web
 * url and one that lacks it. DetailWebActivity is built from its recorded intent to check what its
 * WebView loads.
 */
package com.application.worldnewslive24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;

import com.activeandroid.query.Select;
import com.application.worldnewslive24.db.Item;
import com.application.worldnewslive24.player.MediaPlayerSurface;
import com.application.worldnewslive24.player.SurfaceVideo;
import com.application.worldnewslive24.util.PreferencesUtils;
import com.application.worldnewslive24.views.AnimatedExpandableListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Update check, live channel list, breaking headlines and the detail web page, against the sample data. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest extends AppTestBase {

	@Test
	public void updateCheckShowsDialogsAndSavesSettings() throws Exception {
		final MainActivity main = startMain();
		// Both dialogs appear after network replies, so the test polls for both before touching
		// either.
		waitFor(() -> dialogWith("Version 1.1 is out.") != null && dialogWith("under maintenance") != null);
		AlertDialog update = (AlertDialog) dialogWith("Version 1.1 is out.");
		// The update dialog's positive button starts an intent whose data string is the store url.
		update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals("http://store.example/app", shadowOf(main).getNextStartedActivity().getDataString());
		// Startup also leaves the about text and both ad switch codes in preferences, as these
		// reads show.
		assertEquals("World news live on your phone.", PreferencesUtils.getPreferences(main, "about_text", ""));
		assertEquals("1", PreferencesUtils.getPreferences(main, "adswitch_code1", ""));
		assertEquals("4", PreferencesUtils.getPreferences(main, "adswitch_code2", ""));

		// "Don't show again" keeps the same notice away on the next start
		final AlertDialog notice = (AlertDialog) dialogWith("under maintenance");
		((CheckBox) notice.findViewById(R.id.checkBox1)).performClick();
		// The box is ticked before the positive click so that the dismissal carries the "don't
		// show again" choice.
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> !notice.isShowing());
		// A second startMain in the same test runs the startup checks again, now with the saved
		// preferences.
		startMain();
		waitFor(() -> dialogWith("Version 1.1 is out.") != null);
		// The update dialog has already reappeared, which shows the check ran again. The absent
		// notice is therefore due to the saved choice, not to timing.
		assertNull(dialogWith("under maintenance"));
	}

	@Test
	public void liveListIsStoredAndOpensPlayerAndWebPage() throws Exception {
		MainActivity main = startMain();
		// The live list is persisted through ActiveAndroid. The second row keeps the raw
		// stream.php address, not a resolved stream.
		List<Item> items = new Select().from(Item.class).execute();
		assertEquals(3, items.size());
		assertEquals("http://media.example/two/stream.php", items.get(1).url);
		AnimatedExpandableListView live = (AnimatedExpandableListView) main.findViewById(R.id.livelistview);
		ExpandableListAdapter adapter = live.getExpandableListAdapter();
		assertEquals(3, adapter.getGroupCount());
		// Group 1 is the second channel, matching the Item order.
		assertTrue(describe(adapter.getGroupView(1, false, null, live)).contains("Sample News Two"));

		// Parallel arrays: index i pairs a stored VIEW_MODE value with the activity its click must
		// start.
		String[] modes = {"Normal", "Capture", "Surfing"};
		Class<?>[] players = {SurfaceVideo.class, MediaPlayerSurface.class, ZappingActivity.class};
		for (int i = 0; i < modes.length; i++) {
			PreferencesUtils.setPreferences(main, "VIEW_MODE", modes[i]);
			// No restart happens between clicks, so the mode is read at click time and changing
			// the preference is enough to change the target.
			live.performItemClick(null, 1, 1);
			Intent player = shadowOf(main).getNextStartedActivity();
			assertEquals(players[i].getName(), player.getComponent().getClassName());
			// Every player gets the same extras: name, raw url, group position and the whole
			// three-entry channel list.
			assertEquals("Sample News Two", player.getStringExtra("ChannelName"));
			assertEquals("http://media.example/two/stream.php", player.getStringExtra("ChannelUrl"));
			assertEquals(1, player.getIntExtra("ChannelPosition", -1));
			assertEquals(3, ((List<?>) player.getSerializableExtra("ChannelInfo")).size());
		}

		// Tapping the info button expands the group so that its child row with the link can be
		// drawn.
		adapter.getGroupView(2, false, null, live).findViewById(R.id.liveinfobutton).performClick();
		assertTrue(live.isGroupExpanded(2));
		adapter.getChildView(2, 0, true, null, live).findViewById(R.id.linktext).performClick();
		// The link starts its activity through the application context, so the intent is read from
		// the application's shadow.
		Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("http://news-three.example/", web.getStringExtra("weburl"));
		DetailWebActivity page = Robolectric.buildActivity(DetailWebActivity.class, web).setup().get();
		// The WebView is the content view's first child, and its shadow reports the last url
		// loaded.
		WebView view = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://news-three.example/", shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void breakingHeadlinesOpenTheirPageOrToast() throws Exception {
		final MainActivity main = startMain();
		main.mTabHost.setCurrentTab(2);
		// The Breaking tab's list and adapter exist only after the tab is shown and its data
		// arrives.
		waitFor(() -> main.findViewById(R.id.breakinglist) != null && ((ListView) main.findViewById(R.id.breakinglist)).getAdapter() != null);
		ListView list = (ListView) main.findViewById(R.id.breakinglist);
		// The count includes any ad rows mixed in among the headlines.
		assertEquals(7, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://news-one.example/markets", web.getStringExtra("weburl"));
		// Row 2 has no url, so its click shows a toast instead of starting an activity.
		list.performItemClick(null, 2, 2);
		assertEquals("No web url included", ShadowToast.getTextOfLatestToast());
	}
}
