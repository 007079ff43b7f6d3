/*
 * TextureView for each multi-mode player, which also holds the grid layout routine. That routine
 * keeps only taglist tags still present in cvvmap, picks a near-square grid and fits a centered
 * 16:9 box in each cell. It gives the video view and its background view identical FrameLayout
 * params and centers a 100-pixel progress bar in the box.
 */
package com.application.worldnewslive24.views;

import android.content.Context;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Multi mode の各プレイヤーの映像を表示する TextureView
 */
public class CustomVideoView extends TextureView {

	/** 映像の縦横比 (16:9) */
	private static final int ASPECT_WIDTH = 16;
	private static final int ASPECT_HEIGHT = 9;
	/** ロード中のプログレスバーの大きさ (ComplexVideoView の中央寄せ -50 に合わせる) */
	private static final int PROGRESSBAR_SIZE = 100;

	public CustomVideoView(Context context) {
		super(context);
	}

	/**
	 * 並べ直されるまでは画面全体の大きさで作る
	 */
	public CustomVideoView(Context context, int screenwidth, int screenhight) {
		super(context);
		setLayoutParams(new FrameLayout.LayoutParams(screenwidth, screenhight));
	}

	/**
	 * 表示中のプレイヤー(taglist の順)を画面に格子状に並べ直します。
	 * プレイヤーの追加(flag 0)・削除(flag 1)のたびに呼ばれ、削除済みの tag は map に無いので飛ばします。
	 * 各プレイヤーの CustomVideoView と背景の ComplexVideoView は同じ枠、プログレスバーは枠の中央に置きます。
	 */
	public void setCustomVideoViewLayoutParams(int channelcount, int screenwidth, int screenhight,
			ArrayList<CustomVideoView> cvvlist, ArrayList<CustomProgressBar> pblist,
			HashMap<String, CustomVideoView> cvvmap, HashMap<String, CustomProgressBar> pbmap,
			ArrayList<String> taglist, ArrayList<View> cvlist, HashMap<String, View> cvmap, int flag) {

		if (cvvmap == null || taglist == null) {
			return;
		}
		// Keeps taglist order, so a removed tag closes the gap and the later players shift up one
		// cell.
		ArrayList<String> tags = new ArrayList<String>();
		for (int i = 0; i < taglist.size(); i++) {
			if (cvvmap.get(taglist.get(i)) != null) {
				tags.add(taglist.get(i));
			}
		}
		int count = tags.size();
		if (count == 0) {
			return;
		}

		// For 5 players, sqrt is about 2.24, giving 3 columns and (5+2)/3 = 2 rows; 4 players give
		// 2×2.
		int columns = (int) Math.ceil(Math.sqrt(count));
		int rows = (count + columns - 1) / columns;
		// Integer division; leftover pixels stay unused at the right and bottom edges.
		int cellWidth = screenwidth / columns;
		int cellHeight = screenhight / rows;

		// 枠に収まる 16:9 の大きさ
		int width = cellWidth;
		// On 1920×1080 with 5 players, the cell is 640×540 and the box is 640×360. With 1 player
		// on 2400×1080, the height of 1350 exceeds the cell, so the box becomes 1920×1080.
		int height = width * ASPECT_HEIGHT / ASPECT_WIDTH;
		if (height > cellHeight) {
			height = cellHeight;
			width = height * ASPECT_WIDTH / ASPECT_HEIGHT;
		}

		for (int i = 0; i < count; i++) {
			String tag = tags.get(i);
			// In the 1920×1080 five-player case, index 4 sits in column 1 and row 1, so left is
			// 640 and top is 540 + 90 = 630.
			int left = (i % columns) * cellWidth + (cellWidth - width) / 2;
			int top = (i / columns) * cellHeight + (cellHeight - height) / 2;

			FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(width, height);
			videoParams.leftMargin = left;
			videoParams.topMargin = top;
			// Never null, because the filter above kept only tags found in cvvmap.
			cvvmap.get(tag).setLayoutParams(videoParams);

			if (cvmap != null && cvmap.get(tag) != null) {
				FrameLayout.LayoutParams backParams = new FrameLayout.LayoutParams(width, height);
				backParams.leftMargin = left;
				backParams.topMargin = top;
				cvmap.get(tag).setLayoutParams(backParams);
			}

			if (pbmap != null && pbmap.get(tag) != null) {
				FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(PROGRESSBAR_SIZE, PROGRESSBAR_SIZE);
				// Centers the bar in the box: with a 640×360 box at (640, 630), the bar's margins
				// are (910, 760).
				progressParams.leftMargin = left + width / 2 - PROGRESSBAR_SIZE / 2;
				progressParams.topMargin = top + height / 2 - PROGRESSBAR_SIZE / 2;
				pbmap.get(tag).setLayoutParams(progressParams);
			}
		}
	}
}
