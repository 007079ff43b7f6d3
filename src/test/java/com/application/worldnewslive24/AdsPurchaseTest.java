/*
 * Robolectric tests of MainActivity against the local content server from AppTestBase. They check
 * four things: the ad network shown in a list row for the saved switch code, and the row count
 * when the "AD" setting is "FALSE". They also check the remove-ads purchase on an Amazon-installed
 * build and the interstitial fallback after a load failure. Assertions read the same preference
 * keys the app writes and the texts collected by describe.
 */
package com.application.worldnewslive24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import com.application.worldnewslive24.AdsUtil.AdSwitcher;
import com.application.worldnewslive24.AdsUtil.AdmobUtil;
import com.application.worldnewslive24.AdsUtil.FbAdsUtil;
import com.application.worldnewslive24.AmazonIapUtil.AmazonIapManager;
import com.application.worldnewslive24.AmazonIapUtil.AmazonPurchasingListener;
import com.application.worldnewslive24.AmazonIapUtil.AmazonSku;
import com.application.worldnewslive24.util.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Ads chosen by the saved adswitch code, the "AD" setting, and the remove-ads purchase on the unpaid stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdsPurchaseTest extends AppTestBase {

	private static ListView breakingList(final MainActivity main) throws Exception {
		// Tab 2 holds the breaking list; the wait gives its adapter time to fill from the server.
		main.mTabHost.setCurrentTab(2);
		// The wait's result is ignored, so on a 10 s timeout the later calls fail instead of this
		// one.
		waitFor(() -> main.findViewById(R.id.breakinglist) != null && ((ListView) main.findViewById(R.id.breakinglist)).getAdapter() != null);
		return (ListView) main.findViewById(R.id.breakinglist);
	}

	@Test
	public void adRowShowsNetworkOfSavedCode() throws Exception {
		MainActivity main = startMain();
		ListView list = breakingList(main);
		// Builds row 5 directly through the adapter, without attaching it to the list, as the row
		// expected to hold an ad.
		final View row = list.getAdapter().getView(5, null, list);
		// The ad view fills in asynchronously, so the assertions below wait for its text first.
		waitFor(() -> describe(row.findViewById(R.id.adlayout_withinlist)).contains("AdMob ad"));
		// The saved code is "1", which this test pairs with an AdMob ad.
		assertEquals("1", PreferencesUtils.getPreferences(main, "adswitch_code1", ""));
		assertTrue(describe(row.findViewById(R.id.adlayout_withinlist)).contains("AdMob ad"));
	}

	@Test
	public void adSettingLeavesOutAdRows() throws Exception {
		// Written before startMain, so the activity reads it while building the list.
		PreferencesUtils.setPreferences(RuntimeEnvironment.getApplication(), "AD", "FALSE");
		ListView list = breakingList(startMain());
		// With ads off, only the 6 content rows remain.
		assertEquals(6, list.getAdapter().getCount());
	}

	@Test
	public void purchaseAnswersNotPurchasedAndAdsStay() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Makes CommonUtil.apkType see the Amazon installer and return 2.
		app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.amazon.venezia");
		MainActivity main = startMain();
		Menu menu = shadowOf(main).getOptionsMenu();
		// The remove-ads item is offered before any purchase.
		assertTrue(menu.getItem(0).isVisible());
		shadowOf(main).clickMenuItem(R.id.menu0);
		// The purchase request answers "not purchased", so only a toast appears.
		assertEquals("Not purchased", ShadowToast.getTextOfLatestToast());
		// An unpaid answer leaves the "AD" setting unwritten, so the default "" comes back.
		assertEquals("", PreferencesUtils.getPreferences(main, "AD", ""));
		assertEquals(View.VISIBLE, main.findViewById(R.id.adlayout).getVisibility());
		assertTrue(menu.getItem(0).isVisible());

		// tests only: the store answers paid
		AmazonIapManager manager = ReflectionHelpers.getField(main, "amazonIapManager");
		// Feeds a paid response for the remove-ads SKU straight to the listener. This sets "AD" to
		// "FALSE", hides the banner and hides the menu item.
		new AmazonPurchasingListener(manager).onPurchaseResponse(AmazonSku.REMOVE_ADS.getSku(), true);
		assertEquals("FALSE", PreferencesUtils.getPreferences(main, "AD", ""));
		assertEquals(View.GONE, main.findViewById(R.id.adlayout).getVisibility());
		assertFalse(menu.getItem(0).isVisible());
	}

	@Test
	public void interstitialLoadFailureTriesNextNetwork() throws Exception {
		MainActivity main = startMain();
		// a fresh start: no inline or show call has reached the ad helpers yet
		ReflectionHelpers.setStaticField(AdSwitcher.class, "instance", null);
		ReflectionHelpers.setStaticField(AdmobUtil.class, "instance", null);
		ReflectionHelpers.setStaticField(FbAdsUtil.class, "instance", null);
		// Starts from code "1"; after the load fails, the switcher is expected to save code "4".
		AdSwitcher.getInstance().switchInterstitialAds("1", main);
		// Waits up to 10 s, since the failure and the switch happen asynchronously.
		waitFor(() -> "4".equals(PreferencesUtils.getPreferences(main, "adswitch_code1", "")));
		assertEquals("4", PreferencesUtils.getPreferences(main, "adswitch_code1", ""));
	}
}
