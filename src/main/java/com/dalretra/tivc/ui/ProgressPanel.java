/*
 * Builds a horizontal row of current-time text, a seek bar and total-duration text, each sized
 * from the width and height given at construction. The getters expose the three views, so the code
 * that holds this panel can update the times and use the seek bar.
 */
package com.dalretra.tivc.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * 进度控制面板
 * 
 * 
 */
public class ProgressPanel extends LinearLayout {
	private SeekBarExt timeProgress;
	private TextView tv_PlayTime;
	private TextView tv_PlayDuration;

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
	public ProgressPanel(Context context, int width, int height) {
		super(context);
		this.setOrientation(LinearLayout.HORIZONTAL);
		createProgressPanel(context, width, height);
	}

	/*
	 * 创建进度面板
	 */
	private void createProgressPanel(Context context, int width, int height) {
		float textSize = (0.6f * height);// 显示时间的textview的字体大小
		int textWidth = width / 6; // 显示时间的textview的宽度
		// Text starts at 0.6 of the height and shrinks so that four times its size fits in a sixth
		// of the width: width 480 and height 40 give size 24 and an 80-pixel slot, and since 96 >=
		// 80 the size becomes (80 - 2) / 4 = 19.5.
		if (textSize * 4 >= textWidth) {
			textSize = (textWidth - 2) / 4f;
		}

		// 当前时间
		if (tv_PlayTime == null) {
			TextView tv = new TextView(getContext());
			tv.setTextColor(Color.WHITE);
			tv.setGravity(Gravity.CENTER);
			tv.setSingleLine();
			addView(tv);
			tv_PlayTime = tv;
		}
		LayoutParams params = new LayoutParams(textWidth,
				LayoutParams.MATCH_PARENT);
		tv_PlayTime.setLayoutParams(params);
		tv_PlayTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

		// 进度条
		int seekBarWidth = width - (textWidth << 1);
		// The seek bar takes the width the two text slots leave: 480 - 2 * 80 = 320 pixels in that
		// example.
		if (timeProgress == null) {
			timeProgress = new SeekBarExt(getContext(), seekBarWidth, height);
			addView(timeProgress);
		}
		LayoutParams seekBarParams = new LayoutParams(seekBarWidth, height);
		timeProgress.setLayoutParams(seekBarParams);

		// 总时长
		if (tv_PlayDuration == null) {
			TextView tv = new TextView(getContext());
			tv.setTextColor(Color.WHITE);
			tv.setGravity(Gravity.CENTER);
			addView(tv);
			tv.setSingleLine();
			tv_PlayDuration = tv;
		}
		params = new LayoutParams(textWidth, LayoutParams.MATCH_PARENT);
		tv_PlayDuration.setLayoutParams(params);
		tv_PlayDuration.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}

	/**
	 * 获取总时长显示View
	 * 
	 * @return
	 */
	public TextView getDurationView() {
		return tv_PlayDuration;
	}

	/**
	 * 获取当前时长显示View
	 * 
	 * @return
	 */
	public TextView getPlayTimeView() {
		return tv_PlayTime;
	}

	/**
	 * 获取时间进度条
	 * 
	 * @return
	 */
	public SeekBar getTimeProgressBar() {
		return timeProgress;
	}

	/**
	 * Sizes are fixed at construction; a later size change does not run createProgressPanel again.
	 */
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
	}

}
