/*
 * Horizontal strip of TextView tabs, one per pager page title, kept in step with a ViewPager in
 * both directions. An adapter observer rebuilds the tabs, and a page listener marks the selected
 * tab. A tab click sets the pager's page, which fires onPageSelected and selects that tab.
 * Selection sets the selected state used by tab_selector and posts a scroll that centers the tab.
 */
package com.application.worldnewslive24.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.worldnewslive24.R;

/**
 * ViewPagerのページタイトル(チャンネル名)をタブとして横一列に並べるインジケーター
 */
public class TabPageIndicator extends HorizontalScrollView {

	/** tabs row. */
	private LinearLayout mTabLayout;
	/** the bound pager. */
	private ViewPager mViewPager;
	/** selected tab position. */
	private int mSelectedTabIndex;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mTabLayout = new LinearLayout(context);
		mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
		// A WRAP_CONTENT width lets the row grow wider than this view, which is what makes it
		// scroll.
		addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * ViewPagerと紐付ける(setAdapter後に呼ぶ)
	 *
	 * @param viewPager ViewPager
	 */
	public void setIndicatorViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		PagerAdapter adapter = viewPager.getAdapter();
		if (adapter == null) {
			// The pager must already have an adapter, because the tabs are built from its page
			// titles.
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		// アダプターのnotifyDataSetChangedでタブを作り直す
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}
		});
		// Each call adds another observer and listener rather than replacing the earlier ones.
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setCurrentItem(position);
			}
		});
		notifyDataSetChanged();
	}

	private void notifyDataSetChanged() {
		if (mViewPager == null || mTabLayout == null) return;
		// Rebuilds from scratch, discarding the old tab views and their click listeners.
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			// A null page title becomes an empty tab.
			addTab(i, title == null ? "" : title);
		}
		// With no pages this gives -1; the setCurrentItem call below then sets the index from the
		// pager.
		if (mSelectedTabIndex >= count) {
			mSelectedTabIndex = count - 1;
		}
		setCurrentItem(mViewPager.getCurrentItem());
		requestLayout();
	}

	private void addTab(final int index, CharSequence text) {
		TextView tabView = new TextView(getContext());
		tabView.setText(text);
		tabView.setGravity(Gravity.CENTER);
		tabView.setSingleLine(true);
		tabView.setTextColor(getResources().getColor(R.color.black));
		tabView.setBackgroundResource(R.drawable.tab_selector);
		// Converts 12 dp to pixels; at density 2.0 this is 24 px above and below the text.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		tabView.setPadding(0, pad, 0, pad);
		tabView.setFocusable(true);
		tabView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mViewPager != null) {
					// index is captured per tab, so each tab jumps to its own page.
					mViewPager.setCurrentItem(index);
				}
			}
		});
		mTabLayout.addView(tabView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private void setCurrentItem(int item) {
		mSelectedTabIndex = item;
		final int tabCount = mTabLayout.getChildCount();
		for (int i = 0; i < tabCount; i++) {
			final View child = mTabLayout.getChildAt(i);
			final boolean isSelected = (i == item);
			child.setSelected(isSelected);
			if (isSelected) {
				// 選択タブが見える位置までスクロール
				post(new Runnable() {
					@Override
					public void run() {
						// Skips tabs that a rebuild removed before this ran.
						if (mTabLayout != null && child.getParent() == mTabLayout) {
							// Centers the tab: left 500, width 200 in a 1000-wide strip scrolls to
							// 500 − 400 = 100.
							smoothScrollTo(child.getLeft() - (getWidth() - child.getWidth()) / 2, 0);
						}
					}
				});
			}
		}
	}
}
