/*
 * Supplies the main screen's options-menu actions and the view-mode picker, which stores the
 * chosen mode under the "VIEW_MODE" preference. onCreate has to run before any menu action,
 * because About, Share and the mode picker all send events through the tracker it fetches. The
 * menu is captured in onCreateOptionsMenu so that later calls to changeMenuItem can change item
 * visibility; until then those calls do nothing.
 */
package com.application.worldnewslive24;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.amazon.device.iap.PurchasingService;
import com.application.worldnewslive24.AmazonIapUtil.AmazonSku;
import com.application.worldnewslive24.player.ComplexVideoActivity;
import com.application.worldnewslive24.util.ApplicationBase;
import com.application.worldnewslive24.util.CommonUtil;
import com.application.worldnewslive24.util.PreferencesUtils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Tabs, options menu and view-mode setting shared by the main screen.
 */
public class BaseActivity extends FragmentActivity {

	protected FragmentTabHost mTabHost;
	protected TabHost.TabSpec mLiveTab;
	protected TabHost.TabSpec mArchiveTab;
	protected TabHost.TabSpec mBreakingTab;
	protected String mTabIdLive = "Live";
	protected String mTabIdArchive = "Archive";
	protected String mTabIdBreaking = "Breaking";
	/**
	 * Compared with mTabIdLive in changeMenuItem; while it is null the View mode item stays
	 * hidden.
	 */
	protected String mLastTabId;
	protected RelativeLayout mAdLayout;
	protected Menu mMenu;
	protected Tracker tracker;
	protected Handler mHandler = new Handler();
	protected ProgressDialog mProgressDialog;
	/**
	 * Button whose label onChange rewrites after a mode is picked; it stays null if
	 * setModeChangeButtonListener is never called, and onChange tolerates that.
	 */
	protected Button mModeChangeBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mAdLayout = (RelativeLayout) findViewById(R.id.adlayout);
		tracker = ((ApplicationBase) getApplication()).getTracker(ApplicationBase.TrackerName.APP_TRACKER);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.menu, menu);
		mMenu = menu;
		changeMenuItem();
		return true;
	}

	/** Remove Ads only in the Amazon build while ads show; View mode only on the Live tab. */
	public void changeMenuItem() {
		if (mMenu == null) return;
		// Items are addressed by position, not by id, so reordering R.menu.menu changes which
		// items these lines affect. Item 0 is visible only when apkType returns 2 and the "AD"
		// preference is empty or unset; any stored value hides it.
		mMenu.getItem(0).setVisible(CommonUtil.apkType(this) == 2
				&& PreferencesUtils.getPreferences(this, "AD", "").equals(""));
		// Item 3 follows the current tab and is visible only while mLastTabId equals "Live".
		mMenu.getItem(3).setVisible(mTabIdLive.equals(mLastTabId));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The superclass result is discarded; this method returns true for every item, handled or
		// not.
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
			case R.id.menu0:
				// Only starts the store purchase; the outcome arrives later through a
				// PurchasingListener callback, not as a return value here.
				PurchasingService.purchase(AmazonSku.REMOVE_ADS.getSku());
				break;
			case R.id.menu1:
				View inputView = LayoutInflater.from(this).inflate(R.layout.menu_about, null);
				TextView textview = (TextView) inputView.findViewById(R.id.about_text);
				textview.setAutoLinkMask(Linkify.WEB_URLS);
				textview.setGravity(Gravity.CENTER);
				textview.setText(getResources().getString(R.string.about_copyright) + "\n"
						+ PreferencesUtils.getPreferences(this, "about_text", "") + "\n\n"
						+ PreferencesUtils.getPreferences(this, "about_tac", "") + "\n"
						+ PreferencesUtils.getPreferences(this, "about_tactext", ""));
				new AlertDialog.Builder(this).setTitle("About").setView(inputView)
						.setPositiveButton("OK", null).show();
				// Sent right after show() returns, before the user has pressed OK.
				tracker.send(new HitBuilders.EventBuilder().setCategory("About_Open").setAction("About_Click").setLabel("About_Ok_Click").build());
				break;
			case R.id.menu2:
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + "\nfrom wnl24 http://share.example/app");
				startActivity(Intent.createChooser(shareIntent, "Share"));
				tracker.send(new HitBuilders.EventBuilder().setCategory("Share_Open").setAction("Share_Click").setLabel("Share_Ok_Click").build());
				break;
			case R.id.menu3:
				showModeSettingDialog();
				break;
			case R.id.menu5:
				// Opens the Chromecast app when CommonUtil reports it installed, otherwise its
				// Play Store page.
				if (CommonUtil.getGoogleCastInstalled(this)) {
					startActivity(getPackageManager().getLaunchIntentForPackage("com.google.android.apps.chromecast.app"));
				} else {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.chromecast.app")));
				}
				break;
		}
		return true;
	}

	public void setModeChangeButtonListener(Button button) {
		mModeChangeBtn = button;
	}

	/**
	 * Label becomes the mode plus " Mode"; for example, "Capture" gives "Capture Mode". A null
	 * button is skipped.
	 */
	public void onChange(Button button, String mode) {
		if (button != null) {
			button.setText(mode + " Mode");
		}
	}

	/** Capture mode saves frames to storage, so it needs Android 4.0 or later. */
	public boolean checkCaptureModePermission(DialogInterface dialog) {
		// ICE_CREAM_SANDWICH is API level 14.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return true;
		}
		// On older releases the picker is closed and an explanation shown; the false result tells
		// the caller not to save Capture.
		dialog.dismiss();
		new AlertDialog.Builder(this).setMessage("Sorry, Capture Mode needs Android OS 4.x")
				.setPositiveButton("OK", null).show();
		return false;
	}

	public void showModeSettingDialog() {
		// The two arrays run in parallel: the index the user picks selects both the label shown
		// and the value stored.
		final String[] modes = {"Normal", "Surfing", "Capture", "Multi"};
		final CharSequence[] items = {"Normal Mode", "Surfing Mode", "Capture Mode", "Multi Screen Mode"};
		String current = PreferencesUtils.getPreferences(this, "VIEW_MODE", "");
		int checked = 0;
		// Preselects the stored mode by substring match, with later entries winning; an empty or
		// unknown value leaves Normal (0) checked. For example, a stored "Surfing" gives checked =
		// 1.
		for (int i = 0; i < modes.length; i++) {
			if (current.contains(modes[i])) checked = i;
		}
		new AlertDialog.Builder(this).setTitle(R.string.about_mode_settings)
				.setSingleChoiceItems(items, checked, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Multi Screen (index 3) opens ComplexVideoActivity and is never stored,
						// so VIEW_MODE and the button keep their earlier values.
						if (which == 3) {
							startActivity(new Intent(BaseActivity.this, ComplexVideoActivity.class));
							return;
						}
						// Capture (index 2) is stored only if checkCaptureModePermission returns
						// true.
						if (which == 2 && !checkCaptureModePermission(dialog)) return;
						// The preference is written first, so the button label and the analytics
						// event both use the newly stored mode.
						PreferencesUtils.setPreferences(BaseActivity.this, "VIEW_MODE", modes[which]);
						onChange(mModeChangeBtn, modes[which]);
						tracker.send(new HitBuilders.EventBuilder().setCategory("VIEW_MODE").setAction(modes[which]).setLabel("").build());
					}
				}).show();
	}
}
