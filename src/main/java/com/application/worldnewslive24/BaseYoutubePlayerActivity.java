/*
 * Provides the shared base for the app's YouTube player screens, which subclasses build on through
 * the protected fields for the view, the list and the titles. onCreate sets the layout, checks the
 * installed YouTube app on a worker thread, warns when offline, and fetches the analytics tracker
 * that the About, Share and view-mode menu handlers later report to. The options menu offers an
 * About dialog, a plain-text share of the current video, a view-mode picker stored in the
 * VIEW_MODE preference, and a casting shortcut. Dialogs requested from a worker thread are handed
 * back to the UI thread, either through runOnUiThread or through a Handler created on the UI
 * thread. On stop, a preference counter is reset and an interstitial may be requested through the
 * shared AdSwitcher.
 */
package com.application.worldnewslive24;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.application.worldnewslive24.AdsUtil.AdSwitcher;
import com.application.worldnewslive24.adapter.YoutubeListAdapter;
import com.application.worldnewslive24.field.IField;
import com.application.worldnewslive24.iabutl.IabHelper;
import com.application.worldnewslive24.iabutl.Purchase;
import com.application.worldnewslive24.util.ApplicationBase;
import com.application.worldnewslive24.util.CommonUtil;
import com.application.worldnewslive24.util.Const;
import com.application.worldnewslive24.util.LogUtil;
import com.application.worldnewslive24.util.PreferencesUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import java.util.ArrayList;
import java.util.HashMap;

public class BaseYoutubePlayerActivity extends YouTubeBaseActivity {
    private static String TAG = BaseYoutubePlayerActivity.class.getName();
    private static IabHelper mHelper;
    private boolean mIsPremium = false;
    protected YouTubePlayerView mYouTubeView;
    protected TextView mYoutubetitle;
    protected YouTubePlayer mPlayer;
    String base64EncodedPublicKey;
    protected Boolean isFullScreen = false;
    protected TextView mChannelTitle = null;
    protected String mChannelTitleStr = null;
    protected String mContentsPosition = null;
    protected String mVideoTitle;
    /**
     * Rows of the video list, each row a map keyed by IField; set to null again in onDestroy.
     */
    protected ArrayList<HashMap<IField, Object>> mYoutubeListItems = null;
    protected YoutubeListAdapter mYoutubeListAdapter;
    protected ListView mListView;
    /**
     * Singleton fetched once per instance; showInterstitial passes it a flag read from preferences
     * along with this activity.
     */
    private AdSwitcher mAdSwitcher = AdSwitcher.getInstance();
    private AdRequest adRequest;
    private AdView adView;
    private LinearLayout adframe;
    public Menu mMenu;
    /**
     * Video id placed into the share link; the Share menu reads whatever value this holds at the
     * moment it is tapped.
     */
    public String mVideoId;
    private InterstitialAd interstitial;
    /**
     * Static, so all instances share one tracker; it is assigned at the end of onCreate, and the
     * About, Share and view-mode branches send events to it, so those handlers rely on onCreate
     * having run.
     */
    protected static Tracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for as long as this window is visible, so playback is not
        // interrupted by the screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.youtube_playerview);
        // The version check runs off the UI thread; when it returns false,
        // showYoutubeVersionUpDialog moves to the UI thread itself. Any exception from the check
        // is only printed, so the screen still opens.
        new Thread(new Runnable() {
            public void run() {
                try {
                    if (!CommonUtil.getYoutubeVersionCode(BaseYoutubePlayerActivity.this.getBaseContext())) {
                        showYoutubeVersionUpDialog();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        })
                .start();

        mYoutubetitle = (TextView) findViewById(R.id.youtube_title);
        mChannelTitle = (TextView) findViewById(R.id.channeltitle);
        mListView = (ListView) findViewById(R.id.listinplayer);
        // Youtube
        mYouTubeView = (YouTubePlayerView) findViewById(R.id.youtube_view);

        // errorConnected repeats the connectivity check internally, so this outer check only
        // avoids creating its Handler when online.
        if (!isNetworkConnected(BaseYoutubePlayerActivity.this)) {
            errorConnected(BaseYoutubePlayerActivity.this);
        }

        tracker = ((ApplicationBase) getApplication()).getTracker(ApplicationBase.TrackerName.APP_TRACKER);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {// 메뉴 액티비티에서 오버라이딩
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu, menu);
        mMenu = menu;
        // Items are hidden by position, so indices 0, 3 and 4 depend on the item order in
        // R.menu.menu; reordering that resource changes which entries disappear.
        menu.getItem(0).setVisible(false);
        menu.getItem(3).setVisible(false);
        menu.getItem(4).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {//옵션메뉴가 선택됐을 때 실행되는 메서드정의//
        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
            case R.id.menu1://about
                View inputView = LayoutInflater.from(this).inflate(R.layout.menu_about, null);
                final AlertDialog.Builder menudlg = new AlertDialog.Builder(this);
                menudlg.setTitle("About");

                TextView textview = (TextView) inputView.findViewById(R.id.about_text);
                textview.setAutoLinkMask(Linkify.WEB_URLS);
                textview.setGravity(Gravity.CENTER);
                textview.setText(getResources().getString(R.string.about_copyright) + "\n" + PreferencesUtils.getPreferences(BaseYoutubePlayerActivity.this, "about_text", "") + "\n\n" + PreferencesUtils.getPreferences(BaseYoutubePlayerActivity.this, "about_tac", "") + "\n" + PreferencesUtils.getPreferences(BaseYoutubePlayerActivity.this, "about_tactext", ""));
                menudlg.setView(inputView);
                menudlg.create();
                menudlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                // Built here on the UI thread, so although show() is requested from a new thread,
                // the post runs it back on the UI thread where dialogs must be shown.
                final Handler mHandler = new Handler();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                menudlg.show();
                            }
                        });
                    }
                }).start();
                tracker.send(new HitBuilders.EventBuilder().setCategory("About_Open").setAction("About_Click").setLabel("About_Ok_Click").build());
                break;
            case R.id.menu2://share
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The shared text is the watch link for mVideoId followed by a line naming the
                // app.
                shareIntent.putExtra(Intent.EXTRA_TEXT, "https://www.youtube.com/watch?v=" + mVideoId + "\nfrom wnl24 http://share.example/app");
                startActivity(Intent.createChooser(shareIntent, "Share"));
                tracker.send(new HitBuilders.EventBuilder().setCategory("Share_Open").setAction("Share_Click").setLabel("Share_Ok_Click").build());
                break;
            case R.id.menu3://view mode
                final AlertDialog.Builder dlg = new AlertDialog.Builder(this);
                tracker.send(new HitBuilders.EventBuilder().setCategory("Settings_Open").setAction("Settings_Click").setLabel("SettingsSettings_Ok_Click").build());
                // Below API 14 the picker is replaced by a plain message with an OK button.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    dlg.setTitle(R.string.about_mode_settings);

                    final CharSequence[] items = {"Normal Mode", "Capture Mode"};
                    // Preselection: a stored value containing "Normal" checks index 0; anything
                    // else, including an unset preference, checks index 1. For example, on a first
                    // launch with no VIEW_MODE stored the dialog opens with "Capture Mode"
                    // checked.
                    if (PreferencesUtils.getPreferences(BaseYoutubePlayerActivity.this.getBaseContext(), "VIEW_MODE", "").contains("Normal")) {
                        dlg.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int item) {
                                // Choices are matched on the label text, so renaming an entry in
                                // items also changes which value is written to VIEW_MODE.
                                if (items[item].toString().contains("Normal")) {
                                    PreferencesUtils.setPreferences(BaseYoutubePlayerActivity.this.getBaseContext(), "VIEW_MODE", "Normal");
                                    tracker.send(new HitBuilders.EventBuilder().setCategory("VIEW_MODE").setAction("Normal").setLabel("").build());
                                    dialog.dismiss(); // Close dialog
                                } else if (items[item].toString().contains("Capture")) {
                                    PreferencesUtils.setPreferences(BaseYoutubePlayerActivity.this.getBaseContext(), "VIEW_MODE", "Capture");
                                    tracker.send(new HitBuilders.EventBuilder().setCategory("VIEW_MODE").setAction("Capture").setLabel("").build());
                                    dialog.dismiss(); // Close dialog
                                }
                            }
                        });
                    } else {
                        // Same choices as above, but selections made from this branch send no
                        // tracker event.
                        dlg.setSingleChoiceItems(items, 1, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int item) {
                                if (items[item].toString().contains("Normal")) {
                                    PreferencesUtils.setPreferences(BaseYoutubePlayerActivity.this.getBaseContext(), "VIEW_MODE", "Normal");
                                    dialog.dismiss(); // Close dialog
                                } else if (items[item].toString().contains("Capture")) {
                                    PreferencesUtils.setPreferences(BaseYoutubePlayerActivity.this.getBaseContext(), "VIEW_MODE", "Capture");
                                    dialog.dismiss(); // Close dialog
                                } else if (items[item].toString().contains("Complex")) {
                                    PreferencesUtils.setPreferences(BaseYoutubePlayerActivity.this.getBaseContext(), "VIEW_MODE", "COMPLEX");
                                    dialog.dismiss(); // Close dialog
                                }
                            }
                        });
                    }
                } else {
                    dlg.setMessage("Sorry, Capture Mode needs Android OS 4.x");
                    dlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });
                }
                new Thread(new Runnable() {
                    // Initialised as a field of the anonymous Runnable, so this Handler is created
                    // on the UI thread when the Runnable is constructed, not inside run on the new
                    // thread; that is what lets the post reach the UI thread.
                    Handler mHandler = new Handler();
                    public void run() {
                        mHandler.post(new Runnable() {
                            public void run() {
                                dlg.show();
                            }
                        });
                    }
                }).start();

                break;
            case R.id.menu5:

                // The cast shortcut does nothing below API 19.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    checkGoogleCast();
                }
                break;
        }
        return true;
    }

    boolean verifyDeveloperPayload(Purchase p) {
        p.getDeveloperPayload();

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the banner only when one is attached; otherwise this is a plain resume.
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the list data and title strings held by this activity before the framework
        // tears it down.
        mChannelTitle = null;
        mChannelTitleStr = null;
        mContentsPosition = null;
        mYoutubeListItems = null;
        super.onDestroy();
    }

    public void onStop() {
        super.onStop();
        if (interstitial != null)
            interstitial = null;
        // Each stop writes Const.RANDAMRATE into the COUNT preference and then lets
        // showInterstitial decide whether an ad appears.
        PreferencesUtils.setPreferences(BaseYoutubePlayerActivity.this, "COUNT", Const.RANDAMRATE);
        showInterstitial();
        LogUtil.d(TAG, "showInterstitial");

    }

    protected void adSettings() {
    }

    public void setInterstitial() {
        LogUtil.d(TAG, "setInterstitial");
    }

    protected void showInterstitial() {
        // Ads are considered only while the AD preference is unset; the adswitch_code1 value is
        // passed to AdSwitcher, and CommonUtil's random count check against
        // Const.INTERSTITIAL_SHOW_COUNT decides whether this call shows anything.
        if (PreferencesUtils.getPreferences(BaseYoutubePlayerActivity.this, "AD", "").equals("")) {
            String flag = PreferencesUtils.getPreferences(BaseYoutubePlayerActivity.this, "adswitch_code1", "");
            if (CommonUtil.getInterstitialRandumCount(BaseYoutubePlayerActivity.this, Const.INTERSTITIAL_SHOW_COUNT)) {

                mAdSwitcher.switchInterstitialAdsShow(flag, this);
            }
        }
    }
    private void displayInterstitial() {
        // Shows only when a view mode has been chosen and an ad is already loaded; show() is
        // posted to the UI thread so this can be called from any thread.
        if (!CommonUtil.isEmpty(PreferencesUtils.getPreferences(BaseYoutubePlayerActivity.this, "VIEW_MODE", "")) && interstitial != null && interstitial.isLoaded()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    interstitial.show();
                }
            });
        }
    }



    /**
     * Returns true only when an active network exists and reports itself connected; with no active
     * network the result is false instead of a null dereference.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null ? cm.getActiveNetworkInfo().isConnected() : false;
    }

    /**
     * The Handler is bound to the caller's thread, so this must be called from a thread with a
     * Looper, such as the UI thread in onCreate; the dialog is then shown on that thread.
     */
    public static void errorConnected(Activity act) {
        final Handler eHandler = new Handler();
        if (!isNetworkConnected(act)) {
            final AlertDialog.Builder aldlg = new AlertDialog.Builder(act);
            aldlg.setMessage("Internet connection attempt failed. Please try again.");
            // Not cancelable, so only the OK button closes the warning.
            aldlg.setCancelable(false);
            aldlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            new Thread(new Runnable() {
                public void run() {
                    eHandler.post(new Runnable() {
                        public void run() {
                            aldlg.show();
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Called from the worker thread started in onCreate, which is why the dialog is shown through
     * runOnUiThread. It is not cancelable, so the user must press OK, which opens the YouTube
     * app's store listing.
     */
    private void showYoutubeVersionUpDialog() {
        final AlertDialog.Builder aldlg = new AlertDialog.Builder(this);
        aldlg.setMessage("Please install latest YouTube app");
        aldlg.setCancelable(false);
        aldlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.youtube");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        runOnUiThread(new Runnable() {
            public void run() {
                aldlg.show();
            }
        });
    }

    private void checkGoogleCast() {
        // If CommonUtil reports the casting app installed, OK launches it through its launch
        // intent; otherwise the user is sent to its store listing instead.
        if (CommonUtil.getGoogleCastInstalled(this)) {
            final AlertDialog.Builder aldlg = new AlertDialog.Builder(this);
            aldlg.setMessage("Cast Screen on Google Cast app.");
            aldlg.setCancelable(true);
            aldlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.google.android.apps.chromecast.app");
                    startActivity(intent);
                }
            });
            runOnUiThread(new Runnable() {
                public void run() {
                    aldlg.show();
                }
            });
        } else {
            showCastVersionUpDialog();
        }
    }

    /**
     * Mirrors showYoutubeVersionUpDialog for the casting app, but is cancelable, so the user can
     * back out without visiting the store.
     */
    private void showCastVersionUpDialog() {
        final AlertDialog.Builder aldlg = new AlertDialog.Builder(this);
        aldlg.setMessage("Please install the latest Google Cast app, Cast Screen on.");
        aldlg.setCancelable(true);
        aldlg.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.chromecast.app");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        runOnUiThread(new Runnable() {
            public void run() {
                aldlg.show();
            }
        });
    }
}
