/*
 * Replaces the seek bar's thumb with a scaled asset image and pads the bar so the thumb stays
 * inside it.
 */
package com.dalretra.tivc.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.SeekBar;

import com.dalretra.tivc.Tool;
import com.nornezo.wasuvideo.R;

/**
 * 进度条
 * 
 * 
 */
public class SeekBarExt extends SeekBar {

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 * @param width
	 *            宽度
	 * @param height
	 *            高度
	 */
	public SeekBarExt(Context context, int width, int height) {
		super(context);
		createSeekBar(context, width, height);
	}

	/*
	 * 创建进度条
	 */
	private void createSeekBar(Context context, int width, int height) {
		Bitmap thumbBitmap = Tool.loadAssertBitmap(context,
				R.drawable.player_progress_anchor);
		// The square thumb is three quarters of the height, and half its width pads each side so
		// the thumb fits at both ends: height 40 gives a 30-pixel thumb, 15 pixels on each side
		// and 6 pixels top and bottom.
		int thumbWidth = (height * 3) / 4;
		int thumbHeight = thumbWidth;
		int hTb = thumbWidth / 2;

		if (thumbBitmap != null) {
			Bitmap b = Bitmap.createScaledBitmap(thumbBitmap, thumbWidth,
					thumbHeight, true);
			setThumb(new BitmapDrawable(context.getResources(), b));
		}
		int vTb = (height / 6);
		this.setPadding(hTb, vTb, hTb, vTb);
	}
}
