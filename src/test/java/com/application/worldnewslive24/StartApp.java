package com.application.worldnewslive24;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.application.worldnewslive24.field.BreakingNewsField;
import com.application.worldnewslive24.field.YoutubeListField;
import com.application.worldnewslive24.util.CommonUtil;
import com.application.worldnewslive24.util.PreferencesUtils;
import com.application.worldnewslive24.views.AnimatedExpandableListView;
import com.application.worldnewslive24.views.TabPageIndicator;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The README's start command: runs MainActivity as a user would and prints what each screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTestBase {

	@Test
	public void run() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final AnimatedExpandableListView live = (AnimatedExpandableListView) main.findViewById(R.id.livelistview);
		waitFor(() -> live.getExpandableListAdapter() != null && ShadowDialog.getShownDialogs().size() >= 2);
		System.out.println("== MainActivity tabs:");
		for (TabHost.TabSpec spec : new TabHost.TabSpec[] {main.mLiveTab, main.mArchiveTab, main.mBreakingTab}) {
			if (spec != null) System.out.println("  tab: " + spec.getTag());
		}
		System.out.println("== Dialogs shown:");
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			System.out.println("  dialog: " + shadowOf(d).getTitle() + " " + describe(d.getWindow().getDecorView()));
		}
		System.out.println("== Live channel list (from the Item table):");
		ExpandableListAdapter adapter = live.getExpandableListAdapter();
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			System.out.println("  " + describe(adapter.getGroupView(i, false, null, live)));
		}
		System.out.println("== Menu:");
		Menu menu = shadowOf(main).getOptionsMenu();
		for (int i = 0; menu != null && i < menu.size(); i++) {
			System.out.println("  " + menu.getItem(i).getTitle() + (menu.getItem(i).isVisible() ? "" : " (hidden)"));
		}

		main.mTabHost.setCurrentTab(1);
		waitFor(() -> main.findViewById(R.id.pager) != null && main.findViewById(R.id.pager).findViewById(R.id.breakinglist) != null
				&& ((ListView) main.findViewById(R.id.pager).findViewById(R.id.breakinglist)).getAdapter().getCount() > 1);
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		System.out.println("== Archive channel tabs: " + describe(main.findViewById(R.id.indicator)));
		for (int p = 0; p < pager.getChildCount(); p++) {
			ListView videos = (ListView) pager.getChildAt(p).findViewById(R.id.breakinglist);
			for (int i = 0; i < videos.getAdapter().getCount(); i++) {
				Object item = videos.getAdapter().getItem(i);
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
			System.out.println("  " + CommonUtil.getHashmap(item, BreakingNewsField.title) + " -> " + CommonUtil.getHashmap(item, BreakingNewsField.url));
		}
	}
}
