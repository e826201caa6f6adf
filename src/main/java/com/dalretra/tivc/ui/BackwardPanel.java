/*
 * Wraps a single ImageViewExt that shows the rewind icon and passes state changes straight to it,
 * so the bottom bar can handle the button as one panel.
 */
package com.dalretra.tivc.ui;

import android.content.Context;
import android.widget.FrameLayout;

import com.nornezo.wasuvideo.R;

/**
 * 后退面板
 * 
 * 
 */
public class BackwardPanel extends FrameLayout {
	private ImageViewExt mPlayerBackward;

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
	public BackwardPanel(Context context, int width, int height) {
		super(context);
		createBackwardPanel(context, width, height);
	}

	/*
	 * 创建后退面板
	 */
	private void createBackwardPanel(Context context, int width, int height) {
		if (mPlayerBackward == null) {
			mPlayerBackward = new ImageViewExt(context, width, height);
			// The three images are listed in the order of ImageViewExt's STATE_NORMAL,
			// STATE_PRESSED and STATE_DISABLED, because the state value is used as the index;
			// false selects scaled, centred drawing in onDraw.
			mPlayerBackward.setBackgroundImageUrl(new int[] {
					R.drawable.player_rewind_normal,
					R.drawable.player_rewind_light,
					R.drawable.player_rewind_disabled }, false);
			addView(mPlayerBackward);
		}
		LayoutParams params = new LayoutParams(width, height);
		mPlayerBackward.setLayoutParams(params);

	}

	/**
	 * 设置状态
	 * 
	 * @param state
	 *            状态值
	 */
	public void setState(int state) {
		mPlayerBackward.setState(state);
	}
}
