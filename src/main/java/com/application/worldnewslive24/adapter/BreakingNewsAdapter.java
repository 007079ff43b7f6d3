/*
 * Binds a list of news rows, each a map of fields, to recycled row views for an Android list. Rows
 * whose adviewspace field is "1" become inline ad slots filled through AdSwitcher, and the rest
 * show title, "@site" and a relative "… ago" time. The time comes from the row's date string:
 * convertDate parses it with toCalendar, parses the current time the same way, and differenceDays
 * turns the gap into text. Ad slots forward clicks to the upgrade or purchase callbacks, choosing
 * the within-player variant when the host activity is a BaseYoutubePlayerActivity.
 */
package com.application.worldnewslive24.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.application.worldnewslive24.AdsUtil.AdIdUtil;
import com.application.worldnewslive24.AdsUtil.AdSwitcher;
import com.application.worldnewslive24.BaseActivity;
import com.application.worldnewslive24.BaseYoutubePlayerActivity;
import com.application.worldnewslive24.R;
import com.application.worldnewslive24.callback.IabCallbackOnYoutubeList;
import com.application.worldnewslive24.callback.IabCallbackOnYoutubeListWithinPlayer;
import com.application.worldnewslive24.field.BreakingNewsField;
import com.application.worldnewslive24.field.IField;
import com.application.worldnewslive24.net.VolleyUtil;
import com.application.worldnewslive24.util.CommonUtil;
import com.application.worldnewslive24.util.LogUtil;
import com.application.worldnewslive24.util.PreferencesUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.youtube.player.YouTubeBaseActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class BreakingNewsAdapter extends ArrayAdapter<HashMap<IField, Object>> implements IabCallbackOnYoutubeList, IabCallbackOnYoutubeListWithinPlayer,
        View.OnClickListener {

    /**
     * The same list handed to the ArrayAdapter superclass, so getItem(position) reads from it.
     */
    public List<HashMap<IField, Object>> mItemList;
    private Context mContext;

    private Activity mActivity;
    private BaseActivity mBaseActivity;

    private Handler mHandler = new Handler();

    private LayoutInflater mInflater;
    private Boolean isAnimation = false;

    /**
     * Never changed here, so ad slots are tagged 0 inside a YouTubeBaseActivity context and 1
     * elsewhere.
     */
    private int mAdTag = 0;
    private AdSwitcher mAdSwitcher = AdSwitcher.getInstance();


    private AdRequest adrequest;


    public BreakingNewsAdapter(Activity activity, Context c, List<HashMap<IField, Object>> itemList, RequestQueue queue) {
        super(c, 0, itemList);
        mItemList = itemList;
        mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        VolleyUtil.getRequestQueue(c, 33554432);
        mContext = c;
        isAnimation = true;
        mActivity = activity;


    }

    /**
     * Caches the row's child views so a recycled convertView is not searched with findViewById
     * again.
     */
    public class ViewHolder {
        LinearLayout mNowLayout;
        LinearLayout mLinearLayout;
        TextView mTitleText;
        TextView mNameText;
        TextView mTimeText;
        AdView mAdview;
        RelativeLayout layout;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        final HashMap<IField, Object> item = getItem(position);
        // A value of "1" makes this row an ad slot instead of a news card.
        String adflag = CommonUtil.getHashmap(item, BreakingNewsField.adviewspace);
        String title = CommonUtil.getHashmap(item, BreakingNewsField.title);
        String name = CommonUtil.getHashmap(item, BreakingNewsField.site);
        // The view lookup runs only for a freshly inflated row. A recycled row gets its holder
        // back from the view tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.breakingnews_row, null);
            holder.mNowLayout = (LinearLayout) convertView.findViewById(R.id.item_container);
            holder.mLinearLayout = (LinearLayout) convertView.findViewById(R.id.nowcard);
            holder.mTitleText = (TextView) convertView.findViewById(R.id.tweet_title_text);
            holder.mNameText = (TextView) convertView.findViewById(R.id.tweet_name_text);
            holder.mTimeText = (TextView) convertView.findViewById(R.id.tweet_time_text);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.adlayout_withinlist);
            AdIdUtil adidutil = AdIdUtil.getInstance();
            LogUtil.d("admob_id", "banner_id:  " + adidutil.getAdmobBannerId());
            if (adidutil.getAdmobBannerId().equals("ca-app-pub-0000000000000000/0000000000")) {
                // The banner id returned by AdIdUtil decides which of the two AdViews in the row
                // layout the holder keeps.
                holder.mAdview = (AdView) convertView.findViewById(R.id.adView_withinlist_mediation);
            } else {
                holder.mAdview = (AdView) convertView.findViewById(R.id.adView_withinlist_admob);
            }
            holder.mAdview.setVisibility(View.VISIBLE);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each branch sets the visibility of every part and the click listener, because a recycled
        // view may last have shown the other kind of row.
        if (adflag.equals("1")) {
            String mflag = PreferencesUtils.getPreferences(mContext, "adswitch_code1", "");
            // The second argument to switchInlineNativeAds is "0" when the context is a
            // YouTubeBaseActivity and "1" otherwise.
            if (mContext instanceof YouTubeBaseActivity) {
                mAdSwitcher.switchInlineNativeAds(mflag, "0", String.valueOf(position), mContext, holder.layout, null,
                        null);
                holder.layout.setTag(mAdTag);
            } else {
                mAdSwitcher.switchInlineNativeAds(mflag, "1", String.valueOf(position), mContext, holder.layout, null,
                        null);
                holder.layout.setTag(mAdTag + 1);
            }
            holder.mNowLayout.setVisibility(View.VISIBLE);
            holder.mLinearLayout.setVisibility(View.GONE);
            holder.layout.setVisibility(View.VISIBLE);
            holder.mAdview.setVisibility(View.VISIBLE);
            holder.layout.setOnClickListener(this);
        } else {
            holder.mNowLayout.setVisibility(View.VISIBLE);
            holder.layout.setVisibility(View.GONE);
            holder.mAdview.setVisibility(View.GONE);
            holder.mLinearLayout.setVisibility(View.VISIBLE);


            holder.mTitleText.setVisibility(View.VISIBLE);
            holder.mNameText.setVisibility(View.VISIBLE);
            holder.mTimeText.setVisibility(View.VISIBLE);
            // Drops any listener left from an earlier ad-slot binding, so news rows don't trigger
            // the upgrade flow.
            holder.layout.setOnClickListener(null);

            String image = CommonUtil.getHashmap(item, BreakingNewsField.image);

            holder.mTitleText.setText(title);


            holder.mNameText.setText("@" + name);


            // Dashes become slashes to match the "yyyy/MM/dd" form that toCalendar and getGMTDate
            // use.
            String dateStr = CommonUtil.getHashmap(item, BreakingNewsField.date).replace("-", "/");
            // toCalendar throws on an unsupported length, a non-numeric field or an out-of-range
            // field. In that case the row shows no time.
            try {
                String date = convertDate(dateStr);
                holder.mTimeText.setText(date);
            } catch (Exception e) {
                holder.mTimeText.setText("");
                e.printStackTrace();
            }
        }

        return convertView;
    }

    /**
     * Compares the current time, as formatted by getGMTDate and parsed back, with the row's date,
     * and returns the elapsed-time text.
     */
    private String convertDate(String datestr) {
        Calendar cal1 = toCalendar(getGMTDate());
        Date date1 = cal1.getTime();
        Calendar cal2 = toCalendar(datestr);
        Date date2 = cal2.getTime();

        String text = differenceDays(date1, date2);
        return text;
    }

    /**
     * Formats now in the default time zone as "yyyy/MM/dd HH:mm:ss". That is 19 characters, so
     * toCalendar reads it with seconds but without milliseconds.
     */
    private String getGMTDate() {
        SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss",
                Locale.getDefault());
        return dateFmt.format(new Date());
    }

    /**
     * Splits date1 minus date2 into seconds, minutes, hours, days, 30-day months and 12-month
     * years. Only the largest nonzero unit is written, plus at most the next one. For example, a
     * gap of 90061 seconds gives 1 day, 1 hour, 1 minute and 1 second, and the result is " 1 day 1
     * hour ago".
     */
    private String differenceDays(Date date1, Date date2) {
        StringBuffer sb = new StringBuffer();

        // get the millis
        long datetime1 = date1.getTime();
        long datetime2 = date2.getTime();
        // Integer division drops the milliseconds. If date2 is in the future, every unit comes out
        // zero or negative, so the final branch produces "About a second ago".
        long diff = (datetime1 - datetime2) / 1000L;

        // Each unit keeps only its remainder below the next unit, while diff carries the whole
        // quotient upward. For example, 3725 seconds gives sec 5, min 2 and hr 1.
        long sec = diff;
        if (sec >= 60L)
            sec = sec % 60L;

        diff /= 60L;
        long min = diff;
        if (min >= 60L)
            min = min % 60L;

        diff /= 60L;
        long hr = diff;
        if (hr >= 24L)
            hr = hr % 24L;

        diff /= 24L;
        long day = diff;
        if (day >= 30L)
            day = day % 30L;

        diff /= 30L;
        long month = diff;
        if (month >= 12L)
            month = month % 12L;

        diff /= 12L;
        long year = diff;

        if (year > 0) {
            if (year == 1) {
                sb.append(" 1 year");
            } else {
                sb.append(" " + year + " years");
            }

            // A second unit is added only for small counts: months after up to 6 years, days after
            // up to 6 months, and hours after up to 3 days.
            if (year <= 6 && month > 0) {
                if (month == 1) {
                    sb.append(" 1 month");
                } else {
                    sb.append(" " + month + " months");
                }
            }

        } else if (month > 0) {
            if (month == 1) {
                sb.append(" 1 month");
            } else {
                sb.append(" " + month + " months");
            }

            if (month <= 6 && day > 0) {
                if (day == 1) {
                    sb.append(" 1 day");
                } else {
                    sb.append(" " + day + " days");
                }
            }

        } else if (day > 0) {
            if (day == 1) {
                sb.append(" 1 day");
            } else {
                sb.append(" " + day + " days");
            }

            if (day <= 3 && hr > 0) {
                if (hr == 1) {
                    sb.append(" 1 hour");
                } else {
                    sb.append(" " + hr + " hours");
                }
            }

        } else if (hr > 0) {
            if (hr == 1) {
                sb.append("1 hour");
            } else {
                sb.append(" " + hr + " hours");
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

            if (sec <= 1) {
                sb.append("About a second");
            } else {
                sb.append("About " + sec + " seconds");
            }
        }

        sb.append(" ago");

        return sb.toString();
    }

    // Parses "yyyy/MM/dd[ HH:mm[:ss[.SSS]]]"; missing time parts are zero
    private Calendar toCalendar(String s) {
        s = String.format(s.toString());
        Calendar cal = Calendar.getInstance();
        // A non-lenient calendar rejects values such as month 13 or day 32 when getTime is called,
        // instead of rolling them over.
        cal.setLenient(false);

        int yyyy, MM, dd, HH = 0, mm = 0, ss = 0, SSS = 0;

        // Clears the fields set to the current time by getInstance, so unparsed parts start from
        // zero.
        cal.clear();
        // Fields are read at fixed positions, so the separator characters are never checked.
        yyyy = Integer.parseInt(s.substring(0, 4));
        MM = Integer.parseInt(s.substring(5, 7));
        dd = Integer.parseInt(s.substring(8, 10));

        // The cases fall through on purpose. Length 23 also reads seconds and HH:mm, 19 reads
        // seconds and HH:mm, 16 reads only HH:mm, and 10 keeps midnight.
        switch (s.length()) {
            case 23:
                SSS = Integer.parseInt(s.substring(20, 23));
            case 19:
                ss = Integer.parseInt(s.substring(17, 19));
            case 16:
                HH = Integer.parseInt(s.substring(11, 13));
                mm = Integer.parseInt(s.substring(14, 16));
            case 10:
                break;
            default:
                throw new IllegalArgumentException();
        }

        // Calendar months are zero-based, so the parsed month is reduced by one.
        cal.set(yyyy, MM - 1, dd, HH, mm, ss);
        cal.set(Calendar.MILLISECOND, SSS);

        return cal;

    }

    @Override
    public void onUpgradeAppButtonClicked(Context context, Activity activity) {

    }

    @Override
    public void startIab(Context context, Activity activity) {

    }

    @Override
    public void onClick(View v) {
        if (mActivity instanceof BaseYoutubePlayerActivity) {
            onUpgradeAppButtonClickedWithinPlayer(mContext, mActivity);
        } else {
            onUpgradeAppButtonClicked(mContext, mActivity);
        }
    }

    @Override
    public void onUpgradeAppButtonClickedWithinPlayer(Context context, Activity activity) {

    }

    @Override
    public void startIabWithinPlayer(Context context, Activity activity) {

    }
}
