/*
 * Runs a multi-channel live news screen: a channel list on the left, built from every stored Item,
 * sits beside a frame where channel video views are added or removed. Tapping a row toggles that
 * channel. The click handler writes a status string ("start" or "delete") to preferences under the
 * row index, redraws the row through the adapter, and hands every shared list and map to
 * ComplexVideoView's addView or destroyView. The adapter reads the same preference keys to choose
 * each row's icon and background, so those keys are the row state shared by onItemClick and
 * getView. onCreate and onResume reset the keys to empty, and onDestroy shows an interstitial when
 * ads are on and releases the wake lock.
 */
package com.application.worldnewslive24.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.application.worldnewslive24.AdsUtil.AdSwitcher;
import com.application.worldnewslive24.R;
import com.application.worldnewslive24.db.Item;
import com.application.worldnewslive24.util.ApplicationBase;
import com.application.worldnewslive24.util.CommonUtil;
import com.application.worldnewslive24.util.LogUtil;
import com.application.worldnewslive24.util.PreferencesUtils;
import com.application.worldnewslive24.views.ComplexVideoView;
import com.application.worldnewslive24.views.CustomProgressBar;
import com.application.worldnewslive24.views.CustomVideoView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ComplexVideoActivity extends FragmentActivity implements AdapterView.OnItemClickListener, Animation.AnimationListener, View.OnClickListener {

	private Tracker tracker;

	/**
	 * Used as the analytics screen name and as the event category for add and remove events.
	 */
	private static String TAG = "ComplexVideoActivity";

	private Display mDisplay;
	private Point mSize;
	private FrameLayout mLayout;
	private LinearLayout mAnimationLayout;
	private ImageView mSlideBtn;
	private CustomVideoView mCustomVideoView;
	private ComplexVideoView mComplexVideoView;
	/**
	 * The lists and maps from here down are created once in onCreate and passed by reference into
	 * every addView and destroyView call. They outlive each ComplexVideoView instance, including
	 * the new one that every add click creates.
	 */
	private ArrayList<CustomVideoView> mViewArrayList;
	private ArrayList<SeekBar> mSeekBarArrayList;
	private ArrayList<MediaPlayer> mMediaplayerArrayList;
	private ArrayList<CustomProgressBar> mProgressBarlist;
	private ArrayList<ViewGroup> mViewGrouplist;
	private ArrayList<String> mTaglist;
	private HashMap<String, MediaPlayer> mMediaplayermap;
	private HashMap<String, CustomVideoView> mCustomVideoViewmap;
	private HashMap<String, CustomProgressBar> mProgressBarmap;
	private HashMap<String, ViewGroup> mViewGroupwmap;
	private HashMap<CustomVideoView, View.OnTouchListener> mOnTouchListenermap;
	/**
	 * Passed to every ComplexVideoView constructor and call; nothing in this class changes it from
	 * 0.
	 */
	public int mChannelCount = 0;
	private ArrayList<View> mComplexVideoViewList;
	private HashMap<String, View> mComplexVideoViewMap;
	private ArrayList<Boolean> misDeletinglist;
	private HashMap<CustomVideoView, Boolean> misDeletingmap;
	private RelativeLayout adframe;
	private LinearLayout adlayout;
	private AdView mAdView;
	private FrameLayout.LayoutParams adlayoutparam;
	private TranslateAnimation mTranslatemAnimationLayout;
	private List<View> mListItemViewList;
	private ImageView mRemoveAdBtn;
	private Handler mHandler;
	private AdRequest mAdrequest;
	private InterstitialAd mInterstitial;
	private ProgressDialog mProgressDialog;
	private ListView lv;
	/**
	 * True once slideOut has run (drawer hidden) and false after slideIn. onClick and
	 * onAnimationEnd read it to pick the direction and the button icon.
	 */
	private Boolean isAnimation = false;
	private Boolean isDeleting = false;
	private Boolean isChecked;
	private AdSwitcher mAdSwitcher = AdSwitcher.getInstance();
	/**
	 * Acquired in onCreate and released in onDestroy only if it is still held.
	 */
	private PowerManager.WakeLock mLock;
	private CustomAdapter mCustomAdapter;

	private AnimationDrawable mDeletingAnimation;
	private AnimationDrawable mStartingAnimation;

	private List<Item> mItems;
	public static float x;
	public static float y;
	int selectColor;
	private Context mContext;
	private int mScreenWidth, mScreenHeight;
	private final static int mChannelLimit = 6;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on for as long as this window is shown, on top of the wake lock below.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Going offline only queues an error dialog; setup still continues, and the dialog's OK
		// button is what finishes the activity.
		if(!isNetworkConnected(this)){
			errorConnected(this);
		}
		mItems = new Select().from(Item.class).execute();

		setContentView(R.layout.complex_video);

		PowerManager pm = (PowerManager) this
				.getSystemService(Context.POWER_SERVICE);

		// Bright-screen wake lock. It must be balanced by the release in onDestroy, or the screen
		// stays lit after the activity is gone.
		this.mLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
				"My tag");
		this.mLock.acquire();
		mHandler = new Handler();

		mDisplay = getWindowManager().getDefaultDisplay();
		// Display.getSize is unavailable before HONEYCOMB_MR2, so older devices use the deprecated
		// getters. The width found here sizes the list and the ad margin.
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB_MR2){
		mScreenWidth = mDisplay.getWidth();
		mScreenHeight = mDisplay.getHeight();
		}else{
			mSize = new Point();
			mDisplay.getSize(mSize);
			mScreenWidth = mSize.x;
			mScreenHeight = mSize.y;
		}

		mContext = getApplicationContext();
		mLayout = (FrameLayout) findViewById(R.id.layout);
		mAnimationLayout = (LinearLayout) findViewById(R.id.animationlayout);


		mSlideBtn = (ImageView) findViewById(R.id.drawer_btn);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mSlideBtn.setBackground(getResources().
				getDrawable(R.mipmap.ic_find_next_holo_light_left));
		} else{
			mSlideBtn.setBackgroundDrawable(getResources().
					getDrawable(R.mipmap.ic_find_next_holo_light_left));
		}
		mSlideBtn.setOnClickListener(this);

		mCustomVideoView = new CustomVideoView(mContext);

		mComplexVideoViewList = new ArrayList<View>();
		mViewArrayList = new ArrayList<CustomVideoView>();
		mSeekBarArrayList = new ArrayList<SeekBar>();
		mMediaplayerArrayList = new ArrayList<MediaPlayer>();
		mProgressBarlist = new ArrayList<CustomProgressBar>();
		mViewGrouplist = new ArrayList<ViewGroup>();
		mTaglist = new ArrayList<String>();
		misDeletinglist = new ArrayList<Boolean>();

		mMediaplayermap = new HashMap<String, MediaPlayer>();
		mComplexVideoViewMap = new HashMap<String, View>();
		mCustomVideoViewmap = new HashMap<String, CustomVideoView>();
		mProgressBarmap = new HashMap<String, CustomProgressBar>();
		mViewGroupwmap = new HashMap<String, ViewGroup>();
		mOnTouchListenermap = new HashMap<CustomVideoView, View.OnTouchListener>();
		mListItemViewList = new ArrayList<View>();
		misDeletingmap = new HashMap<CustomVideoView, Boolean>();
		tracker = ((ApplicationBase)getApplication()).getTracker(
				ApplicationBase.TrackerName.APP_TRACKER);
		// An empty "AD" preference means ads are enabled. The same test guards onBackPressed,
		// onDestroy and showInterstitial.
		String adPref = PreferencesUtils.getPreferences(this, "AD",
				"");
		if (adPref.equals("")) {
			adSettings();
		}

		// Must run after the screen width is known, because the list width is derived from it.
		setChannelList();
		// The how-to dialog appears on every launch until its checkbox stores "TRUE" under
		// "IS_INIT_HOW".
		if (PreferencesUtils.getPreferences(getBaseContext(), "IS_INIT_HOW", "")
				.equals("")) {
			setInfoAlertDialog();
		}
		// Created last, but onBackPressed relies on it being non-null before it opens the confirm
		// dialog.
		mProgressDialog = new ProgressDialog(this);

	}

	// バックキー押下時の設定
	@Override
	public void onBackPressed() {

		// While the progress dialog is up, Back only cancels it and never opens the confirm dialog
		// again.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mHandler.post(new Runnable(){
				@Override
				public void run() {
					mProgressDialog.cancel();
				}
			});
		} else {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle("Back to the top?");
			// キャンセルボタンの設定
			alertDialogBuilder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
			// OKボタンの設定
			alertDialogBuilder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String adPref = PreferencesUtils.getPreferences(mContext, "AD", "");
						if(adPref.equals("")) {
							if(mAdView != null) {
								mAdView.resume();
							}
						}
						// The dialog is configured here but not shown; it is handed to
						// finishMediaPlayer together with the handler.
						mProgressDialog.setCanceledOnTouchOutside(false);
						mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						mProgressDialog.setCancelable(true);
						// The stop-all tip is added only when two or more players are registered
						// in the shared map.
						if(2 <= mMediaplayermap.size()) {
							mProgressDialog.setMessage("Please wait...\nTips:\n" +
											"Stop all live news before back to the top.");
						}
						new Thread(new Runnable() {
							@Override
							public void run() {
								mHandler.post(new Runnable() {
									@Override
									public void run() {
									}

								});
								// If no channel was ever added there are no players to tear down,
								// so the activity finishes at once. Otherwise teardown is left to
								// finishMediaPlayer.
								if(mComplexVideoView != null) {
									mComplexVideoView.finishMediaPlayer(mProgressDialog, mHandler);
								} else {
									finish();
								}
							}
						}).start();

					}
				});
			alertDialogBuilder.setCancelable(true);
			final AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.setCanceledOnTouchOutside(true);
			// The dialog is shown on the UI thread because it belongs to this activity's window.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					alertDialog.show();
				}
			});
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void setChannelList() {
		List<String> mConuntrylist = new ArrayList<String>();
		// Reloads every Item, so list position i always matches mItems index i. onItemClick
		// depends on this when it resolves a tapped row to its channel.
		mItems = new Select().from(Item.class).execute();
		for (int i = 0; i < mItems.size(); i++) {
			mConuntrylist.add(mItems.get(i).channelname);
		}
		mCustomAdapter = new CustomAdapter(mContext, mConuntrylist);
		lv = (ListView) findViewById(R.id.channellist);
		// The list takes one third of the screen width; for example, a 1080 px wide screen gives a
		// 360 px list.
		lv.setLayoutParams(new LinearLayout.LayoutParams(mScreenWidth / 3,
						LinearLayout.LayoutParams.MATCH_PARENT));
		lv.setScrollingCacheEnabled(false);
		lv.setOnItemClickListener(this);
		lv.setAdapter(mCustomAdapter);
		mCustomAdapter.notifyDataSetChanged();
		// Clears the status keys "0" to "n-1" so that no row starts with a stale icon.
		for (int i = 0; i < mItems.size(); i++) {
			PreferencesUtils.setPreferences(mContext, String.valueOf(i), "");
		}

	}

	/**
	 * Adapter for the channel name rows. Each row's icons and background come from the preference
	 * key matching its position.
	 */
	public class CustomAdapter extends ArrayAdapter<String> {
		LayoutInflater mLayoutInflater;
		List<String> mNamelist;

		public CustomAdapter(Context context, List<String> countryinfolist) {
			// Passes resource 0 because getView inflates row_menulist itself and never uses the
			// default view.
			super(context, 0, countryinfolist);
			mLayoutInflater = LayoutInflater.from(getBaseContext());
			mNamelist = countryinfolist;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			String channelname;
			int imgid;
			// A new row inflates its views once and caches them in a ViewHolder tag; a recycled
			// row reads them back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.row_menulist, parent, false);
				holder.countryname = (TextView) convertView.findViewById(R.id.countryname_menu);
				holder.mOnAirImg = (ImageView) convertView.findViewById(R.id.multi_onair_img);
				holder.mDeletingImg = (ImageView) convertView.findViewById(R.id.deleting_img);
				holder.mStartingImg = (ImageView) convertView.findViewById(R.id.starting_img);
				holder.mErrorImg = (ImageView) convertView.findViewById(R.id.error_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			// Display names replace underscores with spaces, so "A_B" shows as "A B". The one
			// matched entry also gets an accented letter.
			if (mNamelist.get(position).equals("RTE_NEWS_NOW")) {
				channelname =
						mNamelist.get(position).replace("RTE", "RTÉ").replace("_", " ");
			}else {
				channelname =
						mNamelist.get(position).replace("_", " ");
			}

			holder.countryname.setText(channelname);
			 imgid = getResources().getIdentifier(mNamelist.get(position),
					 	"string", getPackageName());
			// The four status checks run in order, and each one hides the icons it does not own.
			// For "start", "delete", "onair" or "error" exactly one icon ends up visible; for an
			// empty status none is.
			if (PreferencesUtils.getPreferences(mContext,
					String.valueOf(position), "").equals("start")) {
				holder.mStartingImg.setBackgroundResource(R.drawable.starting_anim);
				mStartingAnimation = (AnimationDrawable) holder.mStartingImg.getBackground();
				mStartingAnimation.start();
				holder.mStartingImg.setVisibility(View.VISIBLE);
				holder.mDeletingImg.setVisibility(View.GONE);
				holder.mOnAirImg.setVisibility(View.GONE);
				holder.mErrorImg.setVisibility(View.GONE);
			} else {
				holder.mStartingImg.setVisibility(View.GONE);
			}

			if (PreferencesUtils.getPreferences(mContext,
				String.valueOf(position), "").equals("delete")) {
				holder.mDeletingImg.setBackgroundResource(R.drawable.deleting_anim);
				mDeletingAnimation = (AnimationDrawable) holder.mDeletingImg.getBackground();
				mDeletingAnimation.start();
				holder.mStartingImg.setVisibility(View.GONE);
				holder.mDeletingImg.setVisibility(View.VISIBLE);
				holder.mOnAirImg.setVisibility(View.GONE);
				holder.mErrorImg.setVisibility(View.GONE);
			} else {
				holder.mDeletingImg.setVisibility(View.GONE);
			}

			if (PreferencesUtils.getPreferences(mContext,
					String.valueOf(position), "").equals("onair")) {
				holder.mStartingImg.setVisibility(View.GONE);
				holder.mDeletingImg.setVisibility(View.GONE);
				holder.mOnAirImg.setVisibility(View.VISIBLE);
				holder.mErrorImg.setVisibility(View.GONE);
			} else {
				holder.mOnAirImg.setVisibility(View.GONE);
			}

			if (PreferencesUtils.getPreferences(mContext,
					String.valueOf(position), "").equals("error")) {
				holder.mStartingImg.setVisibility(View.GONE);
				holder.mDeletingImg.setVisibility(View.GONE);
				holder.mOnAirImg.setVisibility(View.GONE);
				holder.mErrorImg.setVisibility(View.VISIBLE);
			} else {
				holder.mErrorImg.setVisibility(View.GONE);
			}

			// Any of the four known statuses gives the highlighted background, and an empty status
			// gives the plain one.
			if (PreferencesUtils.getPreferences(mContext,
					String.valueOf(position), "").equals("start") ||
					PreferencesUtils.getPreferences(mContext,
							String.valueOf(position), "").equals("onair") ||
					PreferencesUtils.getPreferences(mContext,
							String.valueOf(position), "").equals("delete") ||
					PreferencesUtils.getPreferences(mContext,
							String.valueOf(position), "").equals("error")) {
				convertView.setBackgroundColor(getResources().getColor(R.color.trans_red_touched));
			} else {
				convertView.setBackgroundColor(getResources().getColor(R.color.trans_red));
			}
			notifyDataSetChanged();
			return convertView;
		}
	}

	/**
	 * ListView上のitemが押された場合に呼ばれるメソッド
	 */
	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                            long id) {

		// Builds a fresh holder straight from the tapped row rather than reading its tag, and
		// restarts both status animations on that row's images.
		final ViewHolder viewholder = new ViewHolder();
		viewholder.countryname = (TextView) view.findViewById(R.id.countryname_menu);
		viewholder.mOnAirImg = (ImageView) view.findViewById(R.id.multi_onair_img);
		viewholder.mDeletingImg = (ImageView) view.findViewById(R.id.deleting_img);
		viewholder.mDeletingImg.setBackgroundResource(R.drawable.deleting_anim);
		mDeletingAnimation = (AnimationDrawable) viewholder.mDeletingImg.getBackground();
		mDeletingAnimation.start();
		viewholder.mStartingImg = (ImageView) view.findViewById(R.id.starting_img);
		viewholder.mStartingImg.setBackgroundResource(R.drawable.starting_anim);
		mStartingAnimation = (AnimationDrawable) viewholder.mStartingImg.getBackground();
		mStartingAnimation.start();
		viewholder.mErrorImg = (ImageView) view.findViewById(R.id.error_img);

		// Always 0 here and passed as is to both addView and destroyView.
		final int imgid = 0;
		// The channel name serves as the tag that identifies this channel's views and player in
		// the shared maps.
		final String viewTag = mItems.get(position).channelname;
		if (viewTag != null) {
			// Because && binds tighter than ||, this reads as (view exists and on-air icon shown)
			// or starting icon shown or error icon shown. Any of these removes the channel;
			// otherwise the channel is added.
			if (mComplexVideoView != null && viewholder.mOnAirImg.getVisibility() ==  View.VISIBLE
					|| viewholder.mStartingImg.getVisibility() ==  View.VISIBLE
					|| viewholder.mErrorImg.getVisibility() ==  View.VISIBLE) {

				// Writes the status before the row is redrawn, so getView shows the deleting icon.
				PreferencesUtils.setPreferences(mContext,
						String.valueOf(position), "delete");
				view.setFocusable(true);
				isChecked = lv.isItemChecked(position);
				// The redraw is posted back to the main thread through mHandler, because getView
				// touches views.
				new Thread(new Runnable() {
					@Override
					public void run() {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mCustomAdapter.getView(position, view, parent);
						}});
					}
				}).start();

				// Passes the shared collections together with the row's image views and name text
				// to the remove path.
				mComplexVideoView.destroyView(mLayout, viewTag, mChannelCount,
						mViewArrayList, mSeekBarArrayList, mMediaplayerArrayList,
						mProgressBarlist, mViewGrouplist, mTaglist, position,
						mMediaplayermap, mCustomVideoViewmap, mProgressBarmap,
						mViewGroupwmap, mOnTouchListenermap, mComplexVideoViewList,
						mComplexVideoViewMap, misDeletinglist, misDeletingmap,
						viewholder.mDeletingImg, view, viewholder.countryname, imgid,
						viewholder.mErrorImg, viewholder.mStartingImg, viewholder.mOnAirImg);
				// Analytics event whose action is the channel name followed by "removeView",
				// labelled with the country name.
				tracker.send(new HitBuilders.EventBuilder().setCategory(TAG)
					.setAction(viewTag + "removeView").setLabel(CommonUtil
							.getCountryName()).build());

			} else {
				// Marks the row as starting before it is redrawn, so it shows the starting icon
				// while the view is added.
				PreferencesUtils.setPreferences(mContext,
						String.valueOf(position), "start");
				isChecked = lv.isItemChecked(position);
				new Thread(new Runnable() {
					@Override
					public void run() {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mCustomAdapter.getView(position, view, parent);
						}});
					}
				}).start();
				// A new ComplexVideoView is made on every add and replaces the field; state that
				// spans channels lives only in the shared collections.
				mComplexVideoView = new ComplexVideoView(ComplexVideoActivity.this, mContext,
						mScreenWidth, mScreenHeight, mChannelCount, mItems);
				mComplexVideoView.addView(mLayout, viewTag, mChannelCount, mViewArrayList,
						mSeekBarArrayList, mMediaplayerArrayList, mProgressBarlist,
						mViewGrouplist, mTaglist, position, mMediaplayermap,
						mCustomVideoViewmap, mProgressBarmap, mViewGroupwmap,
						mOnTouchListenermap, mComplexVideoViewList, mComplexVideoViewMap,
						misDeletinglist, misDeletingmap, viewholder.mStartingImg,
						viewholder.mOnAirImg, viewholder.mErrorImg, viewholder.countryname,
						imgid, viewholder.mDeletingImg, lv, parent, mCustomAdapter, view);
				// Matching analytics event for an add, with action channel name plus "addview".
				tracker.send(new HitBuilders.EventBuilder().setCategory(TAG)
					.setAction(viewTag + "addview").setLabel(CommonUtil
							.getCountryName()).build());
			}
        }
	}

	/**
	 * 変数初期化のためのメソッド
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Guards against running before onCreate has set the context and items. It blanks every
		// row status on each return to the screen.
		if (mContext != null && mItems != null) {
			for (int i = 0; i < mItems.size(); i++) {
				PreferencesUtils.setPreferences(mContext, String.valueOf(i), "");
			}
		}


	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The interstitial is requested before super.onDestroy, while the activity is still valid,
		// and only when the "AD" preference is empty.
		String adPref = PreferencesUtils.getPreferences(this, "AD", "");
		 if(adPref.equals("")) {
			showInterstitial();
			 LogUtil.d(TAG, "showInterstitial");
		}
		super.onDestroy();
		// Stops the animations only when both exist; onItemClick always assigns them together.
		if(mStartingAnimation != null && mDeletingAnimation != null) {
			mStartingAnimation.stop();
			mStartingAnimation = null;
			mDeletingAnimation.stop();
			mDeletingAnimation = null;
		}
		if (mLock.isHeld()) {
			mLock.release();
		}
		System.gc();
	}

	private void slideOut() {

		// The layout stays invisible while it moves; onAnimationEnd makes it visible again.
		mAnimationLayout.setVisibility(View.INVISIBLE);
		// Moves the list left by exactly its own width, taking it fully off screen.
		mTranslatemAnimationLayout = new TranslateAnimation(0, -lv.getWidth(), 0, 0);
		mTranslatemAnimationLayout.setAnimationListener(this);
		mAnimationLayout.setAnimation(mTranslatemAnimationLayout);
		mTranslatemAnimationLayout.setDuration(300);
		mTranslatemAnimationLayout.setFillAfter(true);
		mAnimationLayout.startAnimation(mTranslatemAnimationLayout);
		// Records that the drawer is now hidden, so onAnimationEnd applies the off-screen padding.
		isAnimation = true;
	}

	private void slideIn() {

		mAnimationLayout.setVisibility(View.INVISIBLE);
		// Clears the negative padding left by a previous slideOut before animating back in from
		// -width.
		mAnimationLayout.setPadding(0, 0, 0, 0);
		mTranslatemAnimationLayout = new TranslateAnimation(-lv.getWidth(), 0, 0, 0);
		mTranslatemAnimationLayout.setAnimationListener(this);
		mTranslatemAnimationLayout.setDuration(300);
		mTranslatemAnimationLayout.setFillAfter(true);
		mAnimationLayout.startAnimation(mTranslatemAnimationLayout);
		isAnimation = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onStart() {
		super.onStart();
		tracker.setScreenName(TAG);
		tracker.send(new HitBuilders.AppViewBuilder().build());
	}

	@Override
	public void onAnimationEnd(Animation animation) {

		// fillAfter keeps the translated frame drawn, so the animation is cleared and the final
		// position is set with padding instead.
		mAnimationLayout.clearAnimation();
		mAnimationLayout.setAnimation(null);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// The old icon is cleared first, then a right arrow is set when hidden and a left
			// arrow when shown.
			mSlideBtn.setBackground(null);
		} else{
			mSlideBtn.setBackgroundDrawable(null);
		}
		if (isAnimation) {
			// With a 360 px list the padding becomes -360, which keeps the list off screen after
			// the animation is cleared.
			mAnimationLayout.setPadding(-lv.getWidth(), 0, 0, 0);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				mSlideBtn.setBackground(getResources().
						getDrawable(R.mipmap.ic_find_next_holo_light_right));
			} else{
				mSlideBtn.setBackgroundDrawable(getResources().
						getDrawable(R.mipmap.ic_find_next_holo_light_right));
			}
		} else {
			mAnimationLayout.setPadding(0, 0, 0, 0);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				mSlideBtn.setBackground(getResources().
						getDrawable(R.mipmap.ic_find_next_holo_light_left));
			} else{
				mSlideBtn.setBackgroundDrawable(getResources().
						getDrawable(R.mipmap.ic_find_next_holo_light_left));
			}
		}
		mAnimationLayout.setVisibility(View.VISIBLE);
		mSlideBtn.setVisibility(View.VISIBLE);
		mSlideBtn.invalidate();
		mAnimationLayout.invalidate();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.drawer_btn) {
			// The toggle is posted to the main thread. Each click flips the drawer based on the
			// current isAnimation value.
			new Thread(new Runnable() {
				@Override
				public void run() {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (!isAnimation) {
								slideOut();
							} else {
								slideIn();
							}
							lv.invalidate();
						}
					});
				}
			}).start();
			return;
		}
	}

	/**
	 * Caches a row's name text and its four status icons; only one icon is meant to be visible at
	 * a time.
	 */
	private class ViewHolder {
		private TextView countryname;
		private ImageView mOnAirImg;
		private ImageView mDeletingImg;
		private ImageView mStartingImg;
		private ImageView mErrorImg;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		try {
			// Volume-up calls resumeVolume(0) on the current ComplexVideoView. The catch also
			// covers the case where no channel has been added and the field is still null.
			if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
                		mComplexVideoView.resumeVolume(0);
			}
		} catch (Exception e) {
			if(e != null){
				e.printStackTrace();
			}
		}
		// The key event is always passed on afterwards, so the system still handles volume
		// changes.
		return super.dispatchKeyEvent(event);
	}

	private void setInfoAlertDialog () {

		LayoutInflater inflater = LayoutInflater.from(this);
		final View input_View = inflater.inflate(R.layout.init_layout, null);
		TextView detail = (TextView) input_View .findViewById(R.id.detail_text);
		detail.setText(getResources().getString(R.string.how_to_use_detail));
		final AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setTitle(getResources().getString(R.string.how_to_use));
		dlg.setView(input_View);
		dlg.create();
		// Each click on the checkbox stores its state at once. A checked box stores "TRUE", which
		// makes onCreate skip this dialog from then on.
		CheckBox chkbx = (CheckBox) input_View.findViewById(R.id.checkBox1);
		chkbx.setChecked(false);
		chkbx.setText("Don't show again");
		chkbx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CheckBox checkBox = (CheckBox) v;
				boolean checked = checkBox.isChecked();
				if (checked) {
					PreferencesUtils.setPreferences(getBaseContext(), "IS_INIT_HOW", "TRUE");
				} else {
					PreferencesUtils.setPreferences(getBaseContext(), "IS_INIT_HOW", "");
				}
			}
		});
		dlg.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		// The dialog is shown through mHandler, which was created on the main thread in onCreate.
		new Thread(new Runnable() {
			@Override
			public void run() {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						dlg.show();
					}

				});
			}
		}).start();

	}

	private void adSettings() {
		//パラメータのセット（半分と上の方に数値ができる）
		RelativeLayout.LayoutParams adviewparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The left margin equals the list width, one third of the screen, so the ad sits beside
		// the list.
		adviewparams.setMargins(mScreenWidth / 3, 0, 0, 0);
		//レイアウトの取ってくる
		adframe = (RelativeLayout) findViewById(R.id.adlayout_onmultixml);
		//レイアウトの表示
		adframe.setVisibility(View.VISIBLE);
		//レイアウトのとってくる
		adlayout = (LinearLayout) findViewById(R.id.adlayout_multi);
		//× ボタンも表示
		mRemoveAdBtn = (ImageView) findViewById(R.id.ad_removebtn_multi);
		mRemoveAdBtn.setVisibility(View.VISIBLE);
		// The stored "adswitch_code1" value is passed to AdSwitcher together with the ad frame and
		// its remove button.
		String mflag = PreferencesUtils.getPreferences(this, "adswitch_code1", "");
		mAdSwitcher.switchInlineNativeAds(mflag, "0", "0", this, adframe, mRemoveAdBtn, null);
	}


	private void setInterstitial() {
		LogUtil.d(TAG, "setInterstitial");

	}

	protected void showInterstitial() {

		// Repeats the "AD" check, then hands the same "adswitch_code1" value to AdSwitcher to show
		// the interstitial.
		String adPref = PreferencesUtils.getPreferences(this, "AD", "");
		 if(adPref.equals("")) {
			String flag = PreferencesUtils.getPreferences(this, "adswitch_code1",
					"");
			mAdSwitcher.switchInterstitialAdsShow(flag, this);
		}

	}

	private boolean isNetworkConnected(Context c) {

		ConnectivityManager cm = (ConnectivityManager) c
				.getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// With no active network the result is false; otherwise it is that network's connected
		// state.
		return ni != null ? cm.getActiveNetworkInfo().isConnected() : false;
	}

	private void errorConnected(Activity act) {

		// The handler is bound to the calling thread, the main thread from onCreate, so the posted
		// show runs there.
		final Handler eHandler = new Handler();
		if (!isNetworkConnected(act)) {
			final AlertDialog.Builder aldlg = new AlertDialog.Builder(act);
			aldlg.setMessage("Internet connection attempt failed. Please try again.");
			// The dialog cannot be cancelled, so leaving it means pressing OK, and OK finishes the
			// activity.
			aldlg.setCancelable(false);
			aldlg.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
						finish();
					}

				});
			new Thread(new Runnable() {
				@Override
				public void run() {
					eHandler.post(new Runnable() {

						@Override
						public void run() {
							aldlg.show();
						}

					});
				}
			}).start();
		}
	}

}
