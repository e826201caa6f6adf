/*
 * Settings header that, once inflated, finds its title text view and sets it to the fixed settings
 * title string.
 */
package com.media.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornezo.wasuvideo.R;

/** 
 * 设置标题
 */
public class SettingTitle extends RelativeLayout {
	private static String  TAG="SettingTitle";//标记

	private TextView titleText;
	
	public SettingTitle(Context context) {
		super(context);
	}

	public SettingTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SettingTitle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	
	@Override
	protected void onFinishInflate() {
		// The text comes from a fixed string resource, not from layout attributes.
		titleText = (TextView) findViewById(R.id.setting_title);
		titleText.setText(R.string.setting_title_top);
		super.onFinishInflate();
	}

}
