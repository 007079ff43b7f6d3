/*
 * Subclass of the support SwipeRefreshLayout whose setColorScheme forwards its arguments to
 * setColorSchemeColors. The values are therefore treated as colors, not as resource ids.
 */
package com.application.worldnewslive24.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 引っ張って更新するレイアウト (support-v4 の SwipeRefreshLayout を使う)
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 進捗表示の色を設定する (色の値を渡す)
	 */
	@Override
	public void setColorScheme(int... colors) {
		setColorSchemeColors(colors);
	}
}
