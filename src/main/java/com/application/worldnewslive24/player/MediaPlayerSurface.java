package com.application.worldnewslive24.player;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import com.application.worldnewslive24.AdsUtil.AdSwitcher;
import com.application.worldnewslive24.AdsUtil.FbAdsUtil;
import com.application.worldnewslive24.BasePlayerActivity;
import com.application.worldnewslive24.R;
import com.application.worldnewslive24.callback.Ycallback;
import com.application.worldnewslive24.keys.KeyManager;
import com.application.worldnewslive24.net.HttpRequestManager;
import com.application.worldnewslive24.util.CommonUtil;
import com.application.worldnewslive24.util.InterstitialFlag;
import com.application.worldnewslive24.util.PreferencesUtils;
import com.application.worldnewslive24.views.CaptureDialog;
import com.application.worldnewslive24.views.VideoSurfaceView;
import com.google.android.gms.analytics.HitBuilders;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Plays a channel stream on a capture surface; touching the surface takes a capture.
 */
public class MediaPlayerSurface extends BasePlayerActivity implements MediaPlayer.OnVideoSizeChangedListener,
        View.OnTouchListener, MediaPlayer.OnErrorListener, DialogInterface.OnClickListener,
        MediaPlayer.OnPreparedListener {

    /** For tracking screen **/
    private static final String TAG = "MediaPlayerSurface CAPTURE MODE";

    /**
     * Surface the video renders on; created in initMediaplayer or onResume and set to null by
     * destroyView.
     */
    private VideoSurfaceView mVideoView = null;
    /**
     * Player for the current stream; destroyMediaPlayer sets this to null before releasing the old
     * instance on another thread, so later code here must allow null.
     */
    private MediaPlayer mMediaPlayer = null;
    public Bitmap mCaptureBitmap;

    private String mMovieName = "";
    /**
     * URL now loaded; onError and searchingConnection compare it with the quality variants below
     * to decide what happens next.
     */
    private String mUrl;
    /**
     * Milliseconds saved by prepareForTermination and passed to seekTo in onPrepared; it stays 0
     * unless a position was saved first.
     */
    private int mSeekPosition = 0;
    private ProgressDialog mProgressDialog;
    private CaptureDialog mCaptureDialog;
    private AlertDialog mAlert;
    /**
     * Applied on every onResume through prepareViewForMediaPlayer, so the screen is landscape
     * unless this is changed.
     */
    private int mRequestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    private GestureDetector mGestureDetector = null;
    /**
     * onPrepared starts playback only while this is true, then clears it so later prepares don't
     * auto-start.
     */
    private boolean mShouldPlayImmediately = false;
    /**
     * Passed to VideoSurfaceView and CaptureDialog through their constructors, so all three
     * coordinate on the same lock around player calls.
     */
    private ReentrantLock mMediaPlayerLock = null;
    private GestureDetector.SimpleOnGestureListener mSimpleListener = null;
    /**
     * Screen-bright wake lock acquired in onCreate and released only in destroyMediaPlayer, and
     * only if still held.
     */
    private PowerManager.WakeLock mLock;
    private String channelName;
    private String channelUrl;
    /**
     * Starting variant, set to the channel URL; searchingConnection falls back in the order high,
     * mid, low, very low.
     */
    private String mVideoHigh;
    private String mVideoHighLow;
    private String mVideoMid;
    private String mVideoLow;
    private String mVideoSuperLow;
    private String mVideoVeryLow;
    private int mChannelPosition;
    private ImageView mRemoveAdBtn;
    private String mTrackPageview;
    private String mTrackEvent1;
    private String mTrackEvent2;
    private String mTrackEvent3;
    /**
     * Both handlers are created when the activity is constructed, so runnables posted to them run
     * on that thread, where views may be touched.
     */
    private Handler mHandler = new Handler();
    Handler handler = new Handler();
    private RelativeLayout adframe;
    private AdSwitcher mAdSwitcher = AdSwitcher.getInstance();

    /**
     * Drives the ad frame toggling; onStop cancels it, and a cancelled Timer cannot take new
     * tasks.
     */
    private Timer timer = new Timer();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The wake lock keeps the screen bright while the stream plays, without user input.
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My tag");
        mLock.acquire();

        //Observer the current screen
        tracker.setScreenName(TAG);

        // Must exist before the dialogs and surface view are built, because it is handed to them.
        mMediaPlayerLock = new ReentrantLock();
        Intent intent = getIntent();
        channelName = intent.getStringExtra("ChannelName");
        channelUrl = intent.getStringExtra("ChannelUrl");
        mChannelPosition = intent.getIntExtra("ChannelPosition", 0);

        mProgressDialog = new ProgressDialog(this);
        // Built before initMediaplayer runs, so the mMediaPlayer passed here is still null at this
        // point.
        mCaptureDialog = new CaptureDialog(this, mProgressDialog, mMediaPlayer, mMediaPlayerLock);
        // The single OK button calls this activity's onClick, which tears down and finishes;
        // setCancelable(false) stops back from dismissing the alert.
        mAlert = new AlertDialog.Builder(this).setNeutralButton("OK", this).setCancelable(false).create();

        initMediaplayer(channelName, channelUrl);

        //Ad setting
        if(PreferencesUtils.getPreferences(this,"AD","").equals("")){
            adSettings();
            instreamSetting();
        }
    }

    /**
     * Configures the shared spinner on the UI thread and shows it after a 300 ms delay; cancelling
     * it, for example with back, routes to onBackPressed.
     */
    private void showProgressDialog(final String message) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgressDialog.setMessage(message);
                mProgressDialog.setCancelable(true);
                mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        onBackPressed();

                    }
                });
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.show();
                    }
                }, 300);

            }
        });
    }

    /**
     * This method handles the MediaPlayer initialization
     */
    private void initMediaplayer(String channelname, String channelurl) {

        // Held for the whole setup; exceptions inside the try are caught, so execution always
        // reaches the unlock at the end.
        mMediaPlayerLock.lock();
        try {
            // Analytics event with this class name as category, the channel name as action and the
            // country name as label.
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(MediaPlayerSurface.class.getName())
                    .setAction(channelname)
                    .setLabel(CommonUtil.getCountryName())
                    .build());

            mUrl = channelurl;
            mVideoHigh = channelurl;
            Uri uri = Uri.parse(mUrl);
            mMediaPlayer = new MediaPlayer();
            // The new surface view wraps the new player, and setContentView replaces whatever was
            // on screen.
            mVideoView = new VideoSurfaceView(this, mMediaPlayer, mProgressDialog, mCaptureDialog, mMediaPlayerLock);
            setContentView(mVideoView);
            mVideoView.setOnTouchListener(this);

            // ".php" is checked first, so a URL such as "x.php?f=a.m3u8" gets the error even
            // though it contains "m3u8"; only m3u8 or rtsp URLs reach setPlayData.
            if (mUrl.contains(".php")) {
                showAlertDialog("Error", "Sorry, this video can't play on Capture Mode.");
            } else if (mUrl.contains("m3u8") || mUrl.contains("rtsp://")) {
                showProgressDialog("Now loading " + channelName + " ...");

                // This method sets only the data source and the listeners; onPrepared fires on
                // this activity once the player has been prepared.
                setPlayData(mMediaPlayer, this, uri);

                mMediaPlayer.setOnPreparedListener(this);
                mMediaPlayer.setOnVideoSizeChangedListener(this);
                mMediaPlayer.setOnErrorListener(this);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            } else {
                showAlertDialog("Error", "Sorry, this video can't play on Capture Mode.");
            }
        } catch (Exception e) {
            showAlertDialog("Cannot play video", "Sorry, Please try again later.");
        }
        mMediaPlayerLock.unlock();
    }

    /**
     * This method remembers the playback position and pauses the player
     */
    private void prepareForTermination() {

        // Saves the position, then pauses only when playing, since pause in other player states
        // can throw; any exception from pause is ignored.
        mMediaPlayerLock.lock();
        if (mMediaPlayer != null) {

            mSeekPosition = mMediaPlayer.getCurrentPosition();

            boolean wasPlaying = mMediaPlayer.isPlaying();

            if (wasPlaying) {
                try {
                    mMediaPlayer.pause();
                } catch (Exception e) {
                }
            }
        }
        mMediaPlayerLock.unlock();
    }

    /**
     * This method handles mediaPlayer destruction and releases the wake lock
     */
    private void destroyMediaPlayer() {
        // The field is cleared at once, so code here sees null right away; stop, reset and release
        // run off the calling thread, and if stop or reset throws, release is still attempted in
        // the catch.
        final MediaPlayer mediaPlayer = mMediaPlayer;
        mMediaPlayer = null;
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (mediaPlayer != null) {
                    try {
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                        mediaPlayer.release();
                    } catch (Exception e) {
                        mediaPlayer.release();
                    }
                }
            }
        }).start();

        // The isHeld check matters because teardown can run more than once, for example from
        // onStop and then onDestroy, and releasing an unheld wake lock throws.
        if (mLock.isHeld())
            mLock.release();
    }

    /**
     * Implementation of preparing a video surface to play in the specified
     * orientation
     */
    protected void prepareViewForMediaPlayer() {
        setRequestedOrientation(mRequestedOrientation);
        // Hides the loading spinner if it is currently showing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
            }
        }).start();

    }

    @Override
    protected void onResume() {
        super.onResume();
        prepareViewForMediaPlayer();

        // If destroyView has cleared the view, a fresh one is created around the current
        // mMediaPlayer, which may itself be null after destroyMediaPlayer.
        if (mVideoView != null) {
            mVideoView.onResume();
        } else {
            mVideoView = new VideoSurfaceView(this, mMediaPlayer, mProgressDialog, mCaptureDialog, mMediaPlayerLock);
            mVideoView.onResume();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    /**
     * This method handles the video surface destruction
     */
    private void destroyView() {
        // Calls static teardown on VideoSurfaceView, then drops the reference so onResume builds a
        // new view.
        VideoSurfaceView.destroyVideoSurfaceView();
        mVideoView = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Teardown runs only while InterstitialFlag reports 0; any other value skips it entirely.
        if (InterstitialFlag.getInstance().getmInterstitialShowFlag() == 0) {
            destroyMediaPlayer();
            destroyView();
            mMediaPlayerLock = null;
            // Resets the static flag so touches in a later instance of this screen can capture
            // again.
            CaptureDialog.isCaptureDialogShowing = false;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While the static capture flag is set, touches are ignored, so only one capture runs at a
        // time.
        if (!CaptureDialog.isCaptureDialogShowing) {
            try {

                mMediaPlayerLock.lock();
                showProgressDialog("Capturing");
                CaptureDialog.isCaptureDialogShowing = true;
                mMediaPlayerLock.unlock();
                // Static flag set for VideoSurfaceView, after the spinner and the capture flag
                // have been set under the lock.
                VideoSurfaceView.isShot = true;
                if (mMediaPlayer.isPlaying()) {
                    // On this path the lock stays held after pause; the isLocked check below
                    // releases it.
                    mMediaPlayerLock.lock();
                    mMediaPlayer.pause();
                }

            } catch (Exception e) {
                showAlertDialog("Cannot save capture", "Please check SD card");
            }

            // Covers both paths: after pausing the lock is still held here, and without a pause it
            // was already released at the earlier unlock.
            if (mMediaPlayerLock.isLocked())
                mMediaPlayerLock.unlock();
        }

        // Returning false leaves the event unconsumed.
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        try {
            // Waits 500 ms on the callback thread before seeking and starting.
            Thread.sleep(500);

        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        mMediaPlayerLock.lock();
           // Seeks and starts only when the player exists and the surface view is attached to a
           // parent; with the default mSeekPosition of 0 the stream starts from its beginning.
           if (mVideoView != null && mVideoView != null && mMediaPlayer != null &&  mVideoView.getParent() != null) {
                try {
                    mMediaPlayer.seekTo(mSeekPosition);
                } catch (Exception e) {
                }

                if (mShouldPlayImmediately) {
                    try {
                        mMediaPlayer.start();
                        mShouldPlayImmediately = false;
                    } catch (Exception e) {
                    }

                }
           }

        mMediaPlayerLock.unlock();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        // With no network, errorConnected from the base activity handles it and false is returned,
        // which under the MediaPlayer contract lets the completion listener run.
        if (!isNetworkConnected(this)) {
            errorConnected(this);
        } else {
            // Only errors from the current player while on the high variant are handled here. For
            // example, MEDIA_ERROR_SERVER_DIED shows "Cannot play video", and dismissing that
            // alert finishes the activity. A what code not listed shows nothing but still returns
            // true.
            if (mp == mMediaPlayer && mUrl.equals(mVideoHigh)) {
                switch (what) {

                    // Treated the same as the named error codes.
                    case -38:
                        showAlertDialog("Cannot play video", "Sorry, Please try again later.");
                        break;
                    case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                        showAlertDialog("Cannot play video", "Sorry, Please try again later.");
                        break;
                    case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                        showAlertDialog("Cannot play video", "Sorry, Please try again later.");
                        break;
                    case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                        showAlertDialog("Cannot play video", "Sorry, Please try again later.");
                        break;
                }
            } else {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Every exception from setDataSource ends in the same alert, which finishes the activity on
     * dismiss; nothing propagates to the caller.
     */
    private void setPlayData(MediaPlayer mp, Context context, Uri uri) {
        try {
            mp.setDataSource(context, uri);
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
     * Reuses the single mAlert, so each call replaces the title, message and dismiss listener; the
     * show is posted to the UI thread because callers include player callbacks, and it is skipped
     * once the activity is finishing.
     */
    private void showAlertDialog(String title, String message) {

        mAlert.setTitle(title);
        mAlert.setMessage(message);
        mAlert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });

        if (!isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAlert.show();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // The spinner is dismissed in every case, even when the rest of back handling is skipped.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

            // Tears down only when no in-stream ad is showing and no capture is in progress.
            if(!FbAdsUtil.getInstance().isInStreamShowing()) {
                if (!CaptureDialog.isCaptureDialogShowing) {
                    prepareForTermination();
                    destroyMediaPlayer();
                    destroyView();
                    CaptureDialog.isCaptureDialogShowing = false;
                    finish();
                }
            }

        // While an in-stream ad is showing, back does nothing beyond dismissing the spinner.
        if(!FbAdsUtil.getInstance().isInStreamShowing()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Screen-view hit; the screen name was set on the tracker in onCreate.
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    public void onStop() {

        // Leaving the screen tears down and finishes unless the capture dialog is open, so a
        // capture in progress survives onStop.
        if (!CaptureDialog.isCaptureDialogShowing) {
            prepareForTermination();
            destroyMediaPlayer();
            destroyView();
            CaptureDialog.isCaptureDialogShowing = false;
            finish();
        }

        // The timer is cancelled on every onStop; only onCreate schedules ad toggling, so it does
        // not resume afterward.
        if(timer!= null){
            timer.cancel();
        }

        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The spinner is hidden whenever the activity loses the foreground.
        if (mProgressDialog != null && mProgressDialog.isShowing())
            mProgressDialog.dismiss();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // OK on the error alert: saves the position, releases the player and finishes; destroyView
        // is left to onDestroy.
        prepareForTermination();
        destroyMediaPlayer();
        finish();
    }

    /**
     * Steps down one quality level: high to mid, mid to low, low to very low. When the next
     * variant is null, a dialog offers to retry the current one or finish. Example: with mUrl
     * equal to mVideoHigh and mVideoMid set, mUrl becomes mVideoMid, the spinner is replaced with
     * "Searching...", an event is sent and playback restarts. The lock taken here is released by
     * rePlayBack.
     */
    private void searchingConnection(MediaPlayer mp) {
        if (mMediaPlayer != null && mMediaPlayerLock != null) {
            mMediaPlayerLock.lock();

            Uri uri = null;
            if (mUrl.equals(mVideoHigh)) {
                if (mVideoMid != null) {
                    mUrl = mVideoMid;

                    // The old spinner is dismissed on the UI thread before the new message is
                    // shown.
                    if (mProgressDialog.isShowing()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mProgressDialog.dismiss();
                            }
                        });
                    }

                    showProgressDialog("Searching for compatible connection...");


                    // Event fields combine the channel name with fixed suffixes, so each fallback
                    // step can be counted per channel.
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory(channelName + "secondVideoAction1")
                            .setAction(channelName + "secondVideoAction2")
                            .setLabel(channelName + "secondVideoAction3")
                            .build());

                    setPlayData(mMediaPlayer, this, uri);

                    rePlayBack();

                } else {
                    // No mid variant: "Yes" reloads the high URL on the same player, and "No"
                    // finishes the activity.
                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setMessage("Could you try again?");

                    alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Uri uri = Uri.parse(mVideoHigh);
                            setPlayData(mMediaPlayer, getBaseContext(), uri);
                            rePlayBack();
                            showProgressDialog("Now loading " + channelName + " ...");
                        }
                    });

                    alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });

                    alert.show();
                }

            } else if (mUrl.equals(mVideoMid)) {
                if (mVideoLow != null) {
                    mUrl = mVideoLow;

                    showProgressDialog("Searching for compatible connection...");

                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory(channelName + "thirdVideoAction1")
                            .setAction(channelName + "thirdVideoAction2")
                            .setLabel(channelName + "thirdVideoAction3")
                            .build());

                    // Mid to low step; the parsed low URL becomes the new data source.
                    uri = Uri.parse(mVideoLow);
                    setPlayData(mMediaPlayer, this, uri);

                    rePlayBack();

                } else {
                    // No low variant: "Yes" retries the mid URL, and "No" finishes.
                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setMessage("Could you try again?");
                    alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Uri uri = Uri.parse(mVideoMid);
                            setPlayData(mMediaPlayer, getBaseContext(), uri);
                            rePlayBack();
                            showProgressDialog("Now loading " + channelName + " ...");
                        }
                    });

                    alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });

                    alert.show();
                }

            } else if (mUrl.equals(mVideoLow)) {
                if (mVideoVeryLow != null) {
                    mUrl = mVideoVeryLow;

                    showProgressDialog("Searching for compatible connection...");

                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory(channelName + "fourthVideoAction1")
                            .setAction(channelName + "fourthVideoAction2")
                            .setLabel(channelName + "fourthVideoAction3")
                            .build());

                    // Low to very-low step, the last level in this chain.
                    uri = Uri.parse(mVideoVeryLow);
                    setPlayData(mMediaPlayer, this, uri);

                    rePlayBack();

                } else {
                    // No very-low variant: "Yes" retries the low URL, and "No" finishes.
                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setMessage("Could you try again?");
                    alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Uri uri = Uri.parse(mVideoLow);
                            setPlayData(mMediaPlayer, getBaseContext(), uri);
                            rePlayBack();
                            showProgressDialog("Now loading " + channelName + " ...");
                        }
                    });

                    alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });

                    alert.show();
                }
            }
        }
    }

    /**
     * prepare is synchronous and blocks the calling thread until the stream is ready, then
     * playback starts. The lock from searchingConnection is released only after both calls
     * succeed; exceptions are printed.
     */
    private void rePlayBack() {
        try {
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            mMediaPlayerLock.unlock();

        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a wrap-content frame over the content and hands it to FbAdsUtil as the container for
     * in-stream ads.
     */
    private void instreamSetting(){
        FrameLayout instframe = new FrameLayout(getBaseContext());
        FrameLayout.LayoutParams instframeparams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        instframe.setLayoutParams(instframeparams);
        addContentView(instframe, instframeparams);

        FbAdsUtil.getInstance().setInstreamBaseLayout(instframe);

    }

    private void adSettings() {

        // Overlay container; AdSwitcher fills it according to the "adswitch_code1" preference.
        adframe = new RelativeLayout(getBaseContext());
        RelativeLayout.LayoutParams adframeparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adframe.setLayoutParams(adframeparams);
        addContentView(adframe, adframeparams);

        // Close icon, created hidden and passed to AdSwitcher with the frame.
        mRemoveAdBtn = new ImageView(getBaseContext());
        mRemoveAdBtn.setImageDrawable(getResources().getDrawable(R.mipmap.ic_notification_clear_all));
        mRemoveAdBtn.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams removelayoutparam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        removelayoutparam.addRule(RelativeLayout.ALIGN_RIGHT, 111);
        mRemoveAdBtn.setLayoutParams(removelayoutparam);

        String mflag = PreferencesUtils.getPreferences(this,"adswitch_code1","");
        mAdSwitcher.switchInlineAds(mflag, "0", "0", this, adframe, mRemoveAdBtn,null);

        // Starts hidden; the timer below makes it visible for the first time.
        adframe.setVisibility(View.INVISIBLE);

        // toggle the ad frame visibility: first after 5 s, then every 30 s
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Each tick flips visibility on the main thread through handler. With a
                        // 5000 ms delay and a 30000 ms period, the frame is shown at 5 s, hidden
                        // at 35 s and shown again at 65 s.
                        if(adframe!= null && adframe.getVisibility() == View.INVISIBLE) {
                            adframe.setVisibility(View.VISIBLE);
                        }else
                        adframe.setVisibility(View.INVISIBLE);
                    }
                });
            }
        }, 5000, 30000);
    }

    /**
     * On a new thread, POSTs "channelname=<name>" to KeyManager.OTHER_SURL_URL. A non-null body is
     * handed to ycallback.onYComplete as the new stream URL; a null body or any exception calls
     * onYError.
     */
    private void setOtherStreamUrl(final String channelname){

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String streamResponse = HttpRequestManager.post(KeyManager.OTHER_SURL_URL.toString())
                            .send("channelname=" + channelname).body();
                    if (streamResponse != null) {
                        ycallback.onYComplete(streamResponse, null);
                    } else {
                        ycallback.onYError();
                    }
                } catch (Exception e) {
                    ycallback.onYError();
                }
            }
        });
        thread.start();
    }

    /**
     * MediaPlayerControl adapter: each query takes the shared lock and returns 0 or false while
     * the player is null. Transport calls ignore exceptions, buffer percentage is fixed at 100,
     * the audio session id is 0, and every can* method returns true.
     */
    private MediaController.MediaPlayerControl player_interface = new MediaController.MediaPlayerControl() {

        @Override
        public int getAudioSessionId() {
            return 0;
        }

        @Override
        public int getBufferPercentage() {
            return 100;
        }

        @Override
        public int getCurrentPosition() {
            int result = 0;
            mMediaPlayerLock.lock();
            if (mMediaPlayer != null) {
                result = mMediaPlayer.getCurrentPosition();
            }
            mMediaPlayerLock.unlock();
            return result;

        }

        @Override
        public int getDuration() {
            int result = 0;
            mMediaPlayerLock.lock();
            if (mMediaPlayer != null) {
                result = mMediaPlayer.getDuration();
            }
            mMediaPlayerLock.unlock();
            return result;
        }

        @Override
        public boolean isPlaying() {
            boolean result = false;
            mMediaPlayerLock.lock();
            if (mMediaPlayer != null) {
                result = mMediaPlayer.isPlaying();
            }
            mMediaPlayerLock.unlock();
            return result;
        }

        @Override
        public void pause() {

            mMediaPlayerLock.lock();
            if (mMediaPlayer != null) {
                try {
                    mMediaPlayer.pause();
                } catch (Exception e) {
                }
            }
            mMediaPlayerLock.unlock();
        }

        @Override
        public void seekTo(int pos) {

            mMediaPlayerLock.lock();
            if (mMediaPlayer != null) {
                try {
                    mMediaPlayer.seekTo(pos);
                } catch (Exception e) {
                }
            }
            mMediaPlayerLock.unlock();
        }

        @Override
        public void start() {
            mMediaPlayerLock.lock();
            if (mMediaPlayer != null) {
                try {
                    mMediaPlayer.start();
                } catch (Exception e) {
                }
            }
            mMediaPlayerLock.unlock();
        }

        @Override
        public boolean canPause() {
            return true;
        }

        @Override
        public boolean canSeekBackward() {
            return true;
        }

        @Override
        public boolean canSeekForward() {
            return true;
        }
    };

    /**
     * Receives setOtherStreamUrl's result: onYComplete posts to handler so the player is touched
     * on the main thread, while the start and error callbacks do nothing.
     */
    private Ycallback ycallback = new Ycallback(){

        @Override
        public void onYStart() {
        }

        @Override
        public void onYComplete(final String url, String tag) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // setDataSource requires the player in the Idle state; any failure shows the
                    // alert through setPlayData, and the listeners are then reattached as in
                    // initMediaplayer.
                    setPlayData(mMediaPlayer, MediaPlayerSurface.this, Uri.parse(url));
                    mMediaPlayer.setOnPreparedListener(MediaPlayerSurface.this);
                    mMediaPlayer.setOnVideoSizeChangedListener(MediaPlayerSurface.this);
                    mMediaPlayer.setOnErrorListener(MediaPlayerSurface.this);
                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                }
            });
        }

        @Override
        public void onYError() {

        }
    };
}
