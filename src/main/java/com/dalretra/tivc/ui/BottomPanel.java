/*
 * Lays out the player's lower control bar as one horizontal row, left to right: full-screen,
 * rewind, play/pause, forward and volume. The constructor paints the bar background and then
 * builds each child once, sizing every button from the bar height. The getters hand the child
 * panels to PlayerView, so callers can drive their states.
 */
package com.dalretra.tivc.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.LinearLayout;

import com.dalretra.tivc.Tool;
import com.nornezo.wasuvideo.R;

/**
 * 下方panel布局
 * 
 * 
 */
public class BottomPanel extends LinearLayout {
	private FullScreenPanel mFullScreenPanel;
	private BackwardPanel mBackwardPanel;
	private PlayAndPausePanel mPlayAndPausePanel;
	private ForwardPanel mForwardPanel;
	private VolumePanel mVolumePanel;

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
	public BottomPanel(Context context, int width, int height) {
		super(context);
		this.setOrientation(LinearLayout.HORIZONTAL);
		Bitmap bitmap = Tool.loadAssertBitmap(context, R.drawable.video_play_bg);
		BitmapDrawable drawable = new BitmapDrawable(bitmap);
		this.setBackgroundDrawable(drawable);

		createBottomPanel(context, width, height);
	}

	/*
	 * 创建BottomPanel
	 */
	private void createBottomPanel(Context context, int width, int height) {
		// 控制条居中
		int outsideWidth = (int) ((width >> 1) - 3.75f * height) + 1;
		// The left padding is half the bar width less 3.75 bar heights, plus one; for width 1280
		// and height 80 that is 640 - 300 + 1 = 341 pixels before the first button.
		this.setPadding(outsideWidth, 0, 0, 0);

		// Each small button is built at height by height and then padded by a quarter height on
		// both sides, so its slot is 1.5 heights: height 80 gives an 80-pixel icon with 20 pixels
		// on each side, in a 120-pixel slot.
		int bigIconWidth = 3 * height / 2;
		int padding = height >> 2;

		// 全屏按钮
		if (mFullScreenPanel == null) {
			mFullScreenPanel = new FullScreenPanel(context, height, height);
			mFullScreenPanel.setPadding(padding, 0, padding, 0);
			this.addView(mFullScreenPanel);
		}
		LayoutParams params = new LayoutParams(bigIconWidth, height);
		mFullScreenPanel.setLayoutParams(params);

		// 后退按钮
		if (mBackwardPanel == null) {
			mBackwardPanel = new BackwardPanel(context, height, height);
			mBackwardPanel.setPadding(padding, 0, padding, 0);
			this.addView(mBackwardPanel);
		}
		params = new LayoutParams(bigIconWidth, height);
		mBackwardPanel.setLayoutParams(params);

		// 播放/暂停按钮
		if (mPlayAndPausePanel == null) {
			mPlayAndPausePanel = new PlayAndPausePanel(context, height, height);
			mPlayAndPausePanel.setPadding(padding, 0, padding, 0);
			this.addView(mPlayAndPausePanel);
		}
		params = new LayoutParams(bigIconWidth, height);
		mPlayAndPausePanel.setLayoutParams(params);

		// 前进按钮
		if (mForwardPanel == null) {
			mForwardPanel = new ForwardPanel(context, height, height);
			mForwardPanel.setPadding(padding, 0, padding, 0);
			this.addView(mForwardPanel);
		}
		params = new LayoutParams(bigIconWidth, height);
		mForwardPanel.setLayoutParams(params);

		// 音量按钮
		if (mVolumePanel == null) {
			// The volume panel is built three heights wide and padded only on the left, so its
			// slot is three heights plus that padding: 240 + 20 = 260 for height 80.
			mVolumePanel = new VolumePanel(context, height * 3, height);
			mVolumePanel.setPadding(padding, 0, 0, 0);
			this.addView(mVolumePanel);
		}
		params = new LayoutParams(height * 3 + padding, height);
		mVolumePanel.setLayoutParams(params);
	}

	/**
	 * 获取播放/暂停面板
	 * 
	 * @return
	 */
	public PlayAndPausePanel getPlayPause() {
		return mPlayAndPausePanel;
	}

	/**
	 * 获取后退面板
	 * 
	 * @return
	 */
	public BackwardPanel getPlayerBackward() {
		return mBackwardPanel;
	}

	/**
	 * 获取前进面板
	 * 
	 * @return
	 */
	public ForwardPanel getPlayerForward() {
		return mForwardPanel;
	}

	/**
	 * 获取全屏面板
	 * 
	 * @return
	 */
	public FullScreenPanel getPlayerFullView() {
		return mFullScreenPanel;
	}

	/**
	 * 获取音量控制面板
	 * 
	 * @return
	 */
	public VolumePanel getVolumePanel() {
		return mVolumePanel;
	}

}
