/*
 * List row with an icon and a title that are found after inflation. setItem gives the row an id
 * and an icon, and must run only after onFinishInflate, or icon is still null.
 */
package com.media.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornezo.wasuvideo.R;

public class MyListItem extends LinearLayout {

	private ImageView icon;

	private TextView title;

	public MyListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListItem(Context context) {
		super(context);
	}
	
	public final void setItem(int id, int iconResId) {
		this.setId(id);
		icon.setImageResource(iconResId);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		icon = (ImageView) findViewById(R.id.my_list_item_icon);
		title = (TextView) findViewById(R.id.my_list_item_title);
	}
	
	
}
