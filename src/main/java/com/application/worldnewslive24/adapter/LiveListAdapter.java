/*
 * Backs an animated expandable list of live channels, where each group row shows a channel icon,
 * its name and an arrow button, and each group has one child with the channel's info text and an
 * underlined link. Row data comes from a list of field maps, and values are read through
 * CommonUtil.getHashmap. An icon is first looked up in app-private file storage under a name built
 * from its URL. On a miss it is fetched through a Volley ImageLoader backed by an LruImageCache,
 * and each downloaded bitmap is written back to storage so later binds read it from disk. The
 * isAnim flag makes rows fade in until the first arrow click clears it.
 */
package com.application.worldnewslive24.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.application.worldnewslive24.DetailWebActivity;
import com.application.worldnewslive24.R;
import com.application.worldnewslive24.field.ChannelUrlField;
import com.application.worldnewslive24.field.IField;
import com.application.worldnewslive24.net.VolleyUtil;
import com.application.worldnewslive24.util.CommonUtil;
import com.application.worldnewslive24.util.LogUtil;
import com.application.worldnewslive24.util.LruImageCache;
import com.application.worldnewslive24.views.AnimatedExpandableListView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class LiveListAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
	private Context mContext;

	private ImageLoader.ImageListener mImageistener;
	private ImageLoader mImageLoader;
	private LruImageCache mImageCache;

	private ArrayList<HashMap<IField, Object>> mItems;
	private LayoutInflater mLayoutInflater;
	/**
	 * While true, every group bind starts a fade-in on the row; the arrow click sets it to false,
	 * and nothing in this class sets it back to true.
	 */
	public Boolean isAnim = true;

	private Bitmap mResizingbitmap = null;
	private Bitmap mResponcebitmap = null;
	private Bitmap mResizedbitmap = null;
	
	private AnimatedExpandableListView mListview;
	private BitmapFactory.Options options;
	private final int maxMemory = (int)(Runtime.getRuntime().maxMemory()/1024);

	public LiveListAdapter(AnimatedExpandableListView listview, Context context,
			ArrayList<HashMap<IField, Object>> data,
			ExpandableListView.OnGroupClickListener listener, RequestQueue requestqueue) {
		mListview = listview;
		mContext = context;
		mItems = data;
		// ImageLoader sends its network requests through this queue, obtained with a size argument
		// of 33,554,432 (32 * 1024 * 1024), and keeps decoded bitmaps in memory in the new
		// LruImageCache.
		RequestQueue queue = VolleyUtil.getRequestQueue(mContext, 32 * 1024 * 1024);
		mImageCache = new LruImageCache();
		mImageLoader = new ImageLoader(queue, mImageCache);
	}

	@Override
	public int getGroupCount() {
		return mItems.size();
	}

	@Override
	public Object getGroup(int groupPosition) {

		return mItems.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Each group has a single child that draws from the group's own fields, so the whole group
		// map is returned.
		return mItems.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertview, ViewGroup parent) {

		HashMap<IField, Object> item = mItems.get(groupPosition);
		ViewHolder holder;

		// Inflation and view lookups run only for a fresh row; recycled rows reuse the ViewHolder
		// stored in the view's tag.
		if (convertview == null) {
			mLayoutInflater = LayoutInflater.from(mContext);
			holder = new ViewHolder();
			convertview = mLayoutInflater.inflate(R.layout.livelist_row, parent,false);
			holder.icon = ((ImageView) convertview
					.findViewById(R.id.live_icon));
			holder.livetext = ((TextView) convertview
					.findViewById(R.id.live_name));
			holder.liveInfoButton = ((ImageView) convertview
					.findViewById(R.id.liveinfobutton));
			convertview.setTag(holder);
		} else {
			holder = (ViewHolder) convertview.getTag();
		}
		
		String url = CommonUtil.getHashmap(item,ChannelUrlField.CHANNEL_ICON_URL);
		// The icon's tag holds the container of the last network request made for this view;
		// cancelling it keeps a late response for the row this view showed before from overwriting
		// the current icon.
		ImageLoader.ImageContainer container =(ImageLoader.ImageContainer) holder.icon.getTag();
		if(container != null){
		    container.cancelRequest();
		}
		// Use the locally cached icon if present, otherwise fetch it over the network
		Bitmap localbitmap = loadBitmapLocalStorage(url,mContext);
		if(localbitmap != null){
			holder.icon.setImageBitmap(localbitmap);
		}else {
            // The returned container is kept in the tag so the next bind of this view can cancel
            // it.
            holder.icon.setTag(mImageLoader.get(url,setImageListener(holder,url)));
        }
		
		String item_livename = CommonUtil.getHashmap(item,
				ChannelUrlField.CHANNEL_NAME);
		holder.livetext.setText(item_livename);

		if (isAnim) {
			Animation animation = AnimationUtils.loadAnimation(mContext,
					R.anim.fade_in_livelist);
			convertview.startAnimation(animation);
		}

		// The listener is rebuilt on every bind so it captures this row's groupPosition; turning
		// isAnim off stops the rows redrawn by the expand or collapse from fading in again.
		holder.liveInfoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			@SuppressLint("NewApi")
			public void onClick(View v) {
				if (mListview.isGroupExpanded(groupPosition)) {
					mListview.collapseGroupWithAnimation(groupPosition);
					setListButtonImage(false, (ImageView) v);

				} else {
					mListview.expandGroupWithAnimation(groupPosition);
					setListButtonImage(true, (ImageView) v);
				}
				isAnim = false;
				LogUtil.d("buttonposition:onClick", String.valueOf(groupPosition));

			}
		});

		// On rebind, expanded groups get the ic_find_previous arrow and collapsed groups the
		// ic_find_next arrow.
		if (isExpanded) {
			setListButtonImage(false, holder.liveInfoButton);
		} else {
			setListButtonImage(true, holder.liveInfoButton);
		}

		return convertview;
	}

	private Drawable getDrawableByResouceId(int resourceid) {
		Resources resources = mContext.getResources();
		Drawable drawable = resources.getDrawable(resourceid);
		return drawable;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getRealChildView(final int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.child_view, null);
		}
		TextView linktext = (TextView) convertView.findViewById(R.id.linktext);

		Spannable.Factory spannableFactory = Spannable.Factory.getInstance();
		
		Spannable spannable = spannableFactory.newSpannable(mContext.getString(R.string.link_url));
		UnderlineSpan underlineSpan = new UnderlineSpan();
		// The underline spans the whole link_url string, from 0 to its length.
		spannable.setSpan(underlineSpan, 0, mContext.getString(R.string.link_url).length(), spannable.getSpanFlags(underlineSpan));
		linktext.setText(spannable,TextView.BufferType.SPANNABLE);
		// Every item's web URL is collected on each child bind, and the click opens the entry at
		// this group's position, so with three items and groupPosition 1 the activity receives
		// liveweb[1] as "weburl".
		final String[] liveweb = new String[mItems.size()];
		for (int i = 0; i < mItems.size(); i++) {
			liveweb[i] = CommonUtil.getHashmap(mItems.get(i),
					ChannelUrlField.CHANNEL_WEB_URL);
		}

		linktext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, DetailWebActivity.class);
				intent.putExtra("weburl", liveweb[groupPosition]);
				// Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that
				// is not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});

		// Info texts are gathered for all items in the same way, and only this group's entry is
		// shown.
		final String[] livedetails = new String[mItems.size()];
		for (int i = 0; i < mItems.size(); i++) {
			livedetails[i] = CommonUtil.getHashmap(mItems.get(i),
					ChannelUrlField.CHANNEL_INFO);
		}
		TextView textChild = (TextView) convertView
				.findViewById(R.id.textChild);
		final String detail = livedetails[groupPosition];
		textChild.setText(detail);

		return convertView;
	}

	@Override
	public int getRealChildrenCount(int groupPosition) {
		// Every group has exactly one child, holding the info text and the link.
		return 1;

	}

	/**
	 * true selects the ic_find_next image and false the ic_find_previous image; setBackground
	 * exists only from API 16, so older versions use setBackgroundDrawable.
	 */
	@SuppressLint("NewApi")
	private void setListButtonImage(Boolean isexpanded, ImageView image) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			image.setBackground(null);
			if (isexpanded) {
				image.setBackground(mContext.getResources().getDrawable(
						R.mipmap.ic_find_next_holo_light));
			} else {
				image.setBackground(mContext.getResources().getDrawable(
						R.mipmap.ic_find_previous_holo_light));
			}
		} else {
			image.setBackgroundDrawable(null);
			if (isexpanded) {
				image.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.mipmap.ic_find_next_holo_light));
			} else {
				image.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.mipmap.ic_find_previous_holo_light));
			}
		}
	}
	
	private ImageLoader.ImageListener setImageListener(final ViewHolder holder,final String url){
		// Each call also stores the new listener in mImageistener, replacing the one stored
		// before.
		return mImageistener = new ImageLoader.ImageListener() {
			
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				// Volley's ImageLoader calls onResponse at once with a null bitmap when the image
				// isn't cached, so the transparent placeholder shows until a second call brings
				// the downloaded bitmap; the fade-in runs on both calls.
				mResponcebitmap = response.getBitmap();
				if (mResponcebitmap != null) {
					holder.icon.setImageBitmap(mResponcebitmap);
					try {
						// A failed save is only printed, so the icon still shows and the next bind
						// simply downloads it again.
						savePngLocalStorage(url, mResponcebitmap, mContext);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					holder.icon.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.transparent_cicon));
				}

				Animation animation = AnimationUtils.loadAnimation(mContext,
						R.anim.fade_in);
				holder.icon.startAnimation(animation);
			}
			
			@Override
			public void onErrorResponse(VolleyError error) {
				holder.icon.setImageDrawable(ContextCompat.getDrawable(mContext,R.mipmap.transparent_cicon));
				}
			};
	}

	/*
	 * Saves the bitmap as PNG in app-private storage, using the URL with
	 * ':' and '/' removed as the file name.
	 */
	public static final boolean savePngLocalStorage(String path,Bitmap image,Context context) throws IOException{
		path = path.replace(":", "").replace("/", "");
		BufferedOutputStream bos = null;
		try {
			FileOutputStream fos = context.openFileOutput(path, Context.MODE_PRIVATE);
			bos = new BufferedOutputStream(fos);
			// PNG is lossless, so the quality of 100 has no effect; the result is compress's
			// success flag.
			return image.compress(Bitmap.CompressFormat.PNG, 100, bos);
			}
			finally
			{
				try
				{
					// Closing flushes the buffered bytes to the file; if openFileOutput threw, bos
					// is still null, the failed close is only printed, and the IOException reaches
					// the caller.
					bos.close();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
	}
	
	public final static Bitmap loadBitmapLocalStorage(String path, Context context){
		path = path.replace(":", "").replace("/", "");
		Bitmap bitmap = null;
		BufferedInputStream bis = null;
		try {
			// A missing file makes openFileInput throw; the exception is printed and null is
			// returned, which sends getGroupView to the network.
			bis = new BufferedInputStream(context.openFileInput(path));
			bitmap = BitmapFactory.decodeStream(bis);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally
		{
			try
			{
				// If opening failed, bis is null and this close fails too; a failure here also
				// sets the result to null, even after a successful decode.
				bis.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				bitmap = null;
			}
		}
		return bitmap;
	}

	/**
	 * Views of one group row, found once at inflation and kept as the row's tag.
	 */
	private class ViewHolder {
		ImageView icon;
		TextView livetext;
		ImageView liveInfoButton;
	    
	}
}
