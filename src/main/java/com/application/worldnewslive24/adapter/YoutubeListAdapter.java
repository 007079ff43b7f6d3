/*
 * Binds a list of YouTube video entries, each a map keyed by IField, to list rows. Entries whose
 * adviewspace value is "1" become inline ad slots; the rest show a thumbnail, a title and a
 * relative age. getView picks the layout, ad kind and placeholder by whether the context is a
 * YouTubeBaseActivity, and loads thumbnails through a Volley ImageLoader backed by an
 * LruImageCache. Downloaded thumbnails go through resizeBitmap, which crops a fixed region, and
 * the crop is cached under its URL. The publish time is normalised in getView, parsed by
 * toCalendar against the current GMT time, and rendered by differenceDays as text such as " 2 days
 * 3 hours ago".
 */
package com.application.worldnewslive24.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.application.worldnewslive24.AdsUtil.AdSwitcher;
import com.application.worldnewslive24.BaseActivity;
import com.application.worldnewslive24.R;
import com.application.worldnewslive24.field.IField;
import com.application.worldnewslive24.field.YoutubeListField;
import com.application.worldnewslive24.net.VolleyUtil;
import com.application.worldnewslive24.player.YoutubePlayerActivity;
import com.application.worldnewslive24.util.CommonUtil;
import com.application.worldnewslive24.util.LogUtil;
import com.application.worldnewslive24.util.LruImageCache;
import com.application.worldnewslive24.util.PreferencesUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.youtube.player.YouTubeBaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@SuppressLint("NewApi")
public class YoutubeListAdapter extends ArrayAdapter<HashMap<IField,Object>> {

	/** image to resize. */
	private Bitmap mResizingbitmap = null;
	/** image to show. */
	private Bitmap mIconbmp = null;
	/**
	 * Bitmap most recently delivered by the image loader, before cropping; shared by all rows.
	 */
	private Bitmap mResponcebitmap = null;
	/**
	 * Cropped version of the last delivered bitmap, also stored in the image cache.
	 */
	private Bitmap mResizedbitmap = null;

	/** list data. */
	public List<HashMap<IField, Object>> mItemList;

	/** inflater. */
	private LayoutInflater mInflater;

	/** the width of an image. */
	private int mIconimageWidth;

	/** the height of an image. */
	private int mIconimageHeight;

	/** adapter use this context. */
	private Context mContext;

	private Handler mHandler = new Handler();

	/** image cache control. */
	private LruImageCache mImageCache;

	/** image loader. */
	private ImageLoader mImageLoader;

	private ImageLoader.ImageListener mImageistener;

	/**
	 * Maximum heap the runtime may use, in kilobytes.
	 */
	private final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

	private Boolean isAnimation = false;

	private AdRequest adrequest;

	/**
	 * Base value for the ad container tag; nothing in this class changes it, so ad rows get tag 0
	 * or 1.
	 */
	private int mAdTag = 0;

	private AdSwitcher mAdSwitcher = AdSwitcher.getInstance();
	/**
	 * Ad kind codes passed to switchInlineNativeAds: the rectangle kind outside the player screen,
	 * the banner kind inside it.
	 */
	private static final String AD_KIND_RECTANGLE = "1";
	private static final String AD_KIND_BANNER = "0";

	private Activity mActivity;

	/**
	 * Decode options reused by every resizeBitmap call, so a sample size set once stays set for
	 * later crops.
	 */
	private BitmapFactory.Options options;

	private BaseActivity mBaseActivity;

	private YoutubePlayerActivity mYoutubePlayerActivity;

	/**
	 * The image loader uses the queue VolleyUtil returns for this context with a size argument of
	 * 32 * 1024 * 1024, and each adapter builds its own LruImageCache, so cached thumbnails are
	 * per adapter.
	 */
	public YoutubeListAdapter(Activity activity,Context context,
			List<HashMap<IField, Object>> youtubelist, RequestQueue queue) {
		super(context,0,youtubelist);
		this.mItemList = youtubelist;
		this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		queue = VolleyUtil.getRequestQueue(context, 32 * 1024 * 1024);
		mContext = context;
		mImageCache = new LruImageCache();
		mImageLoader = new ImageLoader(queue, mImageCache);
		this.options = new BitmapFactory.Options();
		isAnimation = true;

		mBaseActivity = new BaseActivity();
		mYoutubePlayerActivity = new YoutubePlayerActivity();

		if (activity instanceof YoutubePlayerActivity){
			mActivity = activity;
		}else{
			mActivity = activity;
		}


		// Resets both stored values to 0 each time an adapter is built, before any row requests an
		// ad.
		PreferencesUtils.setPreferences(mActivity,"Inline",0);
		PreferencesUtils.setPreferences(mActivity,"InlineYouTubeBaseActivity",0);
	}

	/**
	 * Caches one row's child views so a recycled row skips findViewById; stored as the row view's
	 * tag.
	 */
	public class ViewHolder {
		LinearLayout mNowLayout;

		LinearLayout mLinearLayout;

		ImageView mIconImg;

		TextView mTitleText;

		TextView mDescText;

		AdView mAdview;

		RelativeLayout layout;
	}

	/**
	 * Fills one row: ad rows hand their container to AdSwitcher, and content rows get a cached or
	 * downloaded thumbnail, the title and the relative publish age.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;

		final HashMap<IField, Object> item = getItem(position);

		String iconurl = "";
		String adflag = CommonUtil.getHashmap(item, YoutubeListField.adviewspace);
		String title  = CommonUtil.getHashmap(item, YoutubeListField.title);

		if (convertView == null) {
			holder = new ViewHolder();
			// The context is fixed per adapter, so every row of one adapter uses the same layout
			// and recycled views always match it.
			if(mContext instanceof YouTubeBaseActivity){
				convertView = mInflater.inflate(R.layout.twoline_list_row_youtubeplayeractivity, null);
			}else{
				convertView = mInflater.inflate(R.layout.twoline_list_row, null);
			}
			holder.mNowLayout = (LinearLayout) convertView.findViewById(R.id.item_container);
			holder.mLinearLayout = (LinearLayout) convertView.findViewById(R.id.nowcard);
			holder.mIconImg = (ImageView)convertView.findViewById(R.id.icon_img);
			holder.mIconImg.setDrawingCacheEnabled(false);
			holder.mTitleText = (TextView) convertView.findViewById(R.id.item_title_text);
			holder.mDescText = (TextView) convertView.findViewById(R.id.item_descr_text);
			holder.layout = (RelativeLayout)convertView.findViewById(R.id.adlayout_withinlist);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		// Ad row: the content card is hidden, and the ad container is passed with the row position
		// so AdSwitcher can fill it.
		if(adflag.equals("1")){
			String mflag = PreferencesUtils.getPreferences(mContext, "adswitch_code1", "");
			if(mContext instanceof YouTubeBaseActivity){
				mAdSwitcher.switchInlineNativeAds(mflag,AD_KIND_BANNER, String.valueOf(position), mContext, holder.layout, null,null);
				// Tag is 0 for the banner layout and 1 for the rectangle layout, because mAdTag
				// stays 0.
				holder.layout.setTag(mAdTag);
			}else{
				mAdSwitcher.switchInlineNativeAds(mflag,AD_KIND_RECTANGLE, String.valueOf(position), mContext, holder.layout, null,null);
				holder.layout.setTag(mAdTag + 1);
			}

			holder.mNowLayout.setVisibility(View.VISIBLE);
			holder.mLinearLayout.setVisibility(View.GONE);
			holder.layout.setVisibility(View.VISIBLE);
		}else{
			// A recycled view may have been an ad row, so every part hidden there is shown again
			// and the ad container is hidden and loses its click listener.
			holder.mNowLayout.setVisibility(View.VISIBLE);
			holder.layout.setVisibility(View.GONE);
			if(holder.mAdview != null){
				holder.mAdview.setVisibility(View.GONE);
			}
			holder.mLinearLayout.setVisibility(View.VISIBLE);

			holder.mIconImg.setVisibility(View.VISIBLE);
			holder.mTitleText.setVisibility(View.VISIBLE);
			holder.mDescText.setVisibility(View.VISIBLE);
			holder.layout.setOnClickListener(null);


			iconurl = CommonUtil.getHashmap(item, YoutubeListField.iconUrl);

			// A recycled row may still have a pending download for its old URL; cancelling it
			// keeps a late response from overwriting this row's image.
			ImageLoader.ImageContainer container = (ImageLoader.ImageContainer) holder.mIconImg.getTag();
			if (container != null) {
				container.cancelRequest();
			}

			// The cache holds already cropped bitmaps, so a hit is shown as is without going
			// through resizeBitmap.
			mIconbmp = mImageCache.getBitmap(iconurl);


			if (mIconbmp != null) {
				holder.mIconImg.setImageBitmap(mIconbmp);

			} else {
				// The returned container is kept as the image view's tag so a later reuse of this
				// row can cancel it.
				holder.mIconImg.setTag(mImageLoader.get(iconurl,setImageListener(holder, iconurl)));
			}


			holder.mTitleText.setText(title);
			// Turns a timestamp shaped like yyyy-MM-ddTHH:mm:ss.000Z into yyyy/MM/dd HH:mm:ss, 19
			// characters, which toCalendar accepts.
			String datesetstr = CommonUtil.getHashmap(item, YoutubeListField.publishedAt).replace("T"," ").replace("-","/").replace(".000Z","");

			// A malformed or differently sized timestamp makes toCalendar or Calendar.getTime
			// throw; the row then shows dashes and its outer container is hidden.
			try {
				holder.mDescText.setText(convertDate(datesetstr));
			}catch (Exception e){
				holder.mNowLayout.setVisibility(View.GONE);
				holder.mDescText.setText("---------------------");
			}
		}

		return convertView;
	}

	@SuppressLint("NewApi")
	private Bitmap resizeBitmap(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = null;

		try {
			// BitmapRegionDecoder works on encoded bytes, so the bitmap is first written as JPEG
			// at full quality.
			image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			buffer = baos.toByteArray();
			BitmapRegionDecoder regionDecoder = BitmapRegionDecoder.newInstance(buffer, 0, buffer.length, false);

			// Crops a region 480 pixels wide and 264 tall, from y 46 to y 310; decodeRegion clips
			// a region that partly exceeds the image.
			Rect rect = new Rect(0, 46, 480, 310);

			options.inPurgeable = true;
			options.inPreferQualityOverSpeed = true;
			// Sample size 2 halves each side, so the crop becomes 240 by 132 inside the player
			// screen.
			if(mContext instanceof YouTubeBaseActivity){
				options.inSampleSize = 2;
			}
			mResizingbitmap = regionDecoder.decodeRegion(rect, options);
			// The decoder is released after its single region, since each call builds a new one.
			regionDecoder.recycle();

		} catch (IOException e) {
			if (e != null) { e.printStackTrace(); }
		} catch (IllegalStateException e) {
			if (e != null) { e.printStackTrace();}
		} catch (Exception e) {
			if (e != null) { e.printStackTrace(); }
		}
		// On any exception the method returns whatever mResizingbitmap last held, which is null
		// before the first successful crop.
		return mResizingbitmap;
	}

	/**
	 * Parses current GMT time and the publish time with the same routine and returns their
	 * difference as text.
	 */
	private String convertDate(String datestr){
		Calendar cal1 = toCalendar(getGMTDate());
		Date date1 = cal1.getTime();


		Calendar cal2 = toCalendar(datestr);
		Date date2 = cal2.getTime();

		return differenceDays(date1, date2);
	}

	private String getGMTDate(){
		// Uses the same slash layout that getView produces, so both strings pass through the
		// 19-character case of toCalendar.
		SimpleDateFormat dateFmt =  new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.UK);
		dateFmt.setTimeZone(TimeZone.getTimeZone("GMT"));
		LogUtil.d("GMT",dateFmt.format(new Date()));
		return dateFmt.format(new Date());
	}

	@SuppressWarnings("deprecation")
	private String differenceDays(Date date1, Date date2) {
		StringBuffer sb = new StringBuffer();
		// differences
		long sec, min, hrs, days, months, years;

		long datetime1 = date1.getTime();
		long datetime2 = date2.getTime();


		// date1 is now, so a publish time in the future gives a negative difference; every unit is
		// then 0 or negative and the result is "About a second ago".
		long diffInSeconds = (datetime1 - datetime2) / 1000;

		// Each step divides what remains by the next unit and keeps the remainder. Months are
		// counted as 30 days and years as 12 such months, or 360 days.
		sec = (diffInSeconds >= 60 ? diffInSeconds % 60 : diffInSeconds);
		min = (diffInSeconds = (diffInSeconds / 60)) >= 60 ? diffInSeconds % 60 : diffInSeconds;
		hrs = (diffInSeconds = (diffInSeconds / 60)) >= 24 ? diffInSeconds % 24 : diffInSeconds;
		days = (diffInSeconds = (diffInSeconds / 24)) >= 30 ? diffInSeconds % 30 : diffInSeconds;
		months = (diffInSeconds = (diffInSeconds / 30)) >= 12 ? diffInSeconds % 12 : diffInSeconds;
		years = (diffInSeconds = (diffInSeconds / 12));

		// Only the largest nonzero unit is shown, plus the next smaller one up to a cutoff: months
		// with up to 6 years, days with up to 6 months, hours with up to 3 days.
		if (years > 0) {
			if (years == 1) {
				sb.append(" 1 year");
			} else {
				sb.append(" " + years + " years");
			}
			if (years <= 6 && months > 0) {
				if (months == 1) {
					sb.append(" 1 month");
				} else {
					sb.append(" " + months + " months");
				}
			}
		} else if (months > 0) {
			if (months == 1) {
				sb.append(" 1 month");
			} else {
				sb.append(" " + months + " months");
			}
			if (months <= 6 && days > 0) {
				if (days == 1) {
					sb.append(" 1 day");
				} else {
					sb.append(" " + days + " days");
				}
			}
		} else if (days > 0) {
			if (days == 1) {
				sb.append(" 1 day");
			} else {
				sb.append(" " + days + " days");
			}
			if (days <= 3 && hrs > 0) {
				if (hrs == 1) {
					sb.append(" 1 hour");
				} else {
					sb.append(" " + hrs + " hours");
				}
			}
		} else if (hrs > 0) {
			if (hrs == 1) {
				sb.append("1 hour");
			} else {
				sb.append(" " + hrs + " hours");
			}
			if (min > 1) {
				sb.append(" " + min + " minutes");
			}
		} else if (min > 0) {
			if (min == 1) {
				sb.append(" 1 minute");
			} else {
				sb.append(min + " minutes");
			}
			if (sec > 1) {
				sb.append(" " + sec + " seconds");
			}
		} else {
			// Under one minute, the text is prefixed with "About".
			if (sec <= 1) {
				sb.append("About a second");
			} else {
				sb.append("About " + sec + " seconds");
			}
		}
		// Every branch ends with " ago".
		sb.append(" ago");
		return sb.toString();
	}

	/**
	 * Builds a Calendar in the device's default time zone from a string whose length selects the
	 * format. Because both strings in convertDate go through here, they are compared in the same
	 * zone.
	 */
	private Calendar toCalendar(String strDate) {
		String s = String.format(strDate);
		final Calendar cal = Calendar.getInstance();
		// With lenient mode off, an out-of-range month, day or time makes getTime throw instead of
		// rolling over.
		cal.setLenient(false);
		int yyyy = Integer.parseInt(s.substring(0, 4));
		int MM = Integer.parseInt(s.substring(5, 7));
		int dd = Integer.parseInt(s.substring(8, 10));
		int HH = cal.get(Calendar.HOUR_OF_DAY);
		int mm = cal.get(Calendar.MINUTE);
		int ss = cal.get(Calendar.SECOND);
		int SSS = cal.get(Calendar.MILLISECOND);
		// Clearing makes any field not set below zero, so a 10-character date-only string yields
		// midnight.
		cal.clear();
		cal.set(yyyy, MM - 1, dd);
		// Accepted lengths are 10 for the date, 16 with hours and minutes, 19 with seconds and 23
		// with milliseconds; any other length throws IllegalArgumentException.
		switch (s.length()) {
			case 10:
				break;
			case 16:
				HH = Integer.parseInt(s.substring(11, 13));
				mm = Integer.parseInt(s.substring(14, 16));
				cal.set(Calendar.HOUR_OF_DAY, HH);
				cal.set(Calendar.MINUTE, mm);
				break;
			case 19:
				HH = Integer.parseInt(s.substring(11, 13));
				mm = Integer.parseInt(s.substring(14, 16));
				ss = Integer.parseInt(s.substring(17, 19));
				cal.set(Calendar.HOUR_OF_DAY, HH);
				cal.set(Calendar.MINUTE, mm);
				cal.set(Calendar.SECOND, ss);
				break;
			case 23:
				HH = Integer.parseInt(s.substring(11, 13));
				mm = Integer.parseInt(s.substring(14, 16));
				ss = Integer.parseInt(s.substring(17, 19));
				SSS = Integer.parseInt(s.substring(20, 23));
				cal.set(Calendar.HOUR_OF_DAY, HH);
				cal.set(Calendar.MINUTE, mm);
				cal.set(Calendar.SECOND, ss);
				cal.set(Calendar.MILLISECOND, SSS);
				break;
			default:
				throw new IllegalArgumentException();
		}
		return cal;
	}

	/**
	 * free of bitmap
	 */
	public void recycleBitMap(){

		ViewHolder holder = new ViewHolder();

		// Each shared bitmap is recycled only if present and not yet recycled, then nulled, so a
		// second call leaves it alone.
		if(mResizingbitmap != null && !mResizingbitmap.isRecycled()){
			mResizingbitmap.recycle();
			mResizingbitmap = null;

			if(holder.mIconImg != null){
				holder.mIconImg.setImageBitmap(null);
				holder.mIconImg.setImageDrawable(null);
			}
		}

		if(mIconbmp != null && !mIconbmp.isRecycled()){
			mIconbmp.recycle();
			mIconbmp = null;

			if(holder.mIconImg != null){
				holder.mIconImg.setImageBitmap(null);
				holder.mIconImg.setImageDrawable(null);
			}
		}

		if(mResponcebitmap != null && !mResponcebitmap.isRecycled()){
			mResponcebitmap.recycle();
			mResponcebitmap = null;

			if(holder.mIconImg != null){
				holder.mIconImg.setImageBitmap(null);
				holder.mIconImg.setImageDrawable(null);
			}
		}

		if(mResizedbitmap != null && !mResizedbitmap.isRecycled()){
			mResizedbitmap.recycle();
			mResizedbitmap = null;

			if(holder.mIconImg != null){
				holder.mIconImg.setImageBitmap(null);
				holder.mIconImg.setImageDrawable(null);
			}
		}

	}

	/**
	 * Returns a listener bound to one row and URL, and also keeps it in mImageistener. The
	 * response therefore lands on the row that asked for it.
	 */
	private ImageLoader.ImageListener setImageListener(final ViewHolder holder, final String imageUrl){
		return	 mImageistener = new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				// Volley's ImageLoader may first call this at once with a null bitmap when the
				// image is not cached, which shows the placeholder until the download arrives.
				mResponcebitmap = response.getBitmap();
				if (mResponcebitmap != null) {
					mResizedbitmap = resizeBitmap(mResponcebitmap);
					holder.mIconImg.setImageBitmap(mResizedbitmap);
					// Stores the crop under the plain URL, which is the key getView looks up
					// before requesting a download.
					mImageCache.putBitmap(imageUrl,mResizedbitmap);
				} else {
					if(mContext instanceof YouTubeBaseActivity){
						holder.mIconImg.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.transparent_icon));
					}else{
						holder.mIconImg.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.transparent));
					}
				}
				// The fade-in runs for both the thumbnail and the placeholder, so it can play
				// twice on one row.
				Animation fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
				holder.mIconImg.startAnimation(fadeInAnimation);
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed download leaves a transparent drawable in place of the thumbnail.
				holder.mIconImg.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.transparent_icon_one));
			}
		};

	}
}
