/*
 * Wraps a single ImageViewExt showing the fast-forward icon, in the same way as BackwardPanel, and
 * passes state values straight through to it.
 */
package com.dalretra.tivc.ui;

import android.content.Context;
import android.widget.FrameLayout;

import com.nornezo.wasuvideo.R;

/**
 * 前进面板
 * 
 * 
 */
public class ForwardPanel extends FrameLayout {
	private ImageViewExt mPlayerForward;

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
	public ForwardPanel(Context context, int width, int height) {
		super(context);
		createForwardPanel(context, width, height);
	}

	/*
	 * 创建前进面板
	 */
	private void createForwardPanel(Context context, int width, int height) {
		if (mPlayerForward == null) {
			mPlayerForward = new ImageViewExt(context, width, height);
			// The images sit at indices 0, 1 and 2 to match ImageViewExt's state constants; the
			// null guard lets the method run again to refresh layout only, without adding a second
			// child.
			mPlayerForward.setBackgroundImageUrl(new int[] {
					R.drawable.player_forward_normal,
					R.drawable.player_forward_light,
					R.drawable.player_forward_disabled }, false);
			this.addView(mPlayerForward);
		}
		LayoutParams params = new LayoutParams(width, height);
		mPlayerForward.setLayoutParams(params);
	}

	/**
	 * 设置状态
	 * 
	 * @param state
	 *            状态值
	 */
	public void setState(int state) {
		mPlayerForward.setState(state);
	}
}
