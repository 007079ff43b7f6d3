/*
 * Builds a tabbed main screen with a live tab, a breaking tab and, unless CommonUtil.apkType
 * returns 2, an archive tab, and turns each tab change into menu and ad-visibility updates. When
 * apkType returns 2 the activity also drives in-app purchasing: it registers a listener in
 * onCreate, requests product data in onStart, activates the manager and requests user data and
 * purchase updates in onResume, and deactivates in onPause. The purchase-state setters write the
 * "AD" preference that onTabChanged reads before it touches the ad layout. showInitSettingDialog
 * offers a view-mode chooser that stores "VIEW_MODE" and hands the chosen mode to onChange when
 * the dialog is cancelled.
 */
package com.application.worldnewslive24;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.device.iap.PurchasingService;
import com.application.worldnewslive24.AmazonIapUtil.AmazonIapManager;
import com.application.worldnewslive24.AmazonIapUtil.AmazonPurchasingListener;
import com.application.worldnewslive24.AmazonIapUtil.AmazonSku;
import com.application.worldnewslive24.breakingfragment.BreakingFragment;
import com.application.worldnewslive24.callback.InitDialogCallBack;
import com.application.worldnewslive24.callback.TabStateChangeCallback;
import com.application.worldnewslive24.fragment.ArchiveFragment;
import com.application.worldnewslive24.fragment.LiveFragment;
import com.application.worldnewslive24.player.ComplexVideoActivity;
import com.application.worldnewslive24.util.CommonUtil;
import com.application.worldnewslive24.util.Const;
import com.application.worldnewslive24.util.LogUtil;
import com.application.worldnewslive24.util.PreferencesUtils;
import com.google.android.gms.analytics.HitBuilders;

import java.util.HashSet;
import java.util.Set;

public class MainActivity extends BaseActivity implements TabHost.OnTabChangeListener,
		TabStateChangeCallback, InitDialogCallBack {

	private String TAG = MainActivity.class.getName();
	
	/**
	 * Created only in setupAmazonIAPOnCreate under the apkType 2 check, and onResume and onPause
	 * use it under the same check, so all three checks must stay in step or a null dereference
	 * follows.
	 */
	private AmazonIapManager amazonIapManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before any addTab call; each tab's fragment is placed into
		// R.id.container.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.container);

		mLiveTab = mTabHost.newTabSpec(mTabIdLive);
		mLiveTab.setIndicator(mTabIdLive);
		mTabHost.addTab(mLiveTab, LiveFragment.class, null);
		// Because this tab is conditional there are either two or three tabs, so nothing should
		// rely on a fixed tab index.
		if (CommonUtil.apkType(getBaseContext()) != 2) {
			mArchiveTab = mTabHost.newTabSpec(mTabIdArchive);
			mArchiveTab.setIndicator(mTabIdArchive);
			mTabHost.addTab(mArchiveTab, ArchiveFragment.class, null);
		}
		mBreakingTab = mTabHost.newTabSpec(mTabIdBreaking);
		mBreakingTab.setIndicator(mTabIdBreaking);
		mTabHost.addTab(mBreakingTab, BreakingFragment.class, null);
		TabWidget tabWidget = mTabHost.getTabWidget();
		// Every indicator gets the selector background; the title styling is skipped only for an
		// indicator that has no android.R.id.title child.
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			tabWidget.getChildAt(i).setBackgroundResource(
					R.drawable.tab_selector);
			TextView tv = (TextView) tabWidget.getChildAt(i).findViewById(
					android.R.id.title);
			if (tv == null)
				continue;
			{
				tv.setTextAppearance(
						getBaseContext(),
						android.R.style.TextAppearance_DeviceDefault_Small);
				tv.setTextColor(getResources().getColor(R.color.black));
			}
		}
		mTabHost.setOnTabChangedListener(this);
		// Called directly so that the counter, menu and ad state are set up for the live tab that
		// is shown first.
		onTabChanged(mTabIdLive);
		
		//setup Amazon Iap
		if (CommonUtil.apkType(this) == 2) {
			setupAmazonIAPOnCreate();
		}
	}
	
	/**
	 * Index of the chosen mode, shared between the single-choice listener and the OK button; the
	 * value 3 makes OK open ComplexVideoActivity.
	 */
	private int initSetting = 0;
	
	public void showInitSettingDialog() {

		// The chooser appears only while IS_INIT_SETTING is empty, that is until its checkbox has
		// been ticked, and only on API 14 or later.
		if (PreferencesUtils.getPreferences(getBaseContext(), "IS_INIT_SETTING", "").equals("") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			PreferencesUtils.setPreferences(getBaseContext(), "VIEW_MODE","");
			setSettingsAlertDialog();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();

		if (CommonUtil.apkType(this) == 2) {
			LogUtil.d(TAG, "onStart: " + AmazonSku.values());
			//get product information from amazon
			final Set<String> productSkus = new HashSet<>();
			// The SKUs go into a set, so a SKU repeated in the enum is requested once; the results
			// arrive through the listener registered in onCreate.
			for (final AmazonSku amazonSku : AmazonSku.values()) {
				productSkus.add(amazonSku.getSku());
			}

			PurchasingService.getProductData(productSkus);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (CommonUtil.apkType(this) == 2) {
			// The manager is activated before the requests below, whose responses reach the
			// registered listener.
			amazonIapManager.activate();
			Log.d(TAG, "onResume: call getUserData");
			PurchasingService.getUserData();
			Log.d(TAG, "onResume: getPurchaseUpdates");
			// false asks only for updates since the previous call, not the full purchase history.
			PurchasingService.getPurchaseUpdates(false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (CommonUtil.apkType(this) == 2) {
			amazonIapManager.deactivate();
		}
	}

	@Override
	public void onTabChanged(String tabId) {
		Log.d("TAB_FRAGMENT_LOG", "tabId:" + tabId);
		// Incremented on every change, including the direct call made from onCreate.
		Const.RANDAMRATE++;
		mLastTabId = tabId;
		changeMenuItem();

		// The ad layout is toggled only while "AD" is empty; once a purchase sets it to "FALSE"
		// the layout stays as the setters left it, and the tab id "Videos" hides it.
		if (PreferencesUtils.getPreferences(this, "AD", "").equals("") && mAdLayout != null) {
			if (tabId.equals("Videos")) {
				mAdLayout.setVisibility(View.GONE);
			} else {
				mAdLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void pageStateChange(Fragment act) {
	}


	@Override
	public void startAnimation(Fragment frg) {

	}


	private void setSettingsAlertDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		final View inputView = inflater.inflate(R.layout.init_settings_layout, null);

		final AlertDialog.Builder initsettingdlg = new AlertDialog.Builder(this);
		final CharSequence[] items = {"Normal Mode", "Surfing Mode", "Capture Mode", "Multi Screen Mode"};

		// Maps the stored mode to an index; if none matches, for example after
		// showInitSettingDialog clears VIEW_MODE, initSetting keeps its previous value, 0 on the
		// first show.
		if (PreferencesUtils.getPreferences(getBaseContext(), "VIEW_MODE", "").contains("Normal")) {
			initSetting = 0;
		} else if (PreferencesUtils.getPreferences(getBaseContext(), "VIEW_MODE", "").contains("Capture")) {
			initSetting = 1;
		} else if (PreferencesUtils.getPreferences(getBaseContext(), "VIEW_MODE", "").contains("Surfing")) {
			initSetting = 2;
		} else if (PreferencesUtils.getPreferences(getBaseContext(), "VIEW_MODE", "").contains("Multi")) {
			initSetting = 3;
		}

		initsettingdlg.setSingleChoiceItems(items, initSetting, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (items[item].toString().contains("Normal")) {
					PreferencesUtils.setPreferences(getBaseContext(), "VIEW_MODE", "Normal");
					initSetting = 0;
					tracker.send(new HitBuilders.EventBuilder()
							.setCategory("VIEW_MODE")
							.setAction("Normal")
							.setLabel("")
							.build()
					);
				} else if (items[item].toString().contains("Capture")) {
					// Capture mode is stored and tracked only when checkCaptureModePermission
					// returns true, and the dialog is cancelled either way, which runs the cancel
					// listener.
					initSetting = 1;
					if (checkCaptureModePermission(dialog)) {
						PreferencesUtils.setPreferences(MainActivity.this, "VIEW_MODE", "Capture");
						tracker.send(new HitBuilders.EventBuilder()
								.setCategory("VIEW_MODE")
								.setAction("Capture")
								.build()
						);
					}
					dialog.cancel();
				} else if (items[item].toString().contains("Surfing")) {
					PreferencesUtils.setPreferences(getBaseContext(), "VIEW_MODE", "Surfing");
					initSetting = 2;
					tracker.send(new HitBuilders.EventBuilder()
							.setCategory("VIEW_MODE")
							.setAction("Surfing")
							.setLabel("")
							.build()
					);
				} else if (items[item].toString().contains("Multi")) {
					// Multi stores no VIEW_MODE; it only sets the index that the OK button checks.
					initSetting = 3;
					tracker.send(new HitBuilders.EventBuilder()
							.setCategory("VIEW_MODE")
							.setAction("Multi")
							.setLabel("")
							.build()
					);
				}
			}
		});
		initsettingdlg.setTitle("Initital Mode Setting");
		initsettingdlg.setView(inputView);
		initsettingdlg.create();

		final CheckBox chkbx = (CheckBox) inputView.findViewById(R.id.checkBox1);
		chkbx.setChecked(false);

		chkbx.setText("Set Mode Settings on menu at the next time.");
		// Ticking stores "TRUE", which stops showInitSettingDialog from showing the chooser again;
		// unticking clears it.
		chkbx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox chbx = (CheckBox) v;
				boolean isChecked = chbx.isChecked();
				if (isChecked) {
					PreferencesUtils.setPreferences(getBaseContext(), "IS_INIT_SETTING", "TRUE");
				} else {
					PreferencesUtils.setPreferences(getBaseContext(), "IS_INIT_SETTING", "");
				}
			}
		});

		initsettingdlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (initSetting == 3) {
					Intent intent = new Intent(MainActivity.this, ComplexVideoActivity.class);
					startActivity(intent);
				}
				// Cancelling runs the cancel listener below, so onChange is called after the
				// optional activity launch.
				dialog.cancel();
			}
		});
		initsettingdlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialogInterface) {
				String pref = PreferencesUtils.getPreferences(getBaseContext(), "VIEW_MODE", "");
				// An empty mode falls back to "Normal"; picking Multi after VIEW_MODE was cleared
				// opens ComplexVideoActivity and then passes "Normal" to onChange.
				if (pref.length() == 0) pref = "Normal";
				MainActivity.this.onChange(mModeChangeBtn, pref);
			}

		});

		// The show call is posted through mHandler, so it runs on that handler's looper rather
		// than on this new thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						initsettingdlg.show();
					}

				});

			}

		}).start();

	}


	private void setupAmazonIAPOnCreate() {

		// The listener wraps the manager and is registered against the application context.
		amazonIapManager = new AmazonIapManager(this);
		AmazonPurchasingListener purchasingListener = new AmazonPurchasingListener(amazonIapManager);

		LogUtil.d(TAG, "setupAmazonIAPOnCreate");
		PurchasingService.registerListener(this.getApplicationContext(),
				purchasingListener);
		Log.d(TAG, "IS_SANDBOX_MODE:" + PurchasingService.IS_SANDBOX_MODE);
	}

	public void showMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * "AD" becomes "FALSE", the ad hidden and menu item 0 hidden only when the product is
	 * available and already purchased; every other case clears "AD", shows the ad and shows the
	 * item.
	 */
	public void setLevel2Availbility(boolean productAvailable, boolean userAlreadyPurchased) {
		if (productAvailable) {
			if (userAlreadyPurchased) {
				PreferencesUtils.setPreferences(this,"AD", "FALSE");
				if (mAdLayout != null) {
					mAdLayout.setVisibility(View.GONE);
				}
				if (mMenu != null) {
					mMenu.getItem(0).setVisible(false);    //「広告非表示」ActionBarのボタン
				}
			} else {
				PreferencesUtils.setPreferences(this,"AD", "");
				if (mAdLayout != null) {
					mAdLayout.setVisibility(View.VISIBLE);
				}
				if (mMenu != null) {
					mMenu.getItem(0).setVisible(true);    //「広告非表示」ActionBarのボタン
				}
			}
		} else {
			PreferencesUtils.setPreferences(this,"AD", "");
			if (mAdLayout != null) {
				mAdLayout.setVisibility(View.VISIBLE);
			}
			if (mMenu != null) {
				mMenu.getItem(0).setVisible(true);    //「広告非表示」ActionBarのボタン
			}
		}
	}

	/**
	 * Same pattern as setLevel2Availbility, except that userCanSubscribe being true is what hides
	 * the ads.
	 */
	public void setMagazineSubsAvail(boolean productAvailable, boolean userCanSubscribe) {
		if (productAvailable) {
			if (userCanSubscribe) {
				PreferencesUtils.setPreferences(this,"AD", "FALSE");
				if (mAdLayout != null) {
					mAdLayout.setVisibility(View.GONE);
				}
				if (mMenu != null) {
					mMenu.getItem(0).setVisible(false);    //「広告非表示」ActionBarのボタン
				}
			} else {
				PreferencesUtils.setPreferences(this,"AD", "");
				if (mAdLayout != null) {
					mAdLayout.setVisibility(View.VISIBLE);
				}
				if (mMenu != null) {
					mMenu.getItem(0).setVisible(true);    //「広告非表示」ActionBarのボタン
				}
			}
		} else {
			PreferencesUtils.setPreferences(this,"AD", "");
			if (mAdLayout != null) {
				mAdLayout.setVisibility(View.VISIBLE);
			}
			if (mMenu != null) {
				mMenu.getItem(0).setVisible(true);    //「広告非表示」ActionBarのボタン
			}
		}
	}

	@Override
	public void onFinish() {
		// Cancelling is posted to mHandler, and any exception it throws is swallowed.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mProgressDialog != null) {
					try {
						mProgressDialog.cancel();
					} catch (Exception e) {

					}
				}
			}
		});
	}
}
