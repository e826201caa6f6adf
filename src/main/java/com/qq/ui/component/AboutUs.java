/*
 * An about screen built from an inflated layout. Once its children are inflated, it puts a click
 * listener on the logo image and fills the version text with a string resource followed by the
 * version name from CacheUtil. Every lifecycle callback is empty, and onKeyDown returns false so
 * it never consumes a key.
 */
package com.qq.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.util.CacheUtil;
import com.lmedia.event.RunTimeParam;
import com.nornezo.wasuvideo.R;

public class AboutUs extends LinearLayout implements ComponentLifecycle {

	private Context context;

	public AboutUs(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
	}
	
	public AboutUs(Context context) {
		super(context);

		this.context = context;
	}

	@Override
	public void onBackground() {
	
	}

	@Override
	public boolean onKeyDown(int keyCode) {
		return false;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Both ids must exist in the inflated layout, because a missing view gives null and the
		// call on the next line would throw.
		ImageView logo = (ImageView) findViewById(R.id.more_about_icon);
		logo.setOnClickListener(new AboutIconClickListener(this));
		TextView version = (TextView) findViewById(R.id.more_about_version);
		String v = getResources().getString(R.string.more_about_version);
		String ver = CacheUtil.getVersionName(getContext());
		version.setText(v + ver);
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void dispatchRunTimeParam(RunTimeParam param) {
	}

	@Override
	public void onRemoved() {
	}

}
