/*
 * Checks MainActivity's start-up screens and controls under Robolectric. It covers the three tab
 * tags, the first-run mode dialog, and the mode button and menu that both set VIEW_MODE. It also
 * covers the options menu entries and the dialog for a missing network. Each test starts its own
 * MainActivity through startMain and reads results from preferences, the next started intent or a
 * shown dialog. One test sets the installer package to the Amazon store before start and expects
 * no Archive tab; another clears the active network before start.
 */
package com.application.worldnewslive24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.widget.Button;
import android.widget.CheckBox;

import com.application.worldnewslive24.player.ComplexVideoActivity;
import com.application.worldnewslive24.util.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Start, first-run mode dialog, view-mode setting, menu and the no-network dialog. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

	@Test
	public void startShowsTabsAndFirstRunDialogSavesMode() throws Exception {
		MainActivity main = startMain();
		// Tab specs are exposed as fields and told apart by their tags.
		assertEquals("Live", main.mLiveTab.getTag());
		assertEquals("Archive", main.mArchiveTab.getTag());
		assertEquals("Breaking", main.mBreakingTab.getTag());
		AlertDialog init = (AlertDialog) dialogWith("Initital Mode Setting");
		// Picking item 1 and ticking the checkbox is enough: both the mode and the init flag are
		// stored without any positive click.
		shadowOf(init).clickOnItem(1);
		((CheckBox) init.findViewById(R.id.checkBox1)).performClick();
		assertEquals("Surfing", PreferencesUtils.getPreferences(main, "VIEW_MODE", ""));
		assertEquals("TRUE", PreferencesUtils.getPreferences(main, "IS_INIT_SETTING", ""));
	}

	@Test
	public void firstRunMultiOpensComplexVideo() throws Exception {
		MainActivity main = startMain();
		final AlertDialog init = (AlertDialog) dialogWith("Initital Mode Setting");
		// Item 3 of the same list leads to ComplexVideoActivity once OK is pressed and the dialog
		// has closed.
		shadowOf(init).clickOnItem(3);
		init.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> !init.isShowing());
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ComplexVideoActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void amazonBuildLeavesOutArchive() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The installer package is set before startMain because the tab layout is decided at
		// start.
		app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.amazon.venezia");
		MainActivity main = startMain();
		// With that installer the Archive spec stays null, while the Breaking tab is still built.
		assertNull(main.mArchiveTab);
		assertNotNull(main.mBreakingTab);
	}

	@Test
	public void modeButtonAndMenuChangeViewMode() throws Exception {
		MainActivity main = startMain();
		Button mode = (Button) main.findViewById(R.id.mode_btn);
		// The button text follows VIEW_MODE, and a first start shows Normal.
		assertEquals("Normal Mode", mode.getText().toString());
		mode.performClick();
		// The mode button opens a list where item 2 stores Capture. The button text changes
		// without a restart.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("Capture", PreferencesUtils.getPreferences(main, "VIEW_MODE", ""));
		assertEquals("Capture Mode", mode.getText().toString());

		// menu3 opens a mode list as well, where item 0 stores Normal and resets the button text.
		shadowOf(main).clickMenuItem(R.id.menu3);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("Normal", PreferencesUtils.getPreferences(main, "VIEW_MODE", ""));
		assertEquals("Normal Mode", mode.getText().toString());
	}

	@Test
	public void menuItemsAnswer() throws Exception {
		MainActivity main = startMain();
		Menu menu = shadowOf(main).getOptionsMenu();
		// Right after start item 0 is hidden and item 3 is shown. Switching to the third tab hides
		// item 3.
		assertFalse(menu.getItem(0).isVisible());
		assertTrue(menu.getItem(3).isVisible());

		shadowOf(main).clickMenuItem(R.id.menu1);
		// menu1 shows the about text that the update check saved.
		assertNotNull(dialogWith("World news live on your phone."));
		shadowOf(main).clickMenuItem(R.id.menu2);
		// menu2 wraps a share intent in a chooser, and the wrapped text carries the app link.
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("http://share.example/app"));

		main.mTabHost.setCurrentTab(2);
		assertFalse(menu.getItem(3).isVisible());
	}

	@Test
	public void noNetworkShowsErrorDialog() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network set before start, the app sees no connection. The error dialog
		// appears once the Archive tab tries to load.
		shadowOf(cm).setActiveNetworkInfo(null);
		final MainActivity main = startMain();
		main.mTabHost.setCurrentTab(1);
		waitFor(() -> dialogWith("Internet connection attempt failed.") != null);
		assertNotNull(dialogWith("Internet connection attempt failed."));
	}
}
