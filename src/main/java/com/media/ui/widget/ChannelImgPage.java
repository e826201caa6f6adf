/*
 * LinearLayout that adds only the constructor taking an AttributeSet, the one layout inflation
 * calls.
 */
package com.media.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ChannelImgPage extends LinearLayout
{
	public ChannelImgPage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
