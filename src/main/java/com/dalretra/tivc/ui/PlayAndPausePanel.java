/*
 * Shows either a play icon or a pause icon in the same spot by stacking two ImageViewExt children
 * and swapping their visibility. The paused flag tracks which icon is shown: while paused the play
 * icon is visible. setState passes states only to whichever icon is visible at the time.
 */
package com.dalretra.tivc.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.nornezo.wasuvideo.R;

/**
 * 开始/暂停控制面板
 * 
 * 
 */
public class PlayAndPausePanel extends FrameLayout {
	/**
	 * Starts true so it agrees with the initial layout, where the play icon is visible and the
	 * pause icon is hidden; pause(true) therefore does nothing on a new panel.
	 */
	private boolean paused = true;
	private ImageViewExt playerPlayBut;
	private ImageViewExt playerPauseBut;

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
	public PlayAndPausePanel(Context context, int width, int height) {
		super(context);
		createPlayAndPausePanel(context, width, height);
	}

	/**
	 * 创建控制面板
	 * 
	 * @param context
	 *            上下文
	 * @param width
	 *            宽度
	 * @param height
	 *            高度
	 */
	public void createPlayAndPausePanel(Context context, int width, int height) {
		if (playerPlayBut == null) {
			playerPlayBut = new ImageViewExt(context, width, height);
			playerPlayBut.setBackgroundImageUrl(new int[] {
					R.drawable.player_play_normal,
					R.drawable.player_play_light }, false);
			playerPlayBut.setVisibility(View.VISIBLE);
			addView(playerPlayBut);
		}
		// Both icons fill the panel, so they overlap exactly and only visibility decides which one
		// is seen.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		playerPlayBut.setLayoutParams(params);

		if (playerPauseBut == null) {
			playerPauseBut = new ImageViewExt(context, width, height);
			playerPauseBut.setBackgroundImageUrl(new int[] {
					R.drawable.player_pause_normal,
					R.drawable.player_pause_light }, false);
			playerPauseBut.setVisibility(View.INVISIBLE);
			addView(playerPauseBut);
		}
		params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		playerPauseBut.setLayoutParams(params);
	}

	/**
	 * 设置播放/暂停
	 * 
	 * @param pause
	 *            是否暂停
	 */
	public void pause(boolean pause) {
		// Skips work when the state is unchanged; otherwise exactly one of the two icons ends up
		// visible.
		if (paused != pause) {
			paused = pause;
			if (pause) {
				playerPlayBut.setVisibility(View.VISIBLE);
				playerPauseBut.setVisibility(View.INVISIBLE);
			} else {
				playerPlayBut.setVisibility(View.INVISIBLE);
				playerPauseBut.setVisibility(View.VISIBLE);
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
		if (paused) {
			playerPlayBut.setState(state);
		} else {
			playerPauseBut.setState(state);
		}
	}
}
