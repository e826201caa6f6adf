/*
 * Toggles between two stacked ImageViewExt icons, one for full-screen on and one for off, by
 * swapping their visibility. The fullScreen flag records which one is showing. setState sends the
 * state only to that visible icon, so the hidden one keeps whatever state it had last.
 */
package com.dalretra.tivc.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.nornezo.wasuvideo.R;

/**
 * 全屏面板 FrameLayout
 * 
 * 
 */
public class FullScreenPanel extends FrameLayout {
	private ImageViewExt fullScreenOn;
	private ImageViewExt fullScreenOff;
	/**
	 * Starts false, which matches the initial layout: the off icon is visible and the on icon is
	 * invisible.
	 */
	private boolean fullScreen;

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
	public FullScreenPanel(Context context, int width, int height) {
		super(context);
		createFullScreenPanel(context, width, height);
	}

	/**
	 * 创建全屏面板
	 * 
	 * @param context
	 * @param width
	 * @param height
	 */
	public void createFullScreenPanel(Context context, int width, int height) {
		if (fullScreenOn == null) {
			fullScreenOn = new ImageViewExt(context, width, height);
			// Only two images are given, so STATE_DISABLED leaves this icon with no image of its
			// own to draw.
			fullScreenOn.setBackgroundImageUrl(new int[] {
					R.drawable.player_fullscreen_on,
					R.drawable.player_fullscreen_on_light }, false);
			fullScreenOn.setVisibility(View.INVISIBLE);
			addView(fullScreenOn);
		}
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		fullScreenOn.setLayoutParams(params);

		if (fullScreenOff == null) {
			fullScreenOff = new ImageViewExt(context, width, height);
			fullScreenOff.setBackgroundImageUrl(new int[] {
					R.drawable.player_fullscreen_off,
					R.drawable.player_fullscreen_off_light }, false);
			addView(fullScreenOff);
		}
		params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		fullScreenOff.setLayoutParams(params);
	}

	/**
	 * 设置是否全屏
	 * 
	 * @param isFull
	 *            是否全屏
	 */
	public void setFullScreen(boolean isFull) {
		// Nothing changes when the requested mode equals the current one, so repeated calls do no
		// work.
		if (fullScreen != isFull) {
			fullScreen = isFull;
			if (isFull) {
				fullScreenOn.setVisibility(View.VISIBLE);
				fullScreenOff.setVisibility(View.INVISIBLE);
			} else {
				fullScreenOn.setVisibility(View.INVISIBLE);
				fullScreenOff.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 设置状态
	 * 
	 * @param state
	 *            状态值
	 */
	public void setState(int state) {
		if (fullScreen) {
			fullScreenOn.setState(state);
		} else {
			fullScreenOff.setState(state);
		}
	}
}
