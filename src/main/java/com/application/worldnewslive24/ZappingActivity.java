/*
 * Runs a zapping screen for live news streams: a large main player shows the chosen channel while
 * a strip of three muted preview slots shows one bundle of three channels at a time. onCreate
 * reads the channel list from the Intent and builds the main TextureView, then schedules
 * initSelectionLayout, which builds the three slots and calls initSectionPlayer and
 * switchSectionsPlay to load the current bundle. Every stream goes through play(), which resolves
 * .php links via setOtherStreamUrl, prepares on a worker thread and changes views only through
 * mHandler on the UI thread. Tapping a playing slot hands its channel to the main player through
 * switchedPlay, and the refresh button cycles through the bundles. onStop releases all players,
 * and onRestart builds new ones on the Surfaces kept from the TextureViews.
 */
package com.application.worldnewslive24;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.application.worldnewslive24.AdsUtil.AdSwitcher;
import com.application.worldnewslive24.AdsUtil.FbAdsUtil;
import com.application.worldnewslive24.field.ChannelUrlField;
import com.application.worldnewslive24.field.IField;
import com.application.worldnewslive24.keys.KeyManager;
import com.application.worldnewslive24.net.HttpRequestManager;
import com.application.worldnewslive24.util.ApplicationBase;
import com.application.worldnewslive24.util.CommonUtil;
import com.application.worldnewslive24.util.LogUtil;
import com.application.worldnewslive24.util.PreferencesUtils;
import com.application.worldnewslive24.util.ZappingStatus;
import com.application.worldnewslive24.views.ZappingProgressBar;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 크게 보이는 Video 의 설정
 */
@SuppressLint("NewApi")
public class ZappingActivity extends BasePlayerActivity implements View.OnClickListener, MediaPlayer.OnErrorListener, DialogInterface.OnClickListener
{

	/**
	 * Used as the prefix of the debug log tags in switchSectionsPlay and as the analytics screen
	 * name in onStart.
	 */
	private static final String TAG = ZappingActivity.class.getName();

    /**
     *하나의 LinearLayout 에 3개의 보여주는 Segmentation화면의 개수
     */
	private static final int SEGMENTS_PER_BUNDLE = 3;  
    /**
     * View id given to the bundle switch button. onClick compares v.getId() with it to tell the
     * button apart from the slot rows, whose ids are set to channel indices in switchSectionsPlay.
     */
    private static final int change_btn_id= 1000;

	/**
	 * Index into the channel arrays of the channel on the main player. It starts at the Intent's
	 * ChannelPosition and is replaced by switchedPlay; play()'s delayed check uses it to find the
	 * slot to mark on-air.
	 */
	private int mCurrentChannelIndex;
	/**
	 * Display size in pixels, measured once in onCreate. onConfigurationChanged reuses these
	 * values instead of measuring again, so its portrait formula depends on the orientation the
	 * activity was created in.
	 */
	private int mDisplayWidth;
	private int mDisplayHight;

	/**
	 * Channel list passed in the Intent. Each map is read for CHANNEL_NAME and CHANNEL_URL once,
	 * in onCreate.
	 */
	private ArrayList<HashMap<IField, Object>> mChannelInfo;

	/**
	 * Parallel arrays indexed by channel position: the names label the slots and go into toasts
	 * and analytics, and the URLs are passed to play().
	 */
	private String[] mChannelNameArray;
	private String[] mStreamUrlArray;
	/**
	 * Channel name used for the first main playback and for the initial analytics event.
	 */
	private String mInitChannelName;
    /**
     * URL currently on the main player. play()'s delayed check compares it with mPlayerUrlMap so
     * that a preview slot carrying the same stream gets stopped.
     */
    private String mMainUrlStr;

    /**
     * While initSelectionLayout runs, these hold the views of the slot being built, so afterwards
     * they refer to the last slot's images. The per-slot copies live in the mSwitch*ImgList lists.
     */
    private AnimationDrawable mStartingAnimation;
    private ImageView mStartingImg, mOnAirImg, mErrorImg, mSwitchBtn;
    /**
     * mBaseScrollLayout is shown or hidden by tapping the main video. mBackgroundRelativeLayout
     * holds the main TextureView, its spinner and the instream ad frame. mVideoCoverLayout and
     * mProgressBarBackgroundRelativeLayout are reassigned for each slot during setup.
     */
    private FrameLayout mBaseScrollLayout, mMainLayout, mBackgroundRelativeLayout, mProgressBarBackgroundRelativeLayout, mVideoCoverLayout;
    private LinearLayout mSelectionBaselayout, mSelectionlayout;
    /**
     * mSelectionVideoView and mSelectionMediaPlayer are scratch references used while slots are
     * built. mMediaPlayer is the main player; it is created once the main surface exists and set
     * to null in onStop.
     */
    private TextureView mMainVideoView, mSelectionVideoView;
    private MediaPlayer mMediaPlayer, mSelectionMediaPlayer;
    private TextView mSelectionTitle;
    /**
     * mProgressBarBackgroundRelativeLayoutParams first sizes the main background frame, then is
     * overwritten with fresh params for each slot's progress frame.
     */
    private FrameLayout.LayoutParams mMainVideoViewParams, mProgressBarBackgroundRelativeLayoutParams;
    /**
     * mMainProgressBar spins over the main video until play() hides it. mProgressBar is the
     * scratch reference for each slot's spinner.
     */
    private ZappingProgressBar mMainProgressBar, mProgressBar;
    /**
     * Surface over the main TextureView's texture. It is kept so onRestart can bind a new
     * MediaPlayer to it, and it is released in onDestroy.
     */
    private Surface mMainSurface;

    /**
     * Segment 화면의 TextureView 에서 만든 Surface (Segment index 별), 재시작 때 다시 쓰고 onDestroy 에서 release 한다.
     */
    private HashMap<Integer, Surface> mSelectionSurfaceMap = new HashMap<>();


    /**
     * mSelectionBundleCount is the index of the last bundle, computed in onCreate, and
     * mSelectionCount is the number of slots built. mCurrentSelectionBundleCount is the bundle
     * shown now; getCurrentSelectionBundleCount advances it and onRestart reloads it.
     */
    private int mSelectionBundleCount, mSelectionCount, mCurrentSelectionBundleCount;

    /**
     * Segment화면의 LinearLayout 들을 뜻한다.
     */
    private ArrayList<LinearLayout> mSelectionLinearLayoutList = new ArrayList<>();

    /**
     * Segment 화면들을 LinearLayout에 담기위하여, FrameLayout을 LinearLayout에 하나씩 Add 하는데,
     * FrameLayout들을 담아둔 ArrayList이다.
     */
	private ArrayList<FrameLayout> mSelectionFrameLayoutList = new ArrayList<>();

    /**
     * 정상적으로 플레이 되는 것이 확인 되고 난 후 화면을 보이고 싶기 때문에 가장 아래에 있는 화면을 가리기 위하여
     * mVideoCoverLayout 이미지가 존재하는데 이를 넣어주는 FrameLayout들을 담아둔 ArrayList 이다.
     */
	private ArrayList<FrameLayout> mVideoCoverLayoutList = new ArrayList<>();


    /**
     * Segmentation 화면의 TextureView들이 담겨있는 ArrayList
     */
	private ArrayList<TextureView> mSelectionTextureViewList = new ArrayList<>();

    /**
     * Segment화면의 채널 명 화면들을 담아놓은 ArrayList
     */
    private ArrayList<TextView> mSelectionTextViewList = new ArrayList<>();

    /**
     * Segment 화면의 MediaPlayer들을 담아놓은 ArrayList
     */
	private ArrayList<MediaPlayer> mSelectionMediaPlayerList = new ArrayList<>();

    /**
     * Segment 화면의 로딩 ProgressBar들을 담은 ArrayList
     */
    private ArrayList<ProgressBar> mSelectionProgressBarList = new ArrayList<>();

    /**
     * 상황(플레이 전, 에러, Onair, Starting)에 따라 다른 이미지가 AdditionalView 로 등장하는데 이를 정의하기 위한 ArrayList
     */
    private ArrayList<ImageView> mSwitchStartImgList = new ArrayList<>();
    /**
     * The on-air and error images of each slot, stored in slot order like the starting images
     * above, so changeStatusImage can look up all three by the same index.
     */
    private ArrayList<ImageView> mSwitchOnairImgList = new ArrayList<>();
    private ArrayList<ImageView> mSwitchErrorImgList = new ArrayList<>();

    /**
     * Segment 화면에서의 로딩바 처리(1.초기에는 돌아가야 하고, 2. 플레이에 따라 Visibility 관리를 해야한다.) 를 위한 ArrayList
     */
    private ArrayList<FrameLayout> mProgressBarBackgroundRelativeLayoutList = new ArrayList<>();

    /**
     * 플레이 하려고 하는 url을 담아둘 컨테이너
     */
    private Map<MediaPlayer, String> mPlayerUrlMap = Collections.synchronizedMap(new HashMap<MediaPlayer, String>());

    /**
     * 플레이 하려고 하는 채널의 채널명을 담아둔 컨테이너
     */
    private Map<MediaPlayer, String> mPlayerChannelNameMap  = Collections.synchronizedMap(new HashMap<MediaPlayer, String>());

    /**
     * Thread를 처리하기 위하여 필요한 핸들러
     */
    private Handler mHandler = new Handler();

    /**
     * setOnAir, setStart, setError 에서 ImageView에 들어갈 LayoutParam를 정의
     */
	private FrameLayout.LayoutParams mImgParams = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.WRAP_CONTENT,
			FrameLayout.LayoutParams.WRAP_CONTENT);

    /**
     * Ad views are looked up from the content layout. adlayout is shown in portrait and hidden in
     * landscape, but only while the AD preference is empty.
     */
    private AdSwitcher mAdSwitcher;
    private RelativeLayout adframe;
    private LinearLayout adlayout;
    private AdView adView;
    private FrameLayout.LayoutParams adlayoutparam;
    private ImageView mRemoveAdBtn;

    /**
     * Filled once in onCreate, mapping the starting channel's bundle index to its slot index.
     */
    private HashMap<Integer, Integer> mIndexMap;

    /**
     * Application-wide analytics tracker. It gets the screen view in onStart and events for the
     * first channel, channel switches and bundle changes.
     */
    private Tracker tracker;


    /**
     *
     * @param channelIndex 채널 목록에서의 Index
     * @return 해당 채널이 속한 Segmentation 화면 묶음의 index (0, 1, 2, 3 ....)
     */
    private int getCurrentBundleIndex(int channelIndex)
    {
        // The branch for indices below three gives the same result as the division. For example,
        // channel 7 gives 7 / 3 = 2, so it belongs to bundle 2, which covers channels 6 to 8.
        if(channelIndex < SEGMENTS_PER_BUNDLE)
        {
            return 0;
        }
        else
        {
            return channelIndex / SEGMENTS_PER_BUNDLE;
        }
    }


    /**
     *
     * @param channelIndex 뉴스화면은 Segmentation을 한번 할 때 3개의 Media 화면을 보여주기 때문에
     *                                       Media Player의 인덱스가 0,1,2,0,1,2,0,1,2 .... 와 같은 형식으로 반복되어야 한다.
     * @return 매개변수로 들어온 Segmentation을 넣어서 해당하는 Media Player 인덱스를 돌려준다.
     */
    private int getCurrentMediaplayerIndex(int channelIndex)
    {
        // Slot position inside the bundle. For example, channel 7 gives 7 % 3 = 1, the middle
        // slot. With getCurrentBundleIndex, channel = bundle * 3 + slot.
        if(channelIndex < SEGMENTS_PER_BUNDLE)
        {
            return channelIndex;
        }
        else
        {
            return channelIndex % SEGMENTS_PER_BUNDLE;
        }
    }


    /**
     * onCreate
     *
     * 현재 진행되는 화면을 보여주는 것을 "MainPlayerView" 라고 명명했다.
     * 그리고 Segmentation 된 화면을 보여주는 TextureView 를 "SelectionView"로 명명했다.
     *
     * 화면이 켜진 상태를 유지하고, 넘어온 채널 목록에서 채널명과 URL을 꺼내 둔다.
     * 그 후에 MainView를 초기화하고 Segmentation된 Layout를 초기화 시킨다.
     */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
        // Keeps the screen on while streams play.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);               //화면 켜짐 유지

		// Measures the display once. These pixel values size the main video in portrait, both here
		// and in onConfigurationChanged.
		WindowManager wm = getWindowManager();
		Display disp = wm.getDefaultDisplay();
		Point size = new Point();
		disp.getSize(size);
		mDisplayWidth = size.x;
		mDisplayHight = size.y;

        ApplicationBase application = (ApplicationBase) getApplication();
        // The tracker is needed below for the first analytics event, so it must be fetched before
        // that call.
        tracker = application.getTracker(ApplicationBase.TrackerName.APP_TRACKER);

        Intent intent = getIntent();
		// Unchecked cast of the serialized list. The caller must supply ChannelInfo, because
		// size() is called on it right away.
		mChannelInfo = (ArrayList<HashMap<IField, Object>>) intent.getSerializableExtra("ChannelInfo");
		// ChannelPosition defaults to 0. It must be a valid index, since it indexes the arrays
		// below directly.
		mCurrentChannelIndex = intent.getIntExtra("ChannelPosition", 0);

		mChannelNameArray = new String[mChannelInfo.size()];
		mStreamUrlArray = new String[mChannelInfo.size()];

		// Copies every name and URL into arrays, so the rest of the class addresses channels only
		// by position.
		for (int i = 0; i < mChannelInfo.size(); i++)
		{
			mChannelNameArray[i] = CommonUtil.getHashmap(mChannelInfo.get(i), ChannelUrlField.CHANNEL_NAME);
			mStreamUrlArray[i] = CommonUtil.getHashmap(mChannelInfo.get(i), ChannelUrlField.CHANNEL_URL);
		}

        mAdSwitcher = AdSwitcher.getInstance();
        mIndexMap = new HashMap<Integer, Integer>();

        // Records the starting channel's bundle and slot, e.g. channel 4 maps bundle 1 to slot 1.
        mIndexMap.put(getCurrentBundleIndex(mCurrentChannelIndex), getCurrentMediaplayerIndex(mCurrentChannelIndex));

        // The main player starts on the channel the caller selected.
        mMainUrlStr = mStreamUrlArray[mCurrentChannelIndex];
		mInitChannelName = mChannelNameArray[mCurrentChannelIndex];

        // Reports the first channel, labelled with the country name from CommonUtil.
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(ZappingActivity.class.getName())
                .setAction("InitChannelName => " + mInitChannelName)
                .setLabel(CommonUtil.getCountryName())
                .build()
        );

        // The result is the index of the last bundle. For 7 channels, 7 / 3 = 2 with remainder 1,
        // so bundles 0 to 2 exist. For 6 channels the remainder is 0, so 2 becomes 1 and bundles 0
        // and 1 exist.
        mSelectionBundleCount = (mChannelNameArray.length / SEGMENTS_PER_BUNDLE);

        if(mChannelNameArray.length % SEGMENTS_PER_BUNDLE == 0)
        {
            mSelectionBundleCount = mSelectionBundleCount -1;
        }

        // Three slots are always built, even when fewer channels exist. Slots past the list get
        // empty labels and a black cover.
        mSelectionCount = SEGMENTS_PER_BUNDLE;



		// requestWindowFeature must come before setContentView, or the window rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.zapping_main);

		// The strip container starts visible. Tapping the main video toggles it between visible
		// and invisible.
		mBaseScrollLayout = (FrameLayout) findViewById(R.id.basescrolllayout);

        mBaseScrollLayout.setVisibility(View.VISIBLE);

        mMainVideoView = new TextureView(this);

        mMainVideoView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mBaseScrollLayout.getVisibility() == FrameLayout.VISIBLE)
                {
                    mBaseScrollLayout.setVisibility(FrameLayout.INVISIBLE);
                }
                else
                {
                    mBaseScrollLayout.setVisibility(FrameLayout.VISIBLE);
                }
            }
        });

         // In portrait the main video is two thirds of the width tall. For example, a width of
         // 1080 gives (1080 / 3) * 2 = 720 px. In landscape it wraps its content.
         if(mDisplayWidth < mDisplayHight)
         {
             mMainVideoViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (mDisplayWidth / SEGMENTS_PER_BUNDLE) * 2);
         }
         else
         {
             // In landscape with an empty AD preference, the banner layout is hidden to leave room
             // for the video. With any other value, nothing is hidden.
             if(!PreferencesUtils.getPreferences(this, "AD", "").equals(""))
             {

             }
             else
             {
                 adlayout = (LinearLayout) findViewById(R.id.adlayout);
                 if(adlayout !=null)
                 {
                     adlayout.setVisibility(View.INVISIBLE);
                 }
             }
             mMainVideoViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
         }
        mMainVideoView.setLayoutParams(mMainVideoViewParams);

        mMainLayout = (FrameLayout) findViewById(R.id.mainlayout);

        mMainProgressBar = new ZappingProgressBar(this);


        // Fixed 200 by 200 pixel spinner centred over the main video.
        FrameLayout.LayoutParams mainProgressBarParams = new FrameLayout.LayoutParams(200, 200);

        mainProgressBarParams.gravity = Gravity.CENTER;
        mMainProgressBar.setLayoutParams(mainProgressBarParams);

        mProgressBarBackgroundRelativeLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mProgressBarBackgroundRelativeLayoutParams.gravity = Gravity.CENTER;

        // Black frame stacking the main TextureView and its spinner. instreamSetting later adds
        // the ad frame on top.
        mBackgroundRelativeLayout = new FrameLayout(this);
        mBackgroundRelativeLayout.setLayoutParams(mProgressBarBackgroundRelativeLayoutParams);
        mBackgroundRelativeLayout.setBackgroundColor(getResources().getColor(R.color.black));

        mBackgroundRelativeLayout.addView(mMainVideoView);
        mBackgroundRelativeLayout.addView(mMainProgressBar);

        mMainLayout.addView(mBackgroundRelativeLayout);


        // Horizontal container from the XML layout that receives the three slot rows built in
        // initSelectionLayout.
        mSelectionBaselayout = (LinearLayout) findViewById(R.id.selectionlayout);

        // The main player can only be created once the TextureView has a SurfaceTexture, so
        // creation and the first playback wait for this callback.
        mMainVideoView.setSurfaceTextureListener(
            new TextureView.SurfaceTextureListener()
            {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height)
                {
                    mMediaPlayer = new MediaPlayer();
                    // The listener is removed after the first callback, so a later texture never
                    // creates a second player. onRestart reuses mMainSurface instead.
                    mMainVideoView.setSurfaceTextureListener(null);
                    mMainSurface = new Surface(surfaceTexture);
                    mMediaPlayer.setSurface(mMainSurface);
                    // Starts the main stream on a worker thread.
                    initMainPlay();
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height)
                {

                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture)
                {
                    return false;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture)
                {

                }
            }
        );


        // The thread only posts back to mHandler, so initSelectionLayout runs on the main thread
        // after onCreate returns. Until then the slot lists are empty.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                mHandler.post(new Runnable() {
                    @Override
                    public void run()
                    {
                        initSelectionLayout();
                    }
                });
            }
        }).start();

        // Ad setup runs only when the AD preference is empty. instreamSetting needs
        // mBackgroundRelativeLayout, which is built above.
        if (PreferencesUtils.getPreferences(ZappingActivity.this, "AD", "").equals(""))
        {
            adSettings();
            instreamSetting();
        }
    }




	/*****************************************************************/
	/*                                                               */
	/* configuration setting                                         */
	/*                                                               */
	/*****************************************************************/

	@Override
	public void onConfigurationChanged(Configuration config)
	{
		// Rotations are handled here rather than by recreating the activity, so only the main
		// video's size and the banner's visibility change.
		super.onConfigurationChanged(config);
		switch (config.orientation)
		{
		case Configuration.ORIENTATION_PORTRAIT:
            // Brings the banner back in portrait, but only when the AD preference is empty and the
            // layout was found.
            if(PreferencesUtils.getPreferences(ZappingActivity.this,"AD","").equals(""))
            {
                if(adlayout !=null)
                {
                    adlayout.setVisibility(View.VISIBLE);
                }
            }


            // Portrait height is two thirds of the smaller creation-time dimension. For example,
            // an activity created in 1920 by 1080 landscape gets (1080 / 3) * 2 = 720 px.
            if(mDisplayWidth < mDisplayHight)
                mMainVideoViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (mDisplayWidth / SEGMENTS_PER_BUNDLE) * 2);
            else
                mMainVideoViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (mDisplayHight / SEGMENTS_PER_BUNDLE) * 2);

            break;

		case Configuration.ORIENTATION_LANDSCAPE:
            // Hides the banner in landscape under the same preference check.
            if(PreferencesUtils.getPreferences(ZappingActivity.this,"AD","").equals(""))
            {
                if(adlayout !=null)
                {
                    adlayout.setVisibility(View.INVISIBLE);
                }
            }
			mMainVideoViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			break;
		}

        // Applies whichever params the switch chose. An orientation other than portrait or
        // landscape reapplies the previous params.
        mMainVideoView.setLayoutParams(mMainVideoViewParams);

        if(PreferencesUtils.getPreferences(this,"AD","").equals(""))
        {
            // Keeps the instream ad area the same size as the main video.
            FbAdsUtil.getInstance().setInstreamParams(mMainVideoViewParams);
        }
	}

    /**************************************************************************
	/*                                                                         */
	/* OnAir 이미지를 불러오기 위한 함수                                              */
	/*                                                                         */
	/**************************************************************************/

	private ImageView initVideoParams() {

		// Builds one on-air image with the shared params and also stores it in mOnAirImg, which
		// initSelectionDrawable overwrites for each slot.
		mOnAirImg = new ImageView(this);

		mOnAirImg.setBackground(this.getResources().getDrawable(
				R.drawable.zapping_on_img));

		mOnAirImg.setAdjustViewBounds(true);

		mOnAirImg.setLayoutParams(mImgParams);
		return mOnAirImg;
	}

    /*------------------------------------------------------------------------------------------------
    /*-------------------------------------------
    Set Image layout
    ------------------------------------------
        상태 이미지(1. Starting, 2. OnAir, 3. Error)를 만들어 주어진 FrameLayout 에 넣고
    (각 segmentation마다 따로 분리해야한다!) 각각의 ArrayList 객체에 넣어둔다.
    */
    private void initSelectionDrawable(FrameLayout v)
    {

        //Starting 이미지
		mStartingImg = new ImageView(this);
		// Each slot gets three stacked status images, all starting hidden. They are appended to
		// their lists in slot order, so changeStatusImage can find them by slot index.
		mStartingImg.setAdjustViewBounds(true);
		mStartingImg.setLayoutParams(mImgParams);

        ///////MAKE ANIMATION
        mStartingImg.setBackgroundResource(R.drawable.zapping_starting_anim);
        // Get the background, which has been compiled to an AnimationDrawable object.
        mStartingAnimation = (AnimationDrawable) mStartingImg.getBackground();
        // Start the animation.
        mStartingAnimation.start();
        mStartingImg.setVisibility(View.INVISIBLE);

		v.addView(mStartingImg);
		// Position in this list equals the slot index, because initSelectionLayout calls this
		// method once per slot in order.
		mSwitchStartImgList.add(mStartingImg);

        //OnAir 이미지
		mOnAirImg = new ImageView(this);
		mOnAirImg.setBackground(this.getResources().getDrawable(R.drawable.zapping_on_img));
		mOnAirImg.setAdjustViewBounds(true);
		mOnAirImg.setLayoutParams(mImgParams);
		mOnAirImg.setVisibility(View.INVISIBLE);

		v.addView(mOnAirImg);
		// Added after the starting image, so it stacks above it within the slot.
		mSwitchOnairImgList.add(mOnAirImg);

        //Error 이미지
		mErrorImg = new ImageView(this);
		mErrorImg.setBackground(this.getResources().getDrawable(R.drawable.zapping_error));
		mErrorImg.setAdjustViewBounds(true);
		mErrorImg.setLayoutParams(mImgParams);
		mErrorImg.setVisibility(View.INVISIBLE);

		v.addView(mErrorImg);
		// Added last, so when ERROR shows both the starting and error images, the error image
		// draws on top.
		mSwitchErrorImgList.add(mErrorImg);
	}

    /*------------------------------------------------------------------------------------------------
    /*-------------------------------------------
    Set Segmentation layout
    ------------------------------------------
     각 Segment(1, 2, 3 segment 중 0, 1, 2 index)에 대한 LinearLayout 구성 한다.
     Segmentation에는 TextureView 와 ChannelName TextView 두가지가 사용된다.

     Layout의 구성은 다음과 같다.
     Parent > 하위 View
     - Segmentation(LinearLayout) > Segmentation FrameLayout + Segmentation Channel TextView
     - Segmentation(FrameLayout) > Segmentation TextureView + Cover FrameLayout + ProgressBar Background + Starting, OnAir, Error 이미지
     - ProgressBar Background(FrameLayout) > Segmentation ProgressBar

     마지막 Segment 의 LinearLayout 에는 Segment 묶음을 바꾸는 버튼을 추가한다.
    */
    private void initSelectionLayout()
    {
        // Converts 100 dp to pixels. For example, density 3.0 gives widthScale 300, so each label
        // is (300 / 2) * 4 = 600 px wide and each preview is (300 / 2) * 3 = 450 px.
        float dpVal = getResources().getDisplayMetrics().density;
        int widthScale = (int) (100 * dpVal);

        // Builds mSelectionCount slots. Index i is the same slot in every per-slot list filled
        // below.
        for (int i = 0 ; i < mSelectionCount ; i++)
        {
            mSelectionlayout = new LinearLayout(this);
            mSelectionlayout.setOrientation(LinearLayout.HORIZONTAL);
            mSelectionlayout.setOnClickListener(this);
            // The tag holds the slot index, which onClick reads back. The id is set to a channel
            // index later, in switchSectionsPlay.
            mSelectionlayout.setTag(i);

            mSelectionVideoView = new TextureView(this);

            mSelectionTitle = new TextView(this);
            mSelectionTitle.setTextSize(23.f);
            mSelectionTitle.setTypeface(null, Typeface.BOLD);
            mSelectionTitle.setTextColor(ColorStateList.valueOf(getResources().getColor(R.color.black)));
            mSelectionTitle.setGravity(Gravity.CENTER);
            mSelectionTitle.setPadding(10, 0, 10, 10);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            mSelectionlayout.setLayoutParams(params);
            mSelectionlayout.setBackgroundColor(getResources().getColor(R.color.transparent));


            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams((widthScale /2)*4, LinearLayout.LayoutParams.MATCH_PARENT);
            mSelectionTitle.setLayoutParams(titleParams);
            mSelectionTitle.setBackgroundColor(getResources().getColor(R.color.trans_red));
            // Initial label for channel i. switchSectionsPlay relabels all slots right after for
            // the bundle being shown.
            mSelectionTitle.setText(i < mChannelNameArray.length ? mChannelNameArray[i] : "");

            LinearLayout.LayoutParams videoParams = new LinearLayout.LayoutParams((widthScale /2)*3, LinearLayout.LayoutParams.MATCH_PARENT);
            mSelectionVideoView.setLayoutParams(videoParams);
            mSelectionVideoView.setBackgroundColor(getResources().getColor(R.color.black));

            // The row is attached before its children are added. Inside the row, the video frame
            // comes before the title, so the preview sits on the left.
            mSelectionBaselayout.addView(mSelectionlayout);

            FrameLayout mBaseVideoViewFramelayout = new FrameLayout(this);
            mBaseVideoViewFramelayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mBaseVideoViewFramelayout.addView(mSelectionVideoView);

            mProgressBar = new ZappingProgressBar(this);


            FrameLayout.LayoutParams mProgressBarLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            mProgressBarLayoutParams.gravity = Gravity.CENTER;

            mProgressBar.setLayoutParams(mProgressBarLayoutParams);


            // Semi-transparent cover over the preview. play() hides it only once the slot's player
            // is playing, so a slot that is still loading stays dimmed.
            mVideoCoverLayout = new FrameLayout(this);
            mVideoCoverLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            mVideoCoverLayout.setBackgroundColor(getResources().getColor(R.color.trans_black));


            // Full-slot frame holding the spinner. Its visibility doubles as the slot's loading
            // flag, which switchedPlay and onRestartPlayer test.
            mProgressBarBackgroundRelativeLayout = new FrameLayout(this);
            mProgressBarBackgroundRelativeLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mProgressBarBackgroundRelativeLayoutParams.gravity = Gravity.CENTER;
            mProgressBarBackgroundRelativeLayout.setLayoutParams(mProgressBarBackgroundRelativeLayoutParams);
            mProgressBarBackgroundRelativeLayout.addView(mProgressBar);


            mSelectionlayout.addView(mBaseVideoViewFramelayout);                    // Segment 화면
            mSelectionlayout.addView(mSelectionTitle);  // Segment 뉴스명


            // Stacking order inside the slot frame, from bottom to top: texture, cover, spinner
            // frame, then the status images added by initSelectionDrawable.
            mBaseVideoViewFramelayout.addView(mVideoCoverLayout);

            mBaseVideoViewFramelayout.addView(mProgressBarBackgroundRelativeLayout);

            // One player per slot, created now. It is bound to its Surface only when
            // initSectionPlayer's listener fires.
            mSelectionMediaPlayer = new MediaPlayer();


            // Add by index in loop order, so list position equals the tag and slot index.
            mSelectionLinearLayoutList.add(i, mSelectionlayout);
            mSelectionMediaPlayerList.add(i, mSelectionMediaPlayer);


            mSelectionFrameLayoutList.add(i, mBaseVideoViewFramelayout);
            mSelectionTextureViewList.add(i, mSelectionVideoView);
            mSelectionTextViewList.add(i, mSelectionTitle);
            mProgressBarBackgroundRelativeLayoutList.add(i, mProgressBarBackgroundRelativeLayout);
            mSelectionProgressBarList.add(i, mProgressBar);
            mVideoCoverLayoutList.add(i, mVideoCoverLayout);

            initSelectionDrawable(mBaseVideoViewFramelayout);

        }



        // Refresh button that moves the strip to the next bundle. Its id is change_btn_id, which
        // onClick checks.
        mSwitchBtn = new ImageView(this);
        mSwitchBtn.setId(change_btn_id);
        mSwitchBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_refresh));
        mSwitchBtn.setBackgroundColor(getResources().getColor(R.color.trans_gray));
        mSwitchBtn.setAdjustViewBounds(true);
        mSwitchBtn.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mSwitchBtn.setOnClickListener(this);

        // Flashes the button black at once and back to gray after 150 ms. Returning false lets the
        // click still reach onClick.
        mSwitchBtn.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(final View v, MotionEvent event)
            {

                mHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        v.setBackgroundColor(getResources().getColor(R.color.trans_gray));
                    }
                }, 150);

                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        v.setBackgroundColor(getResources().getColor(R.color.black));
                    }
                });

                return false;
            }
        });


        // After the loop mSelectionlayout refers to the last slot's row, so the button appears at
        // the end of the third row.
        mSelectionlayout.addView(mSwitchBtn);

        // Binds the slots to their surfaces and loads the starting bundle.
        initSectionPlayer(mProgressBarBackgroundRelativeLayoutList, mSelectionLinearLayoutList);

    }

    /*------------------------------------------------------------------------------------------------
    /*-------------------------------------------
    Segmentation player 초기화
    ------------------------------------------

    각 Segment 의 Cover 배경을 초기화하고, TextureView 의 Surface 가 준비되면
    해당 Segment 의 MediaPlayer 에 연결한다.
    그후 SectionPlayer initial(switchSectionsPlay)

    */
    private void initSectionPlayer(ArrayList<FrameLayout> progressLayoutList, ArrayList<LinearLayout> sectionArrayList)
    {
        // For each slot, resets the cover tint and waits for its texture before binding the slot's
        // player.
        for(int i = 0 ; i < mSelectionTextureViewList.size() ; i++)
        {

            mVideoCoverLayoutList.get(i).setBackgroundColor(getResources().getColor(R.color.trans_black));

            final int index = i;
            mSelectionTextureViewList.get(index).setSurfaceTextureListener(
                new TextureView.SurfaceTextureListener()
                {
                    @Override
                    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height)
                    {
                        // The player is looked up when the texture arrives, not when the listener
                        // is set, so it is the player in the list at that moment.
                        MediaPlayer mediaPlayer = mSelectionMediaPlayerList.get(index);
                        mSelectionTextureViewList.get(index).setSurfaceTextureListener(null);
                        Surface sur = new Surface(surfaceTexture);
                        // The Surface is saved by slot index, so onRestart can bind new players to
                        // it and onDestroy can release it. Removing the listener above makes this
                        // happen once per slot.
                        mSelectionSurfaceMap.put(index, sur);
                        mediaPlayer.setSurface(sur);

                    }

                    @Override
                    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height)
                    {

                    }

                    @Override
                    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture)
                    {
                        return false;
                    }

                    @Override
                    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture)
                    {

                    }
                }
            );

        }

        // Loads the bundle that holds the starting channel, e.g. channel 4 loads bundle 1 with
        // channels 3 to 5.
        int initBundleIndex = getCurrentBundleIndex(mCurrentChannelIndex);
        switchSectionsPlay(initBundleIndex);
    }
    /*------------------------------------------------------------------------------------------------
    /*-------------------------------------------
    PlayMainView
    ------------------------------------------

    초기에 MainPlayer 시작하는 부분에 대한 코딩

    */
	private void initMainPlay()
    {
        // Runs on a worker thread because play() calls prepare() synchronously, which waits on the
        // network.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Records the starting bundle, so the first press of the switch button moves
                    // to the bundle after it.
                    mCurrentSelectionBundleCount = getCurrentBundleIndex(mCurrentChannelIndex);

                    play(true, ZappingActivity.this, mMediaPlayer, Uri.parse(mMainUrlStr), mInitChannelName, null, mMainProgressBar);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }).start();

    }

     /*------------------------------------------------------------------------------------------------
     /*-------------------------------------------
     AssignIndexAndPlay
     ------------------------------------------

     선택된 Segment(viewTag)의 MediaPlayer 는 멈추고, 나머지 Segment 중 멈춰 있는 MediaPlayer 는
     저장해 둔 url 과 채널명으로 다시 play() 한다.
     그 후 Main Player 가 선택된 채널(viewId)의 url 을 play 하도록 한다.

      */

    private void switchedPlay(final int viewId, final int viewTag)
    {
        try
        {
            // Marks the tapped slot as starting. play()'s UI step for the main player turns every
            // slot with a visible starting image into ONAIR, which is how the tapped slot becomes
            // on-air.
            changeStatusImage(viewTag, ZappingStatus.START);

            // Shows the main spinner while the new channel loads. play() hides it again after
            // prepare() succeeds.
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    mMainProgressBar.setVisibility(View.VISIBLE);
                }
            });

            for(int i = 0 ; i<mSelectionMediaPlayerList.size() ; i++)
            {
                // The tapped slot's preview is stopped and reset, so the same stream is not
                // decoded twice while the main player takes it over.
                if (i == viewTag)
                {
                    if (mSelectionMediaPlayerList.get(i).isPlaying())
                    {
                        mSelectionMediaPlayerList.get(i).stop();
                        mSelectionMediaPlayerList.get(i).reset();
                    }
                }
                else
                {
                    // Clears status images from every other slot, including the slot that was
                    // on-air before.
                    changeStatusImage(i, ZappingStatus.NONE);

                    // Restarts any other slot that is stopped but has a channel name, typically
                    // the slot stopped on the previous tap. It uses the URL and name that
                    // switchSectionsPlay saved for that player.
                    if (!mSelectionMediaPlayerList.get(i).isPlaying() && mSelectionTextViewList.get(i).getText().length() != 0)
                    {
                        final int pIndex = i;
                        final String url = mPlayerUrlMap.get(mSelectionMediaPlayerList.get(i));
                        final String cName = mPlayerChannelNameMap.get(mSelectionMediaPlayerList.get(i));

                        // Shows the slot's spinner again. play() hides it when preparation
                        // succeeds.
                        if(mProgressBarBackgroundRelativeLayoutList.get(i).getVisibility() != View.VISIBLE && !mSelectionMediaPlayerList.get(i).isPlaying())
                        {
                            mHandler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    mProgressBarBackgroundRelativeLayoutList.get(pIndex).setVisibility(View.VISIBLE);

                                }
                            });
                        }

                        // One thread per restarted slot, because play() blocks in prepare().
                        new Thread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // reset() returns the player to the idle state, where a new data
                                // source may be set.
                                mSelectionMediaPlayerList.get(pIndex).reset();
                                play(false, ZappingActivity.this, mSelectionMediaPlayerList.get(pIndex), Uri.parse(url), cName, mProgressBarBackgroundRelativeLayoutList.get(pIndex), null);
                            }
                        }).start();
                    }
                }
            }

            // The main player is reset to idle before play() sets the new data source.
            if (mMediaPlayer.isPlaying())
            {
                mMediaPlayer.stop();
            }
            mMediaPlayer.reset();
            // viewId is the id switchSectionsPlay gave the tapped row, which is the channel index
            // of that slot.
            mCurrentChannelIndex = viewId;

            mMainUrlStr = mStreamUrlArray[viewId];

            // Runs on the caller's thread. onClick already started a worker thread for
            // switchedPlay.
            play(true, ZappingActivity.this, mMediaPlayer, Uri.parse(mMainUrlStr), mChannelNameArray[viewId], null, mMainProgressBar);

            // Reports the channel the user switched to.
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(ZappingActivity.class.getName())
                    .setAction("SwitchedChannelName => " + mChannelNameArray[viewId])
                    .setLabel(CommonUtil.getCountryName())
                    .build()
            );
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /*-------------------------------------------
     /*-------------------------------------------
     switchSectionsPlayer
     ------------------------------------------
     Segment 선택 버튼 클릭한 후에 세 화면 모두 새로운 뉴스 명으로 초기화하여야 한다.
     해당 Segment 묶음 번호로 시작 Index 를 계산하고, 그 Index 에 해당하는 Channel 명 text 와 Channel Url을 연결해준다.
     채널 목록을 넘어서는 화면은 채널명을 비우고 MediaPlayer 를 멈춘다.
     */

    private void switchSectionsPlay(int bundleIndex)
    {
        // Clears every slot's status and covers all previews, so old pictures are hidden until the
        // new channels are confirmed playing.
        int len = mSwitchStartImgList.size();
        for(int j = 0 ; j < len ; j++)
        {
            changeStatusImage(j, ZappingStatus.NONE);
            mVideoCoverLayoutList.get(j).setVisibility(View.VISIBLE);
        }

        // For example, bundle 2 covers channels 6 to 8. With 7 channels, slot 0 plays channel 6
        // and slots 1 and 2 are blanked in the else branch.
        int startIndex = bundleIndex * SEGMENTS_PER_BUNDLE;
        int endIndex = startIndex + (SEGMENTS_PER_BUNDLE - 1);

        Log.d(TAG + "startIndex", String.valueOf(startIndex));
        Log.d(TAG + "endIndex", String.valueOf(endIndex));
        for(int i = startIndex ; i <= endIndex ; i++)
        {
            Log.d(TAG + " i ", String.valueOf(i));

            if(i < mChannelNameArray.length)
            {
                // i - bundleIndex * 3 turns the channel index back into a slot index from 0 to 2.
                mVideoCoverLayoutList.get(i - bundleIndex * SEGMENTS_PER_BUNDLE).setBackgroundColor(getResources().getColor(R.color.trans_black));
                TextureView view = mSelectionTextureViewList.get(i - bundleIndex * SEGMENTS_PER_BUNDLE);

                mSelectionTextViewList.get(i - bundleIndex * SEGMENTS_PER_BUNDLE).setText(mChannelNameArray[i]);
                final FrameLayout baseProgressLayout = mProgressBarBackgroundRelativeLayoutList.get(i - bundleIndex * SEGMENTS_PER_BUNDLE);
                // The spinner frame is shown as the slot's loading flag. play() hides it once the
                // player starts.
                baseProgressLayout.setVisibility(View.VISIBLE);

                final int channelIndex = i;
                // One worker thread per slot, so the three prepare() calls run in parallel and off
                // the UI thread.
                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        MediaPlayer player = mSelectionMediaPlayerList.get(channelIndex - bundleIndex * SEGMENTS_PER_BUNDLE);
                        try
                        {
                            if (player.isPlaying())
                            {
                                player.stop();
                            }
                            player.reset();
                            // Saves URL and name keyed by this player. switchedPlay uses them to
                            // restart the slot, and play()'s delayed check compares the URL with
                            // the main stream.
                            mPlayerUrlMap.put(player, mStreamUrlArray[channelIndex]);
                            mPlayerChannelNameMap.put(player, mChannelNameArray[channelIndex]);
                            // Gives the row the channel index as its id, which onClick passes to
                            // switchedPlay as viewId.
                            mSelectionLinearLayoutList.get(channelIndex - bundleIndex * SEGMENTS_PER_BUNDLE).setId(channelIndex);
                            play(false, ZappingActivity.this, player, Uri.parse(mStreamUrlArray[channelIndex]), mChannelNameArray[channelIndex], baseProgressLayout, null);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }).start();


            }
            else
            {
                // Slots past the end of the list get an empty label and an opaque black cover, and
                // their player is stopped. The empty label also makes onClick and switchedPlay
                // skip the slot.
                mSelectionTextViewList.get(i - bundleIndex * SEGMENTS_PER_BUNDLE).setText("");
                mVideoCoverLayoutList.get(i - bundleIndex * SEGMENTS_PER_BUNDLE).setBackgroundColor(getResources().getColor(R.color.black));
                final MediaPlayer player = mSelectionMediaPlayerList.get(i - bundleIndex * SEGMENTS_PER_BUNDLE);
                try
                {
                    if (player.isPlaying())
                    {
                        player.stop();
                    }
                    player.reset();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * @param is_main 메인화면의 플레이인지 아닌지 구별하는 기준
     * @param context 현재 class 의 context
     * @param mediaPlayer 해당 채널에 대한 MediaPlayer
     * @param uri 해당 채널의 Streaming URL
     * @param channelName 해당 채널의 이름
     * @param prograssLayout Segment 화면에서 플레이 후 감출 프로그래스바 Layout
     * @param progressbar 메인 화면에서 플레이 후 감출 프로그래스바
     */
    private void play(final Boolean is_main, final Context context, final MediaPlayer mediaPlayer, final Uri uri, final String channelName, final FrameLayout prograssLayout, final ProgressBar progressbar)
    {

        // URLs containing .php are first resolved through setOtherStreamUrl, which calls play()
        // again with the URL it gets back.
        if(uri.toString().contains(".php"))
        {
            setOtherStreamUrl(channelName, is_main, context, mediaPlayer, uri, prograssLayout, progressbar);
        }
        else
        {
            // Streams that are neither HLS (m3u8) nor RTSP only trigger a warning toast, and only
            // for the main player. Playback is still attempted below.
            if(!uri.toString().contains("m3u8") && !uri.toString().contains("rtsp://"))
            {
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if(is_main == true)
                        {
                            Toast.makeText(getBaseContext(), "Sorry, " + channelName + " can't play on Surfing Mode.", Toast.LENGTH_LONG).show();
                        }
                    }
                });

            }
            try
            {

                // setDataSource and prepare() block, so callers run this on worker threads. A
                // failure here is caught at the bottom and logged, which leaves that slot's
                // spinner visible.
                mediaPlayer.setDataSource(context, uri);
                mediaPlayer.prepare();
                // start() is posted to the main thread. This post comes before the UI update
                // posted below, so the player has started by the time that update checks
                // isPlaying().
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            mediaPlayer.start();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });

                // Preview slots are muted, so only the main player is heard.
                if(is_main == false)
                    mediaPlayer.setVolume(0, 0);

                // The thread posts one UI update right away and a stream check 500 ms later.
                new Thread(
                        new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                mHandler.post(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        try
                                        {
                                            // For the main player, this hides its spinner and
                                            // promotes the slot marked START (the tapped slot) to
                                            // ONAIR with its spinner hidden.
                                            if (is_main == true)
                                            {
                                                if (progressbar != null)
                                                    progressbar.setVisibility(View.INVISIBLE);

                                                for (int i = 0; i < mSwitchStartImgList.size(); i++)
                                                {
                                                    if (mSwitchStartImgList.get(i).getVisibility() == View.VISIBLE)
                                                    {
                                                        changeStatusImage(i, ZappingStatus.ONAIR);
                                                        mProgressBarBackgroundRelativeLayoutList.get(i).setVisibility(View.INVISIBLE);
                                                    }
                                                }

                                                // With an empty AD preference, this hides the main
                                                // video and banner frame and asks FbAdsUtil to show
                                                // an instream ad sized to the screen, passing the
                                                // main player. mScreenWidth and mScreenHeight are
                                                // inherited fields.
                                                if (PreferencesUtils.getPreferences(ZappingActivity.this, "AD", "").equals(""))
                                                {
                                                    mMainVideoView.setVisibility(View.INVISIBLE);
                                                    FbAdsUtil.getInstance().setInstreamParams(mMainVideoViewParams);
                                                    if(adframe != null){
                                                        adframe.setVisibility(View.INVISIBLE);
                                                    }

                                                    FbAdsUtil.getInstance().showInstreamAd(ZappingActivity.this, mScreenWidth, mScreenHeight, mediaPlayer);
                                                }

                                            }
                                            else
                                            {
                                                // For a preview, this hides only that slot's spinner
                                                // frame, which marks it as loaded.
                                                if (prograssLayout != null)
                                                {
                                                    prograssLayout.setVisibility(View.INVISIBLE);

                                                }
                                            }


                                            // Uncovers every preview that is playing at this
                                            // moment, not only the one just prepared.
                                            for (int i = 0; i < mSelectionMediaPlayerList.size(); i++)
                                            {
                                                if (mSelectionMediaPlayerList.get(i).isPlaying())
                                                {
                                                    mVideoCoverLayoutList.get(i).setVisibility(View.INVISIBLE);

                                                }
                                            }
                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                // After 500 ms, a preview whose saved URL equals the main stream
                                // is stopped, and the slot of the current main channel is shown as
                                // ONAIR. The main player is never a key in mPlayerUrlMap, so this
                                // only affects previews.
                                mHandler.postDelayed(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        try
                                        {
                                            if (mMainUrlStr.equals(mPlayerUrlMap.get(mediaPlayer)))
                                            {
                                                if (mediaPlayer.isPlaying())
                                                {
                                                    mediaPlayer.stop();
                                                    mediaPlayer.reset();
                                                }
                                                changeStatusImage(getCurrentMediaplayerIndex(mCurrentChannelIndex), ZappingStatus.ONAIR);
                                            }
                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                }, 500);

                            }
                        }
                ).start();
            }
            catch (Exception e)
            {
                // Preparation failures end here. Nothing else resets the player or the views.
                e.printStackTrace();

                LogUtil.d("play() exception => ", e.toString());
            }
        }

    }


    private int getCurrentSelectionBundleCount(int maxSelelectionindex)
    {
        // Cycles through the bundles 0 to max. For example, with max 2 the sequence is 0, 1, 2, 0.
        boolean isEqual = (mCurrentSelectionBundleCount == maxSelelectionindex);

        if(isEqual)
        {
            mCurrentSelectionBundleCount = 0;
        }
        else
        {
            mCurrentSelectionBundleCount = mCurrentSelectionBundleCount + 1;
        }

        return mCurrentSelectionBundleCount;
    }
    /*******************************************************************************************************************************
     *
     * View.onClickListener 에 대한 Listener
     *
     * 1. segmentation 선택 버튼을 클릭 했을 때와 Segment 를 클릭 했을 때의 Action을 정의 한다.
     * 2. 만일 segmentation 된 화면 중 하나를 클릭하면 View ID값(Channel List의 Index) 와 tagView(Segmentation Index)를 가져와서
     *    main player가 해당 segmentation 화면의 플레이 url을 play 하도록 한다.
     * 3. 만일 segmentation 선택 버튼을 클릭 하면, 다음 Segment 묶음(마지막 묶음 다음에는 처음 묶음)으로 세 화면을 바꾼다.
     * 인스트림 광고가 보이는 동안에는 클릭을 무시한다.
     *
     ******************************************************************************************************************************/
	@Override
	public void onClick(View v) {

        // With an empty AD preference, clicks are ignored while an instream ad is showing.
        // Otherwise both branches behave the same.
        if(PreferencesUtils.getPreferences(this, "AD", "").equals(""))
        {
            boolean isShowingInstreamAd = FbAdsUtil.getInstance().isInStreamShowing();

            if(isShowingInstreamAd)
            {

            }
            else
            {
                // The switch button moves the strip to the next bundle and reports the press to
                // analytics.
                if (v.getId() == change_btn_id)
                {
                    switchSectionsPlay(getCurrentSelectionBundleCount(mSelectionBundleCount));

                    tracker.send(new HitBuilders.EventBuilder()
                                    .setCategory(ZappingActivity.class.getName())
                                    .setAction("Change section buttton Clicked")
                                    .setLabel(CommonUtil.getCountryName())
                                    .build()
                    );
                }
                else
                {
                    // The id gives the channel index and the tag gives the slot index. The tag is
                    // set on every slot row in initSelectionLayout.
                    int viewId = v.getId();
                    int viewTag = Integer.valueOf(v.getTag().toString());

                    try
                    {

                        // Switches only when the slot has a channel and its preview is already
                        // playing, so tapping a slot that is still loading does nothing.
                        if (mSelectionTextViewList.get(viewTag).getText().length() != 0 && mSelectionMediaPlayerList.get(viewTag).isPlaying())
                        {



                            // switchedPlay calls play() for the main player synchronously, so it
                            // must run off the UI thread.
                            new Thread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    switchedPlay(viewId, viewTag);
                                }
                            }).start();

                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        else
        {
            // Same dispatch as above, without the instream ad check.
            if (v.getId() == change_btn_id)
            {
                switchSectionsPlay(getCurrentSelectionBundleCount(mSelectionBundleCount));

                tracker.send(new HitBuilders.EventBuilder()
                                .setCategory(ZappingActivity.class.getName())
                                .setAction("Change section buttton Clicked")
                                .setLabel(CommonUtil.getCountryName())
                                .build()
                );
            }
            else
            {
                int viewId = v.getId();
                int viewTag = Integer.valueOf(v.getTag().toString());

                try
                {

                    // Same guard: the slot needs a label and a playing preview.
                    if (mSelectionTextViewList.get(viewTag).getText().length() != 0 && mSelectionMediaPlayerList.get(viewTag).isPlaying())
                    {



                        // Worker thread, for the same reason as the branch above.
                        new Thread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                switchedPlay(viewId, viewTag);
                            }
                        }).start();

                    }

                }

                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        }


	}

    private void changeStatusImage(final int index, final ZappingStatus status)
    {
        // The lists are read on the calling thread and visibility changes on the main thread.
        // index must be a slot index from 0 to 2.
        final ImageView onair = mSwitchOnairImgList.get(index);
        final ImageView starting = mSwitchStartImgList.get(index);
        final ImageView error = mSwitchErrorImgList.get(index);

        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // ONAIR and START also show the slot's cover. ERROR shows the starting and error
                // images and leaves the cover as it was. NONE hides all three images and leaves
                // the cover unchanged.
                if(status.equals(ZappingStatus.ONAIR))
                {
                    starting.setVisibility(View.INVISIBLE);
                    onair.setVisibility(View.VISIBLE);
                    error.setVisibility(View.INVISIBLE);
                    mVideoCoverLayoutList.get(index).setVisibility(View.VISIBLE);
                }
                else if(status.equals(ZappingStatus.START))
                {
                    starting.setVisibility(View.VISIBLE);
                    onair.setVisibility(View.INVISIBLE);
                    error.setVisibility(View.INVISIBLE);
                    mVideoCoverLayoutList.get(index).setVisibility(View.VISIBLE);
                }
                else if(status.equals(ZappingStatus.ERROR))
                {
                    starting.setVisibility(View.VISIBLE);
                    onair.setVisibility(View.INVISIBLE);
                    error.setVisibility(View.VISIBLE);
                }
                else if(status.equals(ZappingStatus.NONE))
                {
                    starting.setVisibility(View.INVISIBLE);
                    onair.setVisibility(View.INVISIBLE);
                    error.setVisibility(View.INVISIBLE);
                }
            }
        });

    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Records a screen view under TAG each time the activity becomes visible.
        tracker.setScreenName(TAG);
        tracker.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // onRestart 에서 새로 만든 MediaPlayer 를 release 하지 않도록 지금의 것들만 잡아둔다
        final MediaPlayer mainPlayer = mMediaPlayer;
        // The list is copied, so the background thread releases exactly these players even after
        // onRestart swaps in new ones.
        final ArrayList<MediaPlayer> selectionPlayers = new ArrayList<>(mSelectionMediaPlayerList);
        // Cleared at once, so onRestartPlayer skips the main player until onRestart creates a new
        // one.
        mMediaPlayer = null;
        // Stopping and releasing happen off the UI thread. Until onRestart replaces them, the list
        // still holds these released players.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    if(null != mainPlayer)
                    {
                        if (mainPlayer.isPlaying())
                        {
                            mainPlayer.stop();
                        }
                        mainPlayer.reset();
                        mainPlayer.release();
                    }

                    if (selectionPlayers != null)
                    {
                        if(selectionPlayers.size() != 0)
                        {
                            for (int i = 0; i < selectionPlayers.size(); i++) {
                                MediaPlayer mp = selectionPlayers.get(i);
                                if (mp.isPlaying())
                                {
                                    mp.stop();
                                }
                                mp.reset();
                                mp.release();
                            }
                        }
                    }

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     *
     * @param channelname 채널 명
     * @param is_main 메인 화면인지, segmentation 화면인지 구별짓기 위한 boolean 변수
     * @param context Zapping Class 의 Context
     * @param mediaPlayer 해당 채널의 MediaPlayer
     * @param uri .php 스트리밍 URI
     * @param baselayout 해당 채널을 플레이 한 후 사라져야할 progressbar가 포함된 Layout
     * @param progressbar 플레이 한 후 사라져야할 progressbar
     */

    private void setOtherStreamUrl(final String channelname, final Boolean is_main, final Context context, final MediaPlayer mediaPlayer, final Uri uri, final FrameLayout baselayout, final ProgressBar progressbar)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    String channel_name = channelname;

                    // Underscores are replaced with spaces in the name sent to the server. The
                    // original name is still passed on to play().
                    if(channel_name.contains("_"))
                    {
                        channel_name = channel_name.replace("_"," ");
                    }

                    // Posts the channel name to the OTHER_SURL_URL endpoint from KeyManager, and
                    // the response body is used as the stream URL.
                    String url = HttpRequestManager.post(KeyManager.OTHER_SURL_URL.toString()).send("channelname=" + channel_name).body();

                    // Calls play() again on this worker thread, so the synchronous prepare() stays
                    // off the UI thread.
                    play(is_main, context, mediaPlayer, Uri.parse(url), channelname, baselayout, progressbar);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }).start();
    }


	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra)
	{
		return false;
	}



	/**
	 * Shows a simple dialog with a title, a message and an OK button that only closes it.
	 */
	private void showAlertDialog(String title, String message) {
        new AlertDialog.Builder(this)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton("OK", null)
        .show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Dialog callback for this activity as DialogInterface.OnClickListener; it closes the
        // dialog on any button.
        dialog.cancel();
    }

    public void adSettings()
    {
        // Preloads the instream ad using the inherited screen size, before play() may call
        // showInstreamAd.
        FbAdsUtil.getInstance().loadInstreamAd(this, mScreenWidth, mScreenHeight);

        // Makes sure the main video is visible, since showing an instream ad hides it.
        if (mMainVideoView != null && mMainVideoView.getVisibility() == View.INVISIBLE)
        {
            mMainVideoView.setVisibility(View.VISIBLE);
        }

        // These ids must exist in zapping_main, because adframe is used right below without a null
        // check.
        adframe = (RelativeLayout) findViewById(R.id.adlayout_onvideoxml);
        adlayout = (LinearLayout) findViewById(R.id.adlayout);
        mRemoveAdBtn = (ImageView) findViewById(R.id.ad_removebtn);

        adframe.setVisibility(View.VISIBLE);
        // The adswitch_code1 preference is passed to AdSwitcher, which fills adframe and wires up
        // the remove button.
        String mflag = PreferencesUtils.getPreferences(ZappingActivity.this,"adswitch_code1","");

        mAdSwitcher.switchInlineNativeAds(mflag, "0", "0", this, adframe, mRemoveAdBtn, null);


       }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Resumes the banner AdView when one has been set.
        if (adView != null)
        {
            adView.resume();
        }

    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }




    /**
     * onStop 에서 release 한 MediaPlayer 들을 다시 만들고, 남아있는 Surface 에 연결하여 현재 채널과 Segment 묶음을 다시 play 한다.
     */
    @Override
    protected void onRestart()
    {
        super.onRestart();
        // Replaces each released slot player with a new one. It is bound to the Surface kept in
        // initSectionPlayer when that slot's texture had arrived.
        for (int i = 0; i < mSelectionMediaPlayerList.size(); i++)
        {
            mSelectionMediaPlayerList.set(i, new MediaPlayer());
            if (mSelectionSurfaceMap.get(i) != null)
            {
                mSelectionMediaPlayerList.get(i).setSurface(mSelectionSurfaceMap.get(i));
            }
        }

        // The main player is rebuilt only if the main texture had become available, since
        // mMainSurface is set only there.
        if (mMainSurface != null)
        {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setSurface(mMainSurface);
            // Replays the current main channel on a worker thread, because play() blocks in
            // prepare().
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    play(true, ZappingActivity.this, mMediaPlayer, Uri.parse(mMainUrlStr), mChannelNameArray[mCurrentChannelIndex], null, mMainProgressBar);
                }
            }).start();
        }

        // Reloads the current bundle. switchSectionsPlay stores the new players as keys in the URL
        // and name maps.
        if (mSelectionMediaPlayerList.size() != 0)
        {
            switchSectionsPlay(mCurrentSelectionBundleCount);
        }
    }

    public void onRestartPlayer()
    {

        try
        {
            // Restarts the main player if one exists. A player in the wrong state throws, and the
            // catch below absorbs it.
            if(mMediaPlayer != null)
            {
                mMediaPlayer.start();
            }

            for (int i = 0; i < mSelectionMediaPlayerList.size(); i++)
            {
                if (mSelectionMediaPlayerList.get(i) != null)
                {
                    // Only slots whose spinner frame is still visible, meaning not yet marked
                    // loaded, get start() called.
                    if(mProgressBarBackgroundRelativeLayoutList.get(i).getVisibility() == View.VISIBLE)
                    {
                        mSelectionMediaPlayerList.get(i).start();
                    }
                }
            }
        }
        catch (Exception e) {}

    }

    private void instreamSetting()
    {
        // Empty frame added last to the main background frame, so it sits over the main video.
        // FbAdsUtil draws the instream ad into it.
        FrameLayout instframe = new FrameLayout(getBaseContext());
        FrameLayout.LayoutParams instframeparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        instframe.setLayoutParams(instframeparams);

        mBackgroundRelativeLayout.addView(instframe);

        FbAdsUtil.getInstance().setInstreamBaseLayout(instframe);
    }


    @Override
    protected void onDestroy()
    {
        // Releases the Surfaces kept for the slots and the main video. The players themselves are
        // released in onStop.
        for (Surface surface : mSelectionSurfaceMap.values())
        {
            surface.release();
        }
        if (mMainSurface != null)
        {
            mMainSurface.release();
        }

        super.onDestroy();
    }


    @Override
    public void onBackPressed()
    {
        // Back presses are ignored while an instream ad is showing.
        if(FbAdsUtil.getInstance().isInStreamShowing())
        {

        }
        else
        {
            super.onBackPressed();
        }

    }




}
