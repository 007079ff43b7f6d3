/*
 * Walks through MainActivity as a user would and prints what each screen shows, without asserting
 * anything. It waits for the start-up notice, then prints the tabs, the shown dialogs, the live
 * channel groups, one channel's web link and the menu. It then switches to the Archive tab to list
 * every video on every pager page, and to the Breaking tab to list the headlines and tap two rows.
 * Next it prints the ad switch code and what an ad row shows, and hands over to StartPlayers.print
 * for the player modes. It ends with a second start as an Amazon install, printing the tabs and
 * the answer to menu0.
 */
package com.application.worldnewslive24;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;
import android.widget.TabHost;

import com.application.worldnewslive24.field.BreakingNewsField;
import com.application.worldnewslive24.field.YoutubeListField;
import com.application.worldnewslive24.util.CommonUtil;
import com.application.worldnewslive24.util.PreferencesUtils;
import com.application.worldnewslive24.views.AnimatedExpandableListView;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The README's start command: runs MainActivity as a user would and prints what each screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTestBase {

	@Test
	public void run() throws Exception {
		final MainActivity main = startMain();
		// The notice is awaited so that the dialog listing below includes the update check's
		// dialogs.
		waitFor(() -> dialogWith("under maintenance") != null);
		System.out.println("== MainActivity tabs:");
		// The Archive spec is null on an Amazon install, so each spec is checked before printing.
		for (TabHost.TabSpec spec : new TabHost.TabSpec[] {main.mLiveTab, main.mArchiveTab, main.mBreakingTab}) {
			if (spec != null) System.out.println("  tab: " + spec.getTag());
		}
		System.out.println("== Dialogs shown:");
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			System.out.println("  dialog: " + describe(d.getWindow().getDecorView()));
		}
		System.out.println("== Live channel list (read back from the Item table):");
		AnimatedExpandableListView live = (AnimatedExpandableListView) main.findViewById(R.id.livelistview);
		ExpandableListAdapter adapter = live.getExpandableListAdapter();
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			System.out.println("  " + describe(adapter.getGroupView(i, false, null, live)));
		}
		// The link starts its activity through the application context, so the intent is read from
		// the application's shadow.
		adapter.getChildView(0, 0, true, null, live).findViewById(R.id.linktext).performClick();
		System.out.println("  channel 1 web link opens DetailWebActivity weburl="
				+ shadowOf(main.getApplication()).getNextStartedActivity().getStringExtra("weburl"));
		System.out.println("== Menu:");
		Menu menu = shadowOf(main).getOptionsMenu();
		for (int i = 0; i < menu.size(); i++) {
			// Hidden items are printed as well, marked as hidden.
			System.out.println("  " + menu.getItem(i).getTitle() + (menu.getItem(i).isVisible() ? "" : " (hidden)"));
		}

		main.mTabHost.setCurrentTab(1);
		// Waits until a page's list has more than one row, meaning its data has arrived.
		waitFor(() -> main.findViewById(R.id.pager) != null && main.findViewById(R.id.pager).findViewById(R.id.breakinglist) != null
				&& ((ListView) main.findViewById(R.id.pager).findViewById(R.id.breakinglist)).getAdapter().getCount() > 1);
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		System.out.println("== Archive channel tabs: " + describe(main.findViewById(R.id.indicator)));
		for (int p = 0; p < pager.getChildCount(); p++) {
			ListView videos = (ListView) pager.getChildAt(p).findViewById(R.id.breakinglist);
			for (int i = 0; i < videos.getAdapter().getCount(); i++) {
				Object item = videos.getAdapter().getItem(i);
				// The instanceof check skips any row that is not a HashMap, so the cast for
				// getHashmap cannot fail.
				if (item instanceof HashMap) {
					System.out.println("  " + CommonUtil.getHashmap((HashMap) item, YoutubeListField.channelTitle) + " video: "
							+ CommonUtil.getHashmap((HashMap) item, YoutubeListField.title) + " [" + CommonUtil.getHashmap((HashMap) item, YoutubeListField.videoId) + "]");
				}
			}
		}

		main.mTabHost.setCurrentTab(2);
		waitFor(() -> main.findViewById(R.id.breakinglist) != null && ((ListView) main.findViewById(R.id.breakinglist)).getAdapter() != null);
		ListView headlines = (ListView) main.findViewById(R.id.breakinglist);
		System.out.println("== Breaking headlines:");
		for (int i = 0; i < headlines.getAdapter().getCount(); i++) {
			HashMap item = (HashMap) headlines.getAdapter().getItem(i);
			// Ad rows carry the adviewspace key in place of a title and url.
			System.out.println("  " + (item.containsKey(BreakingNewsField.adviewspace) ? "(ad row)"
					: CommonUtil.getHashmap(item, BreakingNewsField.title) + " -> " + CommonUtil.getHashmap(item, BreakingNewsField.url)));
		}
		headlines.performItemClick(null, 0, 0);
		Intent web = shadowOf(main).getNextStartedActivity();
		System.out.println("  tap row 0 opens " + web.getComponent().getShortClassName() + " weburl=" + web.getStringExtra("weburl"));
		// Row 2 has no url and answers with a toast.
		headlines.performItemClick(null, 2, 2);
		System.out.println("  tap row 2 shows toast: " + ShadowToast.getTextOfLatestToast());

		System.out.println("== Ads: adswitch_code=" + PreferencesUtils.getPreferences(main, "adswitch_code", "")
				+ " (1 AdMob, 2 InMobi, 3 Millennial Media, 5 MoPub, 6 Amazon, else Facebook; the next code when one fails)");
		// Row 5 is an ad row. getView builds its ad layout, and the wait lasts until that layout
		// has text to describe.
		final View adRow = headlines.getAdapter().getView(5, null, headlines);
		waitFor(() -> describe(adRow.findViewById(R.id.adlayout_withinlist)).length() > 0);
		System.out.println("  breaking list row 5 (ad row) shows: " + describe(adRow.findViewById(R.id.adlayout_withinlist)));

		// The player modes run on the same MainActivity, whose live list StartPlayers clicks.
		StartPlayers.print(main);

		System.out.println("== Amazon build: Remove Ads purchase");
		// Setting the installer before the second startMain gives that start the Amazon layout.
		main.getPackageManager().setInstallerPackageName(main.getPackageName(), "com.amazon.venezia");
		MainActivity amazon = startMain();
		// The Archive tag is added only when the spec exists.
		System.out.println("  tabs: " + amazon.mLiveTab.getTag() + (amazon.mArchiveTab == null ? "" : ", " + amazon.mArchiveTab.getTag()) + ", " + amazon.mBreakingTab.getTag());
		// After menu0 the line shows the latest toast, the AD preference and whether the ad layout
		// is still visible.
		shadowOf(amazon).clickMenuItem(R.id.menu0);
		System.out.println("  purchase answered: " + ShadowToast.getTextOfLatestToast() + "; AD setting='"
				+ PreferencesUtils.getPreferences(amazon, "AD", "") + "'; ad layout " + (amazon.findViewById(R.id.adlayout).getVisibility() == View.VISIBLE ? "visible" : "hidden"));
	}
}
