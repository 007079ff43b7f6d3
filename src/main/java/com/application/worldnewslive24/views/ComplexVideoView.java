/*
 * Builds one tiled video player per channel inside a shared ViewGroup. addView files this view, a
 * CustomVideoView texture, a progress bar and a MediaPlayer under one string tag, in lists and
 * maps that the caller owns and that every instance shares. When the texture's surface becomes
 * available, playback starts on a worker thread. It plays the item URL directly, or, for a ".php"
 * URL, first posts the channel name to a lookup service. UI changes go through a main-thread
 * Handler. Touches drag or pinch-scale the touched tile, raise it and unmute it while muting the
 * others. destroyView removes one channel; finishMediaPlayer releases every player and finishes
 * the activity.
 */
package com.application.worldnewslive24.views;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.nfc.Tag;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.application.worldnewslive24.R;
import com.application.worldnewslive24.callback.Ycallback;
import com.application.worldnewslive24.db.Item;
import com.application.worldnewslive24.keys.KeyManager;
import com.application.worldnewslive24.net.HttpRequestManager;
import com.application.worldnewslive24.player.ComplexVideoActivity;
import com.application.worldnewslive24.util.LogUtil;
import com.application.worldnewslive24.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the black backdrop drawn behind one channel's video and as that channel's MediaPlayer
 * error listener; almost all shared state arrives through addView.
 */
public class ComplexVideoView extends View implements MediaPlayer.OnErrorListener{

	private Context mContext;
	private static final String TAG = "ComplexVideoView";
	private CustomVideoView mCustomVideoView;
	private View mComplexVideoView;
	private SurfaceTexture mSurfaceTexture;
	/**
	 * The "changed" params are rebuilt from the new bounds on each layout change, so later layout
	 * passes keep a tile where it was moved.
	 */
	private FrameLayout.LayoutParams mCustomVideoViewLayoutParams, mCustomVideoViewLayoutChangedParams, mProgressbarChangingParams;
	private FrameLayout.LayoutParams mViewGroupLayoutParams;
	private ViewGroup mViewGroup;
	private MediaPlayer mMediaPlayer;
	private int mScreenWidth;
	private int mScreenHight;
	private ComplexVideoActivity mActivity;
	private Object mTargetObj;
	private AudioManager mAudioManager;
	private SeekBar mSeekBar;
	private FrameLayout.LayoutParams mSeekBarLayoutParams;
	/**
	 * The lists and maps below belong to the caller and are shared by all instances; loops in this
	 * class walk mTaglist by index up to a map's size, so the tag list and the maps must stay the
	 * same length.
	 */
	private ArrayList<SeekBar> mSeekbarlist;
	private ArrayList<MediaPlayer> mMediaplayerlist;
	private ArrayList<CustomVideoView> mCustomVideoViewlist;
	private ArrayList<CustomProgressBar> mProgressBarlist;
	private ArrayList<View> mComplexVideoViewList;
	private ArrayList<ViewGroup> mViewGrouplist;
	private ArrayList<Boolean> misDeletinglist;
	private ArrayList<String> mTaglist;
	private int mHardVolume;
	private float mVolume;
	private CustomProgressBar mProgressBar;
	/**
	 * Each video view maps to the isDeleting value it had when it was registered (false).
	 */
	private HashMap<CustomVideoView, Boolean> misDeletingmap;
	private Boolean isDeleting = false;
	private Tag mTag;
	private HashMap<String, MediaPlayer> mMediaplayermap;
	private HashMap<String, CustomVideoView> mCustomVideoViewmap;
	private HashMap<String, CustomProgressBar> mProgressBarmap;
	private HashMap<String, View> mComplexVideoViewMap;
	private HashMap<CustomVideoView, OnTouchListener> mOnTouchListenermap;
	private HashMap<String, ViewGroup> mViewGroupwmap;
	/**
	 * The player of the tile touched last, set in bringToFront and recomputed in resumeVolume.
	 */
	private MediaPlayer mFocusedMediplayer;
	private Handler mHandler;
	private String mUrl;
	private ComplexVideoActivity.CustomAdapter  mCustomAdapter;
	private TextView mTagedtextView;
	private ImageView mStartingImg;
	private ImageView mOnAirImg;
	private ImageView mErrorImg;
	private List<Item> mItems;
	private ViewGroup mParent;
	private View mConvertView;
	private ListView mListView;
	private TextView mTitle;
	/**
	 * Passed to setAudioSessionId in playBack; nothing in this class assigns it, so it keeps
	 * Java's default of 0.
	 */
	private int mAudioSessionId;
	private int mResId;
	private int mChannelPosition;
	private ImageView mDeleteImg;

	/**
	 * Only creates the per-instance widgets; addView must be called next to register them and
	 * start playback.
	 */
	public ComplexVideoView(ComplexVideoActivity activity, Context context, int screenwidth, int screenhight ,int channelcount, List<Item> items) {
		super(context);
		init(activity, context, screenwidth, screenhight, items);		
	}
	
	private void init(ComplexVideoActivity activity, Context context, int screenwidth, int screenhight, List<Item> items){
		this.mActivity = activity;
		mHandler = new Handler();
		this.mScreenWidth = screenwidth;
		this.mScreenHight = screenhight;
		this.mItems = items;
		this.mContext = context; 
		this.mComplexVideoView = this;
		// mSimpleListener is a field initializer, so it is already assigned when the constructor
		// reaches init.
		mScaleDetector = new ScaleGestureDetector(context, mSimpleListener);
		mCustomVideoView = new CustomVideoView(mContext, screenwidth, screenhight);
		mSeekBar = new SeekBar(mContext);
		mProgressBar = new CustomProgressBar(mContext);
		mTitle = new TextView(mContext);
		mCustomVideoView.setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * Registers this instance's views and player under tag in the shared collections and shows the
	 * "starting" image. It posts the tile layout and attachment to the UI thread. Playback itself
	 * waits until the texture's surface becomes available. position must be a valid index into the
	 * items passed to the constructor.
	 */
	public void addView(final ViewGroup viewgroup, final String tag, final int channelcount, 
			ArrayList<CustomVideoView> cvvlist, ArrayList<SeekBar> sblist, ArrayList<MediaPlayer> mplist, 
			ArrayList<CustomProgressBar>  pblist, ArrayList<ViewGroup> vglist, ArrayList<String> taglist, 
			final int position, HashMap<String, MediaPlayer> mediaplayermap, 
			HashMap<String, CustomVideoView> cvvmap, HashMap<String, CustomProgressBar> pbmap, 
			HashMap<String, ViewGroup> vgmap, HashMap<CustomVideoView, OnTouchListener> touchListenerMap,  
			ArrayList<View> cvlist, HashMap<String, View> cvwmap,  
			ArrayList<Boolean> disDeletinglist, HashMap<CustomVideoView, Boolean> disDeletingmap, 
			ImageView startimg, ImageView onairimg, ImageView erroring, TextView textview, int imgId, 
			ImageView deleteimg, ListView listview, ViewGroup parent, ComplexVideoActivity.CustomAdapter adapter, View convertview){

		this.mConvertView = convertview;
		this.mCustomAdapter = adapter;
		this.mParent = parent;
		this.mListView = listview;
		this.mChannelPosition = position;
		this.mTagedtextView = textview;
		this.mResId = imgId;	
		this.mStartingImg = startimg;
		this.mDeleteImg = deleteimg;
		this.mOnAirImg = onairimg;
		this.mErrorImg = erroring;
		mStartingImg.setVisibility(View.VISIBLE);		
		mOnAirImg.setVisibility(View.GONE);
		mErrorImg.setVisibility(View.GONE);
		// Throws IndexOutOfBoundsException before anything is registered if position is outside
		// the item list.
		mUrl = mItems.get(position).url;
		this.mComplexVideoViewList = cvlist;
		this.mCustomVideoViewlist = cvvlist;
		this.mSeekbarlist = sblist;
		this.mMediaplayerlist = mplist;
		this.mProgressBarlist = pblist;
		this.mViewGrouplist = vglist;
		this.mTaglist = taglist;
		this.misDeletinglist = disDeletinglist;
		this.mMediaplayermap = mediaplayermap;
		this.mComplexVideoViewMap = cvwmap;
		this.mCustomVideoViewmap = cvvmap;
		this.mProgressBarmap = pbmap;
		this.mViewGroupwmap = vgmap;
		this.mOnTouchListenermap = touchListenerMap;
		this.misDeletingmap = disDeletingmap;
		mTitle.setText(tag);		
		this.mViewGroup = viewgroup;
		mViewGroupLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mViewGroup.setLayoutParams(mViewGroupLayoutParams);   
		// The backdrop, video view, seek bar, progress bar and group all carry the same tag, so
		// getTag() on any touched view leads back to every map entry for that channel.
		mComplexVideoView.setTag(tag);
		mCustomVideoView.setTag(tag);
		mCustomVideoView.setOnTouchListener(mOnTouchListener);
		mSeekBar.setTag(tag);
		mSeekbarlist.add(mSeekBar);
		mProgressBar.setTag(tag);
		mComplexVideoViewMap.put(mComplexVideoView.getTag().toString(), mComplexVideoView);
		mCustomVideoViewmap.put(mCustomVideoView.getTag().toString(), mCustomVideoView);
		mProgressBarmap.put(mProgressBar.getTag().toString(), mProgressBar);
		mComplexVideoViewList.add(mComplexVideoView);
		mCustomVideoViewlist.add(mCustomVideoView);
		mProgressBarlist.add(mProgressBar);
		mOnTouchListenermap.put(mCustomVideoView, mOnTouchListener);
		mCustomVideoView.setOnTouchListener(mOnTouchListenermap.get(mCustomVideoView));
		misDeletingmap.put(mCustomVideoView, isDeleting);		
		mViewGroup.setTag(tag);
		mViewGroupwmap.put(mViewGroup.getTag().toString(), viewgroup);
		mViewGrouplist.add(mViewGroup);
		mTaglist.add(tag);
		// MediaPlayer オブジェクトを作成
		mMediaPlayer = new MediaPlayer();		
		mMediaPlayer.setOnErrorListener(this);
		mMediaplayerlist.add(mMediaPlayer);
		// Keyed by the seek bar's tag, which equals tag, so later lookups by tag find this player.
		mMediaplayermap.put(mSeekBar.getTag().toString(), mMediaPlayer);
				
		// The worker thread only posts; the block runs on the thread whose looper the Handler from
		// init was bound to, the thread that built this view.
		new Thread(new Runnable() {

			@Override
			public void run() {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						//show CustomVideoView
						mCustomVideoView.setCustomVideoViewLayoutParams(channelcount, mScreenWidth, mScreenHight, mCustomVideoViewlist, mProgressBarlist, mCustomVideoViewmap, mProgressBarmap, mTaglist, mComplexVideoViewList, mComplexVideoViewMap, 0);							
						// Added in this order so the backdrop is drawn first, the video above it
						// and the progress bar on top.
						mViewGroup.addView(mComplexVideoView);
						mViewGroup.addView(mCustomVideoView);						
						mViewGroup.addView(mProgressBar);		
						mProgressBar.setVisibility(View.VISIBLE);	
						mComplexVideoView.setBackgroundColor(getResources().getColor(R.color.black));
						// Counted only once the views are attached; destroyView decrements the
						// same counter.
						mActivity.mChannelCount ++;
					}
				});
			}			
		}).start();
		
		// Keeps each tile's layout params in step with where the layout system last placed it, so
		// a later requestLayout does not snap the tile back.
		mCustomVideoViewmap.get(tag).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				LogUtil.d("onLayoutChange:old", v.getTag().toString() + " => "
						+ String.valueOf(oldLeft) + " "
						+ String.valueOf(oldTop) + " "
						+ String.valueOf(oldRight) + " "
						+ String.valueOf(oldBottom));

				LogUtil.d("onLayoutChange    ", "    " + v.getTag().toString() + " => "
						+ String.valueOf(left) + " " + String.valueOf(top) + " "
						+ String.valueOf(right) + " " + String.valueOf(bottom));
				
				LogUtil.d("onLayoutChangeTag : ", "Tag =               " + v.getTag().toString());
				
				if (left == oldLeft) {
					LogUtil.d("", "");
				}
				try {
					// A missing player for this tag throws NullPointerException, which the catch
					// below swallows.
					if((mMediaplayermap.get(v.getTag().toString())).isPlaying()){
						if (mRectParamsmap != null) {
							mRectParamsmap.clear();
						}
						// While playing, saved rectangles are discarded before setmovingLayout
						// reads them.
						mCustomVideoViewLayoutChangedParams = new FrameLayout.LayoutParams(right - left, bottom - top);
						mCustomVideoViewLayoutChangedParams.leftMargin = left;
						mCustomVideoViewLayoutChangedParams.topMargin = top;	
						(mComplexVideoViewMap.get(v.getTag().toString())).
						setLayoutParams(mCustomVideoViewLayoutChangedParams);	
						(mCustomVideoViewmap.get(v.getTag().toString())).
						setLayoutParams(mCustomVideoViewLayoutChangedParams);	

						//移動されたとき、すべてのプレイヤーのレイアウトを変更
						setmovingLayout(v.getTag().toString());
					}else if(mProgressBarmap.get(v.getTag().toString()).getVisibility() == View.VISIBLE){
						mCustomVideoViewLayoutChangedParams = new FrameLayout.LayoutParams(right - left, bottom - top);
						mCustomVideoViewLayoutChangedParams.leftMargin = left;
						mCustomVideoViewLayoutChangedParams.topMargin = top;
						
						mProgressbarChangingParams = new FrameLayout.LayoutParams(right - left, bottom - top);
						// Centres the bar on the tile less 50 px: for a tile 400 wide at left 100,
						// leftMargin is 400 / 2 + 100 - 50 = 250.
						mProgressbarChangingParams.leftMargin = (mComplexVideoViewMap.get(v.getTag().toString())).
								getWidth() / 2 + left - 50;
						mProgressbarChangingParams.topMargin = (mComplexVideoViewMap.get(v.getTag().toString())).
								getHeight() / 2 + top - 50;
						
						(mComplexVideoViewMap.get(v.getTag().toString())).
						setLayoutParams(mCustomVideoViewLayoutChangedParams);	
						(mCustomVideoViewmap.get(v.getTag().toString())).
						setLayoutParams(mCustomVideoViewLayoutChangedParams);	
						(mProgressBarmap.get(v.getTag().toString())).
						setLayoutParams(mProgressbarChangingParams);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});	
		
		
		// Playback can start only once the TextureView has a SurfaceTexture, so it is kicked off
		// from this callback.
		mCustomVideoViewmap.get(tag).setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {

			@Override
			public void onSurfaceTextureUpdated(SurfaceTexture surface) {

			}

			@Override
			public void onSurfaceTextureSizeChanged(SurfaceTexture surface,
					int width, int height) {

			}

			@Override
			public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {

				return false;
			}

			@Override
			public void onSurfaceTextureAvailable(SurfaceTexture surface,
					int width, int height) {
				mSurfaceTexture = surface;
				// Unregistered at once so that a later surface callback cannot start a second
				// playback for this tag.
				mCustomVideoViewmap.get(tag).setSurfaceTextureListener(null);				

				// prepare() blocks, so playback is started on its own thread, not on the UI
				// thread.
				if (!(mMediaplayermap.get(tag)).isPlaying()) {
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							// A ".php" URL is first resolved through setOtherStreamUrl, which then
							// calls playBack with the returned URL; every other URL, stream
							// playlist, rtsp or not, goes straight to playBack.
							if (mUrl.contains(".php")) {
								setOtherStreamUrl(mItems.get(position).channelname, tag);
							}else if (mUrl.contains("m3u8") || mUrl.contains("rtsp://")) {
								playBack(mUrl, tag, mSurfaceTexture);
							}
							else {
								playBack(mUrl, tag, mSurfaceTexture);
							}		
						}
					}).start();
				}					
			}
		});
	}

	/**
	 * Tag to [left, top, right, bottom] of every other tile, captured when a tile is raised so
	 * those tiles can be put back where they were.
	 */
	private HashMap<String, ArrayList<Integer>> mRectParamsmap = new HashMap<String, ArrayList<Integer>>();
	private ArrayList<Integer> mRectParams;	
	/**
	 * Snapshots the current bounds of every tile except tag into mRectParamsmap.
	 */
	private void setRectparams(String tag) {
		for (int i = 0; i < mCustomVideoViewmap.size(); i++) {			
			if(!mTaglist.get(i).equals(tag)){
				mRectParams = new ArrayList<Integer>();
				mRectParams.add(mCustomVideoViewmap.get(mTaglist.get(i)).getLeft());
				mRectParams.add(mCustomVideoViewmap.get(mTaglist.get(i)).getTop());
				mRectParams.add(mCustomVideoViewmap.get(mTaglist.get(i)).getRight());
				mRectParams.add(mCustomVideoViewmap.get(mTaglist.get(i)).getBottom());
				mRectParamsmap.put(mTaglist.get(i), mRectParams);					
			}
		}
	}

	/**
	 * Re-applies the saved bounds to the backdrop and video view of every tile except tag; tiles
	 * without a snapshot are left alone.
	 */
	private void setmovingLayout(String tag) {
		for (int i = 0; i < mCustomVideoViewmap.size(); i++) {			
			if(!mTaglist.get(i).equals(tag)){
				ArrayList<Integer> rect = mRectParamsmap.get(mTaglist.get(i));
				if (rect != null) {
					mComplexVideoViewMap.get(mTaglist.get(i)).layout(rect.get(0),rect.get(1), rect.get(2), rect.get(3));
					mCustomVideoViewmap.get(mTaglist.get(i)).layout(rect.get(0),rect.get(1), rect.get(2), rect.get(3));			
				}
			}
		}
	}	

	/**
	 * Runs on a worker thread and binds the tag's player to the texture surface, then prepares it
	 * synchronously. On success it posts start and volume setup, hides the progress bar, marks the
	 * row "onair" and rebuilds it. Any exception leads to the error path. onYError passes a null
	 * tag, so the first map lookup yields null and the call lands straight in that error path.
	 */
	@SuppressLint("NewApi")
	private void playBack(String url, final String tag, SurfaceTexture st) {
		// First assignment of mAudioManager; setSeekBar, setFrontPlayerVolume and resumeVolume
		// read it.
		mAudioManager = (AudioManager)mActivity.getSystemService(Context.AUDIO_SERVICE);
		try {	
			mMediaplayermap.get(tag).setAudioSessionId(mAudioSessionId);
			setSeekBar(mSeekBar.getTag().toString(), mSeekBar, mViewGroup);		    
			// Wraps the texture in a Surface so the player draws into this tile's TextureView.
			Surface s = new Surface(st);
			mMediaplayermap.get(tag).setSurface(s);
			mMediaplayermap.get(tag).setDataSource(mActivity.getBaseContext(), Uri.parse(url));			
			mMediaplayermap.get(tag).prepare();
			Thread.sleep(200);	
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					try {
						// start and the volume calls run on the UI thread, after prepare() has
						// returned on the worker thread.
						mMediaplayermap.get(tag).start();
						setFrontPlayerVolume(mMediaplayermap.get(tag), tag);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							mProgressBar.setVisibility(View.GONE);
							// Per-row state is stored under the row position as a string: "onair"
							// here, "error" in the failure path and onError, and "none" after
							// destroyView.
							PreferencesUtils.setPreferences(mContext, String.valueOf(mChannelPosition), "onair");
							// Calls the adapter's getView with the stored row view so that row is
							// rebuilt after the state change.
							mCustomAdapter.getView(mChannelPosition, mConvertView, mParent);
						}
					});					
				}
			}).start();					
		} catch (Exception e) {					
			// Errors are reported only for a row that is still checked in the list.
			if (mListView.isItemChecked(mChannelPosition)) {
				PreferencesUtils.setPreferences(mContext, String.valueOf(mChannelPosition), "error");
				e.printStackTrace();	
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						mHandler.post(new Runnable() {
							
							@Override
							public void run() {
								// The tile is hidden only while the delete image is gone.
								if (mDeleteImg.getVisibility() == View.GONE) {
									mCustomAdapter.getView(mChannelPosition, mConvertView, mParent);
									mCustomVideoView.setVisibility(View.GONE);
									mComplexVideoView.setVisibility(View.GONE);
									mProgressBar.setVisibility(View.GONE);
								}								
							}
						});						
					}
				}).start();				
			}
		}		  
	}	

	/**
	 * Looks up the video view by the touched view's tag, then scans the list for that same object,
	 * returning it or null. A view whose tag is null or unregistered throws NullPointerException.
	 */
	public CustomVideoView getTargetCustomVideoView(View v){
		Object tag = v.getTag();
		CustomVideoView target = null;
		for (int i = 0; i < mCustomVideoViewlist.size(); i++){
			if(mCustomVideoViewmap.get(tag.toString()).equals(mCustomVideoViewlist.get(i))){
				target = mCustomVideoViewlist.get(i);
			}
		}							
		return target;
	}

	/**
	 * Same lookup as getTargetCustomVideoView, for the channel's progress bar.
	 */
	public CustomProgressBar getTargetProgressBar(View v){
		Object tag = v.getTag();
		CustomProgressBar target = null;
		for (int i = 0; i < mProgressBarlist.size(); i++){
			if(mProgressBarmap.get(tag.toString()).equals(mProgressBarlist.get(i))){
				target = mProgressBarlist.get(i);
			}
		}							
		return target;
	}

	/**
	 * Same lookup again, for the channel's ViewGroup.
	 */
	public ViewGroup getTargetViewGroup(View v){
		Object tag = v.getTag();
		ViewGroup target = null;
		for (int i = 0; i < mViewGrouplist.size(); i++){
			if(mViewGroupwmap.get(tag.toString()).equals(mViewGrouplist.get(i))){
				target = mViewGrouplist.get(i);
			}
		}							
		return target;
	}

	/**
	 * Pinch focus position accumulated across moves; nothing else in this class reads mPosX or
	 * mPosY.
	 */
	private float mPosX;
	private float mPosY;
	private float mLastGestureX;
	private float mLastGestureY;
	private float mLastTouchX;
	private float mLastTouchY;
	/**
	 * Gesture state: NONE, DRAG after the first finger goes down, ZOOM after a second finger goes
	 * down.
	 */
	int mode = NONE;
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	protected float scalePrev = 1.0f, spanPrev = 0;

	private static final int INVALID_POINTER_ID = -1;	

	private int mActivePointerId = INVALID_POINTER_ID;

	/**
	 * Each instance installs this listener only on its own video view, so the view argument is
	 * always mCustomVideoView.
	 */
	private OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {			

			// The detector sees every event first, so isInProgress() below reflects the current
			// event.
			mScaleDetector.onTouchEvent(motionEvent);

			// Runs on every event, including each move; the TOPVIEW check inside keeps it from
			// re-raising a tile that is already on top.
			bringToFront(view);

			final int action = motionEvent.getAction();
			final float gX, gY, gdx, gdy;			

			switch (action & MotionEvent.ACTION_MASK) {
			// Records the touch point relative to the view as the drag anchor.
			case MotionEvent.ACTION_DOWN: { // タッチ開始
				mode = DRAG;
				if (!mScaleDetector.isInProgress()) {

					final float x = motionEvent.getX();
					final float y = motionEvent.getY();

					mLastTouchX = x;
					mLastTouchY = y;
					mActivePointerId = motionEvent.getPointerId(0);
				}			
				break;
			}
			case MotionEvent.ACTION_MOVE: { // スワイプ開始 

				try {
					// The focus delta is accumulated even during a plain drag.
					gX = mScaleDetector.getFocusX();
					gY = mScaleDetector.getFocusY();
					gdx = gX - mLastGestureX;
					gdy = gY - mLastGestureY;
					mPosX += gdx;
					mPosY += gdy;
					mLastGestureX = gX;
					mLastGestureY = gY;					

					//Touch
					if ((!mScaleDetector.isInProgress())) {
						LogUtil.d("", "");

						if (mode != ZOOM) {

							// mLastTouchX stays at the down position. getX is relative to the
							// view, which moves with the finger. If the finger went down at x 50
							// and moves 30 px right, getX is 80 and left grows from 100 to 130.
							// After relayout getX reads 50 again, so the next step is 0.
							mMoveViewx = mCustomVideoView.getLeft() + (int) (motionEvent.getX() - mLastTouchX);
							mMoveViewy = mCustomVideoView.getTop() + (int) (motionEvent.getY() - mLastTouchY);
							// Layout is posted so it runs after this touch event has been handled.
							mCustomVideoView.post(new Runnable() {

								@Override
								public void run() {
									mCustomVideoView.layout(mMoveViewx, mMoveViewy,
											mMoveViewx + mCustomVideoView.getWidth(), mMoveViewy + mCustomVideoView.getHeight());
									mComplexVideoView.layout(mMoveViewx, mMoveViewy,
											mMoveViewx + mCustomVideoView.getWidth(), mMoveViewy + mCustomVideoView.getHeight());
								}
							});	

							// While the stream is still loading, the backdrop and progress bar are
							// dragged with the video.
							if (mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE) {
								mComplexVideoView.post(new Runnable() {

									@Override
									public void run() {
										mComplexVideoView.layout(mMoveViewx, mMoveViewy,
												mMoveViewx + mCustomVideoView.getWidth(), mMoveViewy + mCustomVideoView.getHeight());
									}
								});	
								mComplexVideoView.invalidate();
								mMoveProgressBarX = mProgressBar.getLeft() + (int) (motionEvent.getX() - mLastTouchX);
								mMoveProgressBarY = mProgressBar.getTop() + (int) (motionEvent.getY() - mLastTouchY);
								mProgressBar.post(new Runnable() {

									@Override
									public void run() {
										mProgressBar.layout(mMoveProgressBarX, mMoveProgressBarY,
												mMoveProgressBarX + mProgressBar.getWidth(), mMoveProgressBarY + mProgressBar.getHeight());										
									}
								});
								mProgressBar.invalidate();
							}							
						}

						mCustomVideoView.invalidate();
						invalidate();
					}else {		

						// True only when both fingers lie strictly inside the view's width and
						// height, since left + getX < right means getX < width.
						if((mCustomVideoView.getLeft() + motionEvent.getX(0)) < mCustomVideoView.getRight() && 
								(mCustomVideoView.getLeft() + motionEvent.getX(1)) < mCustomVideoView.getRight() && 
								(mCustomVideoView.getLeft() + motionEvent.getX(0)) > mCustomVideoView.getLeft() && 
								(mCustomVideoView.getLeft() + motionEvent.getX(1)) > mCustomVideoView.getLeft() &&
								(mCustomVideoView.getTop()+ motionEvent.getY(0)) < mCustomVideoView.getBottom() && 
								(mCustomVideoView.getTop() + motionEvent.getY(1)) < mCustomVideoView.getBottom() && 
								(mCustomVideoView.getTop() + motionEvent.getY(0)) > mCustomVideoView.getTop() && 
								(mCustomVideoView.getTop() + motionEvent.getY(1)) > mCustomVideoView.getTop()) {

							// All four edges are shifted by the first finger's offset and then
							// multiplied by mScaleFactor, so the origin moves too. Left 100 and
							// right 500 at factor 1.5 become 150 and 750, and the width becomes
							// 600.
							final int left = mCustomVideoView.getLeft() + (int) (motionEvent.getX(0) - mLastTouchX);									
							final int top = mCustomVideoView.getTop() + (int) (motionEvent.getY(0) - mLastTouchY);										
							final int right = mCustomVideoView.getRight() + (int) (motionEvent.getX(0) - mLastTouchX);										
							final int bottom = mCustomVideoView.getBottom() + (int) (motionEvent.getY(0) - mLastTouchY);

							mCustomVideoView.post(new Runnable() {

								@Override
								public void run() {
									mCustomVideoView.layout((int) (left * mScaleFactor), (int) (top * mScaleFactor), (int) (right * mScaleFactor), (int) (bottom * mScaleFactor));
								}
							});

							if (mProgressBar != null && mProgressBar.getVisibility() == View.VISIBLE) {

								final int scaleProgressBarLeft = mProgressBar.getLeft() + (int) (motionEvent.getX(0) - mLastTouchX);									
								final int scaleProgressBarTop = mProgressBar.getTop() + (int) (motionEvent.getY(0) - mLastTouchY);										
								final int scaleProgressBarRight = mProgressBar.getRight() + (int) (motionEvent.getX(0) - mLastTouchX);										
								final int scaleProgressBarBottom = mProgressBar.getBottom() + (int) (motionEvent.getY(0) - mLastTouchY);

								mComplexVideoView.post(new Runnable() {

									@Override
									public void run() {
										mComplexVideoView.layout((int) (left * mScaleFactor), (int) (top * mScaleFactor), (int) (right * mScaleFactor), (int) (bottom * mScaleFactor));
									}
								});	
								mComplexVideoView.invalidate();
								mProgressBar.post(new Runnable() {

									@Override
									public void run() {
										mProgressBar.layout((int) (scaleProgressBarLeft * mScaleFactor), (int) (scaleProgressBarTop * mScaleFactor), 
												(int) ((scaleProgressBarRight) * mScaleFactor), (int) ((scaleProgressBarBottom ) * mScaleFactor));
									}
								});
								// Keeps the loading indicator above the rescaled video.
								mProgressBar.bringToFront();
								mProgressBar.invalidate();
							}							
							mCustomVideoView.invalidate();
							invalidate();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}		                            
				break;
			}
			case MotionEvent.ACTION_UP: {// タップでもスワイプでもない、はなし 
				mActivePointerId = INVALID_POINTER_ID;
				break;
			}			
			// Stores the pinch focus as the base for focus deltas in ACTION_MOVE.
			case MotionEvent.ACTION_POINTER_DOWN: {
				mode = ZOOM;
				if (mScaleDetector.isInProgress()) {					
					final float gx = mScaleDetector.getFocusX();
					final float gy = mScaleDetector.getFocusY();
					mLastGestureX = gx;
					mLastGestureY = gy;
				}

				break;
			}			
			// Moves the drag anchor to a finger still down so the next move does not jump.
			case MotionEvent.ACTION_POINTER_UP: {
				mode = NONE;
				// Decodes which pointer lifted: for action 0x0106 (ACTION_POINTER_UP = 6), the
				// index is (0x0106 & 0xff00) >> 8 = 1.
				final int pointerIndex = (motionEvent.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				final int pointerId = motionEvent.getPointerId(pointerIndex);
				if (pointerId == mActivePointerId) {
					// If the active finger lifted, the other of the first two becomes active:
					// index 0 becomes 1, anything else becomes 0.
					final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
					mLastTouchX = motionEvent.getX(newPointerIndex);
					mLastTouchY = motionEvent.getY(newPointerIndex);
					mActivePointerId = motionEvent.getPointerId(newPointerIndex);
				} else {
					final int tempPointerIndex = motionEvent.findPointerIndex(mActivePointerId);
					mLastTouchX = motionEvent.getX(tempPointerIndex);
					mLastTouchY = motionEvent.getY(tempPointerIndex);
				}
				break;
			}
			case MotionEvent.ACTION_CANCEL: {
				mActivePointerId = INVALID_POINTER_ID;
				break;
			}
			}
			// Consumes every event so this view keeps receiving the rest of the gesture.
			return true;
		}		 
	};	

	private int mMoveViewx = 0;
	private int mMoveViewy = 0;
	private int mMoveProgressBarX = 0;
	private int mMoveProgressBarY = 0;
	private ScaleGestureDetector mScaleDetector;
	private float mScaleFactor = 1.0f;

	/**
	 * getScaleFactor() is the ratio of the current to the previous finger span for one event, so
	 * mScaleFactor is not cumulative. Going from 200 to 220 px gives 1.1, and the value is clamped
	 * to 0.1–2.0.
	 */
	private ScaleGestureDetector.SimpleOnScaleGestureListener mSimpleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
		
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			
			mScaleFactor = detector.getScaleFactor();				
					
			// Don't let the object get too small or too large.
			mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 2.0f));
			invalidate();
			
			return true;
		}
	};

	/**
	 * bringToFront
	 * ビデオを移動したときのフォーカスのあるプレイヤーのみをトップビューにします。  
	 * @param v touched view
	 */
	
	private void bringToFront(final View v) {
		// On a worker thread this records the touched tag under "mTargetObj", gives that player
		// mVolume and mutes every other player. On the UI thread it raises the tile. Before
		// raising, it saves the other tiles' bounds and restores them afterwards, because
		// bringToFront re-lays out the parent.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					mTargetObj = null;
					mTargetObj = v.getTag();
					PreferencesUtils.setPreferences(mActivity, "mTargetObj", mTargetObj.toString());
					mFocusedMediplayer = null;
					mFocusedMediplayer = mMediaplayermap.get(mTargetObj.toString());	
					// A volume of 0, whether never set or slid to zero, is replaced with 0.5 so
					// the focused player is audible.
					if (mVolume == 0) {
						mVolume = 0.5f;
					}
					//移動したとき、volumeを設定する。
					mMediaplayermap.get(mTargetObj.toString()).setVolume(mVolume, mVolume);
					// 他のプレイヤーをミュートする。
					for (int i = 0; i < mMediaplayermap.size(); i++) {
						if(!mMediaplayermap.get(mTargetObj.toString()).equals(mMediaplayermap.get(mTaglist.get(i)))){								
							mMediaplayermap.get(mTaglist.get(i)).setVolume(0.0f, 0.0f);
						}
					}

					mHandler.post(new Runnable() {

						@Override
						public void run() {
							if (mContext != null && mTargetObj != null) {		
								try {
									// Raising happens only when the stored "TOPVIEW" tag is empty
									// or differs from this tag, so repeated move events on the top
									// tile skip it.
									if (PreferencesUtils.getPreferences(mContext, "TOPVIEW", "").equals("") || 
											!mTargetObj.toString().equals(PreferencesUtils.getPreferences(mContext, "TOPVIEW", ""))){
										setRectparams(mTargetObj.toString());
										mCustomVideoViewmap.get(mTargetObj.toString()).bringToFront();
										PreferencesUtils.setPreferences(mContext, "TOPVIEW", mTargetObj.toString());
										setmovingLayout(mTargetObj.toString());
									}
								} catch (Exception e) {

								}
							}		
						}
					});							
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}		

	/*********************************************************************************************
	 * resumeVolume
	 * フォーカスのある再生プレイヤーのVolumeを設定します。 
	 */

	public void resumeVolume(final int channelCount){		
		// Mutes all but the focused player, then sets the focused player to the larger of mVolume
		// and the device ratio. With the stream at 6 of 15, currentvolume is 0.4; with mVolume 0.5
		// the player gets 0.5. If mVolume was 0, the first branch sets it to 0.5 and the second
		// then runs too. mAudioManager must already be set by playBack.
		new Thread(new Runnable() {

			@Override
			public void run() {
				mFocusedMediplayer = null;
				if (mTargetObj != null) {	
					// The tag is read back from preferences; mTargetObj only shows that some tile
					// has been touched.
					mFocusedMediplayer = mMediaplayermap.get(PreferencesUtils.getPreferences(mActivity, "mTargetObj", ""));
				}
				for (int i = 0; i < mMediaplayermap.size(); i++) {					
					if(mFocusedMediplayer != null && !mMediaplayermap.get(mTaglist.get(i)).equals(mFocusedMediplayer)){						
						mMediaplayermap.get(mTaglist.get(i)).setVolume(0.0f, 0.0f);
					}
				}	
				
				float currentvolume = (float) mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);	
				try {
					if((mFocusedMediplayer != null) && (mVolume == 0 || currentvolume == 0)){
						mVolume = 0.5f;
						mFocusedMediplayer.setVolume(mVolume, mVolume);					
					}
					if((mFocusedMediplayer != null) && ((mVolume != 0) || (currentvolume != 0))){
						mFocusedMediplayer.setVolume(0f, 0f);
						
						if (mVolume < currentvolume) {
							mFocusedMediplayer.setVolume(currentvolume, currentvolume);
						}else {
							mFocusedMediplayer.setVolume(mVolume, mVolume);
						}
					}
					// With no focused player, this instance's own player gets the default volume.
					if((mFocusedMediplayer == null) && (mVolume == 0 || currentvolume == 0)){
						mVolume = 0.5f;
						mMediaPlayer.setVolume(mVolume, mVolume);					
					}
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}
		}).start();
	}	

	/*********************************************************************************************
	 * finishMediaPlayer
	 * 	プレイヤーをすべて停止します。 
	 * 	@ require 
	 * 		ProgressDialog  mProgressDialog = プログレスダイアログ
	 * 		Handler			handler			= UIスレッドのハンドラ ...。 
	 */

	public void finishMediaPlayer(ProgressDialog mProgressDialog, Handler handler){		
		// Stops, resets and releases every player reached through mTaglist. It then clears the
		// shared maps, which every instance holding them sees, and drops this instance's
		// references to them.
		try {	
			for (int i = 0; i < mMediaplayermap.size(); i++) {
				mMediaplayermap.get(mTaglist.get(i)).setVolume(0, 0);		
				if (mMediaplayermap.get(mTaglist.get(i)).isPlaying()) {
					mMediaplayermap.get(mTaglist.get(i)).stop();
				}
				mMediaplayermap.get(mTaglist.get(i)).reset();
				mMediaplayermap.get(mTaglist.get(i)).release();										
			}
			mMediaplayermap.clear();
			mProgressBarmap.clear();
			mMediaplayermap.clear();
			mCustomVideoViewmap.clear();
			mComplexVideoViewMap.clear();
			mViewGroupwmap.clear();
			mProgressBarmap = null;
			mMediaplayermap = null;
			mCustomVideoViewmap = null;
			mComplexVideoViewMap = null;
			mViewGroupwmap = null;
		} catch (Exception e) {
			e.printStackTrace();
		}					
		// This instance's own player, which is also in the shared map, is handled again here.
		if(mMediaPlayer != null){
			try {
				if(mMediaPlayer.isPlaying()){					
					mMediaPlayer.stop();
					mMediaPlayer.reset();
					mMediaPlayer.release();
				}									
			} catch (Exception e) {
				e.printStackTrace();
			}		
			mMediaPlayer = null;
		}
		
		// View removal and dialog dismissal run on the given handler's thread; finish() below is
		// called before that block runs.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				mViewGroup.removeAllViews();
				mProgressDialog.cancel();
			}
		});	
		mActivity.finish(); 		
	}	

	/**
	 * Carries the lookup result from setOtherStreamUrl into playBack; both callbacks run on the
	 * lookup thread.
	 */
	private Ycallback ycallback = new Ycallback() {
		
		@Override
		public void onYStart() {
			
		}
		
		@Override
		public void onYComplete(String newurl, String tag) {
			playBack(newurl, tag, mSurfaceTexture);
		}
		
		@Override
		public void onYError() {
			// With a null tag, playBack goes directly to its error handling.
			playBack("", null, mSurfaceTexture);			
		}
	};


	/**
	 * Installs the volume slider for tag's player and hides it; mAudioManager must already be set.
	 */
	private void setSeekBar(final String tag, final SeekBar seekbar, ViewGroup viewgroup) {

		mHardVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		// The range is 0–100, but the initial progress is the raw stream index, so a stream index
		// of 7 shows as 7 of 100.
		seekbar.setMax(100);

		seekbar.setProgress(mHardVolume);

		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Maps progress to a 0–1 gain: progress 40 gives 0.4, which is applied to tag's
				// player and kept in mVolume for bringToFront and resumeVolume.
				mVolume = 0.01f*progress;
				(mMediaplayermap.get(tag)).setVolume(mVolume, mVolume);
			}
		});

		// playBack calls this from a worker thread, so the visibility change is sent to the UI
		// thread.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				seekbar.setVisibility(View.INVISIBLE);
			}
		});
	} 

	/*********************************************************************************************
	 * destroyView
	 * 	CustomVideoViewおよびViewGroupを削除します
	 */

	public void destroyView(
			final ViewGroup viewgroup, final String tag, 
			final int channelcount, ArrayList<CustomVideoView> cvvlist, 
			ArrayList<SeekBar> sblist, ArrayList<MediaPlayer> mplist, 
			ArrayList<CustomProgressBar>  pblist, ArrayList<ViewGroup> vglist, 
			ArrayList<String> taglist, 
			final int position, final HashMap<String, MediaPlayer> mMediaplayermap, 
			final HashMap<String, CustomVideoView> mCustomVideoViewmap, 
			final HashMap<String, CustomProgressBar> mProgressBarmap, 
			final HashMap<String, ViewGroup> mViewGroupwmap,
			final HashMap<CustomVideoView, OnTouchListener> mOnTouchListenermap,  
			final ArrayList<View> mComplexVideoViewList, 
			final HashMap<String, View> mComplexVideoViewMap, 
			final ArrayList<Boolean> disDeletinglist, 
			final HashMap<CustomVideoView, Boolean> disDeletingmap, 
			ImageView deleteimage, final View convertView, 
			TextView tagedtextView, int imgId, ImageView erroring, 
			ImageView startimg, ImageView onairimg){	
		// Releases tag's player, then on the UI thread detaches its three views, drops its map
		// entries and tag, rebuilds the row, decrements the channel count, stores "none" and
		// re-lays out the remaining tiles. The map parameters shadow the fields of the same names,
		// while mTaglist and the view lists inside are fields. The list arguments are not changed
		// here.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// destroyMediaplayer starts its own thread, so the release can finish after the UI
				// block below has run.
				destroyMediaplayer(mMediaplayermap, tag);
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						LogUtil.d(String.valueOf(tag));
						// Nothing is removed unless every lookup for tag succeeds.
						if (mViewGroupwmap.get(tag) != null &&
								mProgressBarmap.get(tag) != null &&
								mCustomVideoViewmap.get(tag) != null &&
								mProgressBarmap.get(tag) != null &&
								mComplexVideoViewMap.get(tag) != null) {
							try {
								(mViewGroupwmap.get(tag)).removeView(mProgressBarmap.get(tag));
								(mViewGroupwmap.get(tag)).removeView(mCustomVideoViewmap.get(tag));
								(mViewGroupwmap.get(tag)).removeView(mComplexVideoViewMap.get(tag));
								mComplexVideoViewMap.remove(tag);
								mCustomVideoViewmap.remove(tag);
								mProgressBarmap.remove(tag);
								mViewGroupwmap.remove(tag);		
								// A String argument picks List.remove(Object), which removes the
								// first entry equal to tag.
								taglist.remove(tag);	
								LogUtil.d("Randamcount", "taglist = " + taglist.toString());									
								mCustomAdapter.getView(position, mConvertView, mParent);
								mActivity.mChannelCount--;
								convertView.setFocusable(false);								
								PreferencesUtils.setPreferences(mContext, String.valueOf(position), "none");								
								mCustomVideoView.setCustomVideoViewLayoutParams(mActivity.mChannelCount, mScreenWidth, mScreenHight, mCustomVideoViewlist, mProgressBarlist, mCustomVideoViewmap, mProgressBarmap, mTaglist, mComplexVideoViewList, mComplexVideoViewMap, 1);
							} catch (Exception e) {
							}							
						}							
					}
				});


			}
		}).start();
	}

	/**
	 * Stops, resets and releases tag's player on a worker thread; the entry is removed from the
	 * map even if one of those calls throws.
	 */
	public void destroyMediaplayer(final HashMap<String, MediaPlayer> mMediaplayermap, final String tag) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if(mMediaplayermap.get(tag) != null){
					try {					
						(mMediaplayermap.get(tag)).stop();		
						(mMediaplayermap.get(tag)).reset();
						(mMediaplayermap.get(tag)).release();					

					} catch (Exception e) {
						e.printStackTrace();
					}	
					mMediaplayermap.remove(tag);									
				}
			}
		}).start();
	}

	/**
	 * Switches this tile's status images to the error image and stores "error" for its row.
	 * Returning false makes MediaPlayer go on to call its completion listener.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		mStartingImg.setVisibility(View.GONE);		
		mOnAirImg.setVisibility(View.GONE);
		mErrorImg.setVisibility(View.VISIBLE);
		PreferencesUtils.setPreferences(mContext, String.valueOf(mChannelPosition), "error");
		switch (what) {

		default:
			return false;
		}
	}	
	
	/**
	 * Asks the lookup service for a playable URL for a named channel, on its own thread.
	 * Underscores become spaces, so "a_b" is sent as "channelname=a b". A non-null body is passed
	 * to playBack as the stream URL; a null body or any exception goes to onYError.
	 */
	private void setOtherStreamUrl(final String channelname, final String tag) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String spacedChannelname = channelname;

					if(spacedChannelname.contains("_")){
						spacedChannelname = spacedChannelname.replace("_", " ");
					}

					final String body = 
							HttpRequestManager.post(KeyManager.OTHER_SURL_URL.toString())
							.send("channelname="+spacedChannelname)
							.body();

					if(body != null){
						ycallback.onYComplete(body, tag);
					}else {
						ycallback.onYError();
					}
				} catch (Exception e) {
					ycallback.onYError();
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Runs on the UI thread from playBack. It gives the new player the device volume ratio (stream
	 * 9 of 15 gives 0.6) and mutes every other player.
	 */
	private void setFrontPlayerVolume(MediaPlayer mediaplayer, String tag) {

		float currentvolume = (float) mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mediaplayer.setVolume(currentvolume, currentvolume);

		for (int i = 0; i < mMediaplayermap.size(); i++) {					
			if(!mMediaplayermap.get(tag).equals(mMediaplayermap.get(mTaglist.get(i)))){						
				mMediaplayermap.get(mTaglist.get(i)).setVolume(0.0f, 0.0f);
			}
		}	
	}
}
