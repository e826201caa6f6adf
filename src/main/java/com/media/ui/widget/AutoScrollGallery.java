/*
 * Gallery subclass that only passes each of the three view constructors through, so it can be
 * created in code or inflated from layout XML.
 */
package com.media.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

public class AutoScrollGallery extends Gallery
{
	public AutoScrollGallery(Context context){
		super(context);
	}
	
	public AutoScrollGallery(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	public AutoScrollGallery(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
}
