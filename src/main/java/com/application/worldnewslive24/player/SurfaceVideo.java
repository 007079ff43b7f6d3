package com.application.worldnewslive24.player;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.application.worldnewslive24.AdsUtil.AdSwitcher;
import com.application.worldnewslive24.AdsUtil.FbAdsUtil;
import com.application.worldnewslive24.BasePlayerActivity;
import com.application.worldnewslive24.R;
import com.application.worldnewslive24.callback.Ycallback;
import com.application.worldnewslive24.field.IField;
import com.application.worldnewslive24.keys.KeyManager;
import com.application.worldnewslive24.net.HttpRequestManager;
import com.application.worldnewslive24.util.ApplicationBase;
import com.application.worldnewslive24.util.CommonUtil;
import com.application.worldnewslive24.util.InterstitialFlag;
import com.application.worldnewslive24.util.LogUtil;
import com.application.worldnewslive24.util.PreferencesUtils;
import com.facebook.ads.InstreamVideoAdView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

/**
 * The activity is its own MediaPlayer listener (registered in setPlayData) and also the OK-button
 * listener of mAlert.
 */
public class SurfaceVideo extends BasePlayerActivity implements
        MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnErrorListener, DialogInterface.OnClickListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener {

    private final static String TAG = "SurfaceVideo NORMAL MODE";

    private FrameLayout mBaseLayout;

    private SurfaceView mVideoView;
    /**
     * Set to null by destroyMediaPlayer and re-created by getVideoViewHolder, so the methods that
     * use it check it for null first.
     */
    private MediaPlayer mMediaPlayer;

    /**
     * Acquired in onCreate and released only in destroyMediaPlayer, and only while it is still
     * held.
     */
    private PowerManager.WakeLock mLock;

    private String mMovieName = "";
    /**
     * initMediaplayer sets both mUrl and mVideoHigh to the channel URL; onError handles an error
     * only while the two are equal.
     */
    private String mUrl;
    private String mVideoSuperLow, mVideoVeryLow, mVideoLow, mVideoMid, mVideoHigh, mVideoHighLow;

    /**
     * Filled by prepareForTermination and returned to the caller in the result intent as
     * "currentSeekPosition".
     */
    private int mSeekPosition = 0;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mRequestedOrientation = 0;
    private GestureDetector mGestureDetector = null;
    private boolean mShouldPlayImmediately = false;
    private AlertDialog mAlert;

    private Configuration mConfig;
    private Resources mResources;

    private GestureDetector.SimpleOnGestureListener mSimpleListener = null;

    private Handler mHandler = new Handler();
    private RelativeLayout adframe;
    private LinearLayout adlayout;
    private FrameLayout.LayoutParams adlayoutparam;
    private FrameLayout.LayoutParams adParams;
    private String channelName;
    private String channelUrl;
    private int mChannelPosition;

    /**
     * Channel list taken from the "ChannelInfo" extra with an unchecked cast; null if the extra is
     * absent.
     */
    private ArrayList<HashMap<IField, Object>> mChannelInfo;

    private static final String InStreamAdPlacementId = "YOUR_INSTREAM_PLACEMENT_ID";


    private String mTrackPageview;

    private String mTrackEvent1;
    private String mTrackEvent2;
    private String mTrackEvent3;


    /**
     * onDestroy sets this to null, so later callbacks check it for null before using it.
     */
    public ProgressDialog mProgressDialog;
    private Tracker tracker;
    private FrameLayout mInstreamLayout;
    private AdView adView;
    private InstreamVideoAdView mInstreamVideoAdView;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on through the window flag, in addition to the wake lock acquired
        // below.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.surfacevideo);

        mBaseLayout = (FrameLayout) findViewById(R.id.videolayout);
        mInstreamLayout = (FrameLayout) findViewById(R.id.instream_layout);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My tag");
        mLock.acquire();
        // The player is created here, but it gets no data source until surfaceCreated, because
        // setDisplay needs a live surface.
        mMediaPlayer = new MediaPlayer();
        tracker = ((ApplicationBase) getApplication()).getTracker(ApplicationBase.TrackerName.APP_TRACKER); // Get tracker.
        Intent intent = getIntent();
        // The starting channel comes from the "ChannelName", "ChannelUrl" and "ChannelPosition"
        // extras; the position defaults to 0.
        mChannelInfo = (ArrayList<HashMap<IField, Object>>) intent.getSerializableExtra("ChannelInfo");
        channelName = intent.getStringExtra("ChannelName");
        channelUrl = intent.getStringExtra("ChannelUrl");
        mChannelPosition = intent.getIntExtra("ChannelPosition", 0);

        // The alert cannot be cancelled, so its only exit is OK, which goes to onClick and ends
        // the activity.
        mAlert = new AlertDialog.Builder(this).setNeutralButton("OK", this)
                .setCancelable(false).create();

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The spinner can be cancelled with back but not by an outside touch; cancelling calls
        // onBackPressed, so leaving the loading screen leaves the activity.
        mProgressDialog.setCancelable(true);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onBackPressed();
            }
        });


        mVideoView = (SurfaceView) findViewById(R.id.videoView1);


        // Playback is started only from this callback, so each time the surface is re-created the
        // channel is loaded again.
        mVideoView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The in-stream ad container is registered only when the "AD" preference is empty,
                // which is also the default.
                if (PreferencesUtils.getPreferences(SurfaceVideo.this, "AD", "").equals("")) {
                    FbAdsUtil.getInstance().setInstreamBaseLayout(mInstreamLayout);
                }
                getVideoViewHolder();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                       int height) {
            }
        });

        // Stays visible until onPrepared dismisses it, or until the user cancels it.
        showProgressDialog("Now loading " + channelName + " ...");
    }

    /**
     * Re-creates the player if destroyMediaPlayer has cleared it, for example after onPause, and
     * then loads the channel given in the intent.
     */
    public void getVideoViewHolder() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
        initMediaplayer(channelName, channelUrl);
    }

    /**
     * Showing a dialog on an activity that is finishing can throw, so the call is wrapped and the
     * error is only logged.
     */
    private void showProgressDialog(String message) {
        try {
            mProgressDialog.setMessage(message);
            mProgressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initMediaplayer(String channelname, String channelurl) {
        try {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(SurfaceVideo.class.getName())
                    .setAction(channelname)
                    .setLabel(CommonUtil.getCountryName())
                    .build());

            mUrl = channelurl;
            mVideoHigh = channelurl;

            if (mUrl.contains(".php")) {
                setOtherStreamUrl(channelName);
            } else if (mUrl.contains("m3u8") || mUrl.contains("rtsp://")) {
                setPlayData(mMediaPlayer, this, Uri.parse(mUrl));
            } else {
                rtmpplay();
            }
        } catch (Exception e) {
            showAlertDialog("Cannot play video", "Sorry, Please try again later.");
        }
    }

    // Resolves the stream URL for ".php" channels on a background thread
    private void setOtherStreamUrl(final String channelname) {
        // The network call runs off the main thread. Underscores in the name become spaces, so
        // "World_News" is posted as "channelname=World News", and the response body is taken as
        // the stream URL.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String name = "";
                    if (channelname.contains("_")) {
                        name = channelname.replace("_", " ");
                    } else {
                        name = channelname;
                    }

                    String otherUrl = HttpRequestManager.post(KeyManager.OTHER_SURL_URL.toString())
                            .send("channelname=" + name).body();

                    if (otherUrl != null) {
                        // onYComplete posts back to the main thread through handler before it
                        // touches the player.
                        ycallback.onYComplete(otherUrl, null);
                    } else {
                        ycallback.onYError();
                    }


                } catch (Exception e) {
                    // onYError runs on this worker thread; its alert still appears on the main
                    // thread, because showAlertDialog posts through handler.
                    ycallback.onYError();
                    e.printStackTrace();
                }
            }
        });
        t.start();
    }

    /**
     * Passes the same three channel extras (not "ChannelInfo") to Video_vitamio, and finishes this
     * activity so back does not return to it.
     */
    synchronized void rtmpplay() {
        Intent intentRtmp = new Intent(this, Video_vitamio.class);
        intentRtmp.putExtra("ChannelName", channelName);
        intentRtmp.putExtra("ChannelUrl", channelUrl);
        intentRtmp.putExtra("ChannelPosition", mChannelPosition);
        startActivity(intentRtmp);
        finish();
    }

    /**
     * Records the play position, pauses if the player was playing, and sets RESULT_OK with the
     * name, position and playing state.
     */
    private void prepareForTermination() {
        if (mMediaPlayer != null) {
            mSeekPosition = mMediaPlayer.getCurrentPosition();
            boolean wasPlaying = mMediaPlayer.isPlaying();

            if (wasPlaying) {
                try {
                    mMediaPlayer.pause();
                } catch (Exception e) {
                }
            }

            final Intent i = new Intent();
            i.putExtra("movieName", mMovieName);
            i.putExtra("currentSeekPosition", mSeekPosition);
            i.putExtra("playing", wasPlaying);
            setResult(RESULT_OK, i);
        }
    }

    /**
     * Clears the field first, so that later calls see no player. Then it stops, resets and
     * releases the old instance on a worker thread, which keeps release off the main thread. stop
     * and reset run only if the player was playing, but release always runs.
     */
    private void destroyMediaPlayer() {
        final MediaPlayer mediaPlayer = mMediaPlayer;
        mMediaPlayer = null;

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        try {
                            mediaPlayer.stop();
                            mediaPlayer.reset();
                        } catch (Exception e) {
                        }
                    }
                    mediaPlayer.release();
                }
            }
        });
        t.start();


        // The wake lock is released together with the player, so it is held only while a player
        // exists.
        try {
            if (mLock.isHeld()) {
                mLock.release();
            }
        } catch (Exception e) {
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (adView != null) {
                adView.resume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void destroyView() {
        mVideoView = null;
    }

    /**
     * Drops the view reference only when the interstitial flag is 0, which is the same condition
     * under which onPause destroyed the player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (InterstitialFlag.getInstance().getmInterstitialShowFlag() == 0) {
            destroyView();
        }

        if (mProgressDialog != null) {
            mProgressDialog = null;
        }

    }

    /**
     * Called when prepareAsync finishes. The player was created on the main thread, so this
     * callback, and its 300 ms sleep, run there.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {

        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (mMediaPlayer != null) {
            if (mVideoView != null && mVideoView != null) {

                if (mMediaPlayer != null) {
                    if (!mMediaPlayer.isPlaying()) {
                        // Starts only if the player is not already playing and the view is still
                        // attached to a parent.
                        if (mVideoView.getParent() != null) {

                            try {
                                mMediaPlayer.start();

                                if (PreferencesUtils.getPreferences(this, "AD", "").equals("")) {
                                    // The in-stream ad gets the current screen size and the live
                                    // player, and only when the "AD" preference is empty.
                                    FbAdsUtil.getInstance().showInstreamAd(this, mScreenWidth, mScreenHeight, mMediaPlayer);
                                }
                                mShouldPlayImmediately = false;
                            } catch (Exception e) {
                            }
                        }
                    }

                }
            }


            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                try {
                    // The dismiss is delayed by 100 ms and has its own try, because the dialog may
                    // have been detached in the meantime.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                mProgressDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 100);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * With no network, errorConnected handles the error. Otherwise only errors from the current
     * player on the URL set in initMediaplayer are handled; each listed code shows the same alert
     * and unknown codes show nothing. Returning true marks the error as handled, so MediaPlayer
     * does not go on to its completion callback; every other case returns false.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        if (!isNetworkConnected(this)) {
            errorConnected(this);
        } else {
            if (mp == mMediaPlayer && mUrl.equals(mVideoHigh)) {
                switch (what) {
                    case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                        showAlertDialog("Cannot play video", "Sorry, Please try again later.");
                        break;
                    case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                        showAlertDialog("Cannot play video", "Sorry, Please try again later.");
                        break;
                    case -38:
                        showAlertDialog("Cannot play video", "Sorry, Please try again later.");
                        break;
                    case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                        showAlertDialog("Cannot play video", "Sorry, Please try again later.");
                        break;
                    default:
                        break;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * The listeners are registered before the data source, so no callback is missed.
     * setDataSource, then setDisplay, then prepareAsync is the order the MediaPlayer state machine
     * needs; calling it on a player that already has a source throws IllegalStateException, which
     * shows the alert.
     */
    private void setPlayData(MediaPlayer mp, Context context, Uri uri) {

        try {
            mp.setOnBufferingUpdateListener(this);
            mp.setOnPreparedListener(this);
            mp.setOnVideoSizeChangedListener(this);
            mp.setOnErrorListener(this);

            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setDataSource(context, uri);
            // A null mVideoView throws here, and the final catch turns that into the alert.
            mp.setDisplay(mVideoView.getHolder());


            mp.prepareAsync();


        } catch (IllegalArgumentException e) {
            showAlertDialog("Cannot play video", "Sorry, Please try again later.");
            e.printStackTrace();
        } catch (SecurityException e) {
            showAlertDialog("Cannot play video", "Sorry, Please try again later.");
            e.printStackTrace();
        } catch (IllegalStateException e) {
            showAlertDialog("Cannot play video", "Sorry, Please try again later.");
            e.printStackTrace();
        } catch (IOException e) {
            showAlertDialog("Cannot play video", "Sorry, Please try again later.");
            e.printStackTrace();
        } catch (Exception e) {
            showAlertDialog("Cannot play video", "Sorry, Please try again later.");
            e.printStackTrace();
        }


    }


    /**
     * The title and message are set at once, but show is posted through handler, which belongs to
     * the main thread, so callers on any thread can use this method. Nothing is shown once the
     * activity is finishing.
     */
    private void showAlertDialog(final String title, final String message) {
        try {
            mAlert.setTitle(title);
            mAlert.setMessage(message);

            if (!isFinishing()) {
                new Thread(new Runnable() {
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mAlert.show();
                            }
                        });
                    }
                }).start();

            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The spinner is always dismissed, but leaving the activity is blocked while the in-stream
        // ad is showing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        if (!FbAdsUtil.getInstance().isInStreamShowing()){
            super.onBackPressed();
        }

    }

    /**
     * Each time the activity leaves the foreground the player is released, unless the interstitial
     * flag is nonzero. Playback then restarts only through surfaceCreated, because the player is
     * null at that point.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (InterstitialFlag.getInstance().getmInterstitialShowFlag() == 0) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            destroyMediaPlayer();
        }
    }

    /**
     * Resumes only a player that survived onPause, which happens when the interstitial flag was
     * set.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        LogUtil.d(TAG, "onRestart  :  ");
        try {
            if (mMediaPlayer != null) {
                if (!mMediaPlayer.isPlaying()) {
                    mMediaPlayer.start();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Handles OK on mAlert: it releases the player and closes the player screen.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        destroyMediaPlayer();
        finish();
    }

    /**
     * Prepares synchronously, blocking the calling thread until the stream is ready, and then
     * starts; any failure is only logged.
     */
    private void rePlayBack() {
        try {
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the reported size is 0 it falls back to the player's own size, and returns if that call
     * throws. Portrait stores the width and height as given, while landscape stores them swapped.
     * The portrait ad height is mScreenWidth / 3 * 2 with integer division first, so 1080 gives
     * 720; landscape gives the ad the full screen.
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

        mResources = getResources();
        mConfig = mResources.getConfiguration();

        if (width == 0 || height == 0) {
            try {
                width = mMediaPlayer.getVideoWidth();
                height = mMediaPlayer.getVideoHeight();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        switch (mConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT: {
                mVideoWidth = width;
                mVideoHeight = height;

                if (mVideoWidth != 0 && mVideoHeight != 0) {
                    setFitToFillAspectRatio(mp, mVideoWidth, mVideoHeight);
                }

                if (PreferencesUtils.getPreferences(this, "AD", "").equals("")) {
                    if (adlayout != null) {
                        adlayout.setVisibility(View.VISIBLE);
                    }
                    adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mScreenWidth / 3 * 2);
                    adParams.gravity = Gravity.CENTER;
                    FbAdsUtil.getInstance().setInstreamParams(adParams);
                    break;
                } else {
                    break;
                }

            }

            case Configuration.ORIENTATION_LANDSCAPE: {
                mVideoWidth = height;
                mVideoHeight = width;

                setFitToFillAspectRatio(mp, mVideoWidth, mVideoHeight);
                if (PreferencesUtils.getPreferences(this, "AD", "").equals("")) {
                    if (adlayout != null) {
                        adlayout.setVisibility(View.INVISIBLE);
                    }
                    adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    adParams.gravity = Gravity.CENTER;
                    FbAdsUtil.getInstance().setInstreamParams(adParams);
                    break;
                } else {
                    break;
                }
            }
        }

    }

    /**
     * In portrait a wide video fills the screen width at a scaled height: a 1080 px screen and a
     * 1280x720 video give 1080 * 720 / 1280 = 607. Otherwise, on a tall screen, the screen sizes
     * from mSize are swapped, so with mSize 1080x1920 and a 720x1280 video the height is 1080 *
     * 720 / 1280 = 607 and the width is 1080. Multiplying before dividing keeps integer precision.
     * The mScreenWidth and mScreenHeight fields are overwritten here, and the ad sizing reads them
     * later.
     */
    private void setFitToFillAspectRatio(MediaPlayer mp, int videoWidth,
                                         int videoHeight) {

        mResources = getResources();
        mConfig = mResources.getConfiguration();
        switch (mConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT: {
                // Before HONEYCOMB_MR2 the size is read from the Display; on later versions it
                // comes from mSize.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
                    mDisplay = getWindowManager().getDefaultDisplay();
                    mScreenWidth = mDisplay.getWidth();
                    mScreenHeight = mDisplay.getHeight();
                } else {
                    mScreenWidth = mSize.x;
                    mScreenHeight = mSize.y;

                }
                if (mp != null && mVideoView != null) {

                    ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();

                    if (videoWidth > videoHeight) {
                        lp.width = mScreenWidth;
                        lp.height = (mScreenWidth * videoHeight) / videoWidth;
                        mVideoView.setLayoutParams(lp);
                    } else {
                        if (mScreenWidth > mScreenHeight) {
                            lp.height = (mScreenHeight * videoWidth) / videoHeight;
                            lp.width = mScreenHeight;
                        } else {
                            mScreenWidth = mSize.y;
                            mScreenHeight = mSize.x;
                            if (videoWidth != 0 && videoHeight != 0) {
                                lp.height = (mScreenHeight * videoWidth) / videoHeight;
                                lp.width = mScreenHeight;
                                mVideoView.setLayoutParams(lp);
                            }
                        }
                    }
                }
                break;
            }
            // In landscape the screen sizes are stored swapped and the view fills its parent, so
            // the video dimensions are not used.
            case Configuration.ORIENTATION_LANDSCAPE: {

                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
                    mDisplay = getWindowManager().getDefaultDisplay();
                    mScreenWidth = mDisplay.getHeight();
                    mScreenHeight = mDisplay.getWidth();

                } else {
                    mScreenWidth = mSize.y;
                    mScreenHeight = mSize.x;

                }

                if (mp != null && mVideoView != null) {
                    ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    mVideoView.setLayoutParams(lp);
                }

                break;

            }
        }
    }

    /**
     * Runs only while a player exists. It recomputes the screen size, refits the video and resizes
     * the ad area for the new orientation, and a failure at any step is only logged.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        try {
            if (mMediaPlayer != null) {

                mResources = getResources();
                mConfig = mResources.getConfiguration();

                switch (mConfig.orientation) {
                    case Configuration.ORIENTATION_PORTRAIT: {
                        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
                            mDisplay = getWindowManager().getDefaultDisplay();
                            mScreenWidth = mDisplay.getWidth();
                            mScreenHeight = mDisplay.getHeight();
                        } else {
                            mScreenWidth = mSize.x;
                            mScreenHeight = mSize.y;

                        }
                        if (mMediaPlayer != null) {
                            setFitToFillAspectRatio(mMediaPlayer, mVideoWidth, mVideoHeight);
                        }

                        if (PreferencesUtils.getPreferences(this, "AD", "").equals("")) {
                            if (adlayout != null) {
                                adlayout.setVisibility(View.VISIBLE);
                            }
                            // A tall screen gives the ad the full width; otherwise its width is
                            // mScreenHeight. The height is two thirds of mScreenWidth in both
                            // cases.
                            if (mScreenHeight > mScreenWidth) {
                                adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mScreenWidth / 3 * 2);
                            } else {
                                adParams = new FrameLayout.LayoutParams(mScreenHeight, mScreenWidth / 3 * 2);
                            }

                            adParams.gravity = Gravity.CENTER;
                            FbAdsUtil.getInstance().setInstreamParams(adParams);
                        } else {
                            break;
                        }
                        break;
                    }
                    case Configuration.ORIENTATION_LANDSCAPE: {
                        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
                            mDisplay = getWindowManager().getDefaultDisplay();
                            mScreenWidth = mDisplay.getHeight();
                            mScreenHeight = mDisplay.getWidth();

                        } else {
                            mScreenWidth = mSize.y;
                            mScreenHeight = mSize.x;

                        }
                        if (mMediaPlayer != null) {
                            // The arguments are swapped back here, although the landscape branch
                            // of setFitToFillAspectRatio fills the parent and ignores them.
                            setFitToFillAspectRatio(mMediaPlayer, mVideoHeight, mVideoWidth);
                        }
                        if (PreferencesUtils.getPreferences(this, "AD", "").equals("")) {
                            if (adlayout != null) {
                                adlayout.setVisibility(View.INVISIBLE);
                            }
                            adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                            adParams.gravity = Gravity.CENTER;
                            FbAdsUtil.getInstance().setInstreamParams(adParams);
                        } else {
                            break;
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports a screen view with TAG as the screen name every time the activity becomes visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        tracker.setScreenName(TAG);
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Finds the ad views, makes the ad frame visible and hands it to AdSwitcher with the
     * "adswitch_code1" preference. adlayout stays null until this runs, which is why other methods
     * check it for null.
     */
    public void adSettings() {

        adframe = (RelativeLayout) findViewById(R.id.adlayout_onvideoxml);
        adlayout = (LinearLayout) findViewById(R.id.adlayout);
        mRemoveAdBtn = (ImageView) findViewById(R.id.ad_removebtn);
        adframe.setVisibility(View.VISIBLE);

        String mflag = PreferencesUtils.getPreferences(this, "adswitch_code1", "");
        mAdSwitcher.switchInlineNativeAds(mflag, "0", "0", this, adframe, mRemoveAdBtn, null);


    }


    /**
     * View sizes are known only after layout, so adlayout is sized here to match adframe and
     * pinned to the bottom.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (adframe != null && adlayout != null) {
            adlayoutparam = new FrameLayout.LayoutParams(adframe.getWidth(), adframe.getHeight());
            adlayoutparam.gravity = Gravity.BOTTOM;
            adlayout.setLayoutParams(adlayoutparam);
        }
    }

    /**
     * Created during construction on the main thread, so every post to it runs on the main thread.
     */
    Handler handler = new Handler();
    private long videoPosition = 0;

    Timer timer = new Timer();

    private Runnable videoPositionThread;

    /**
     * Turns the 0 to 100 percentage into milliseconds of media: 40% of a 600000 ms duration is
     * 240000.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        LogUtil.d("onBufferingUpdate", String.valueOf(percent));

        double ratio = percent / 100.0;
        int bufferingLevel = (int) (mp.getDuration() * ratio);

    }


    private AdSwitcher mAdSwitcher = AdSwitcher.getInstance();
    private ImageView mRemoveAdBtn;

    /**
     * Receives the ".php" resolver's result on its worker thread.
     */
    private Ycallback ycallback = new Ycallback() {
        @Override
        public void onYStart() {

        }

        @Override
        public void onYComplete(final String url, final String filename) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // If onPause has already cleared the player, setPlayData's catch turns the
                    // resulting exception into the alert.
                    setPlayData(mMediaPlayer, SurfaceVideo.this, Uri.parse(url));
                }
            });
        }

        @Override
        public void onYError() {
            // Stops only a player that is currently playing, then shows the alert.
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }

            showAlertDialog("Cannot play video", "Sorry, Please try again later.");
        }

    };

}
