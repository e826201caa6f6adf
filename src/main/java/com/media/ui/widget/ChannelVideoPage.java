/*
 * LinearLayout offering just the AttributeSet constructor used by layout inflation; no other
 * behavior is added.
 */
package com.media.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ChannelVideoPage extends LinearLayout
{
	public ChannelVideoPage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
