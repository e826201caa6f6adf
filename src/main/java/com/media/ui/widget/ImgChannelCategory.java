/*
 * Sizes an image view to 205/480 of the screen width with a 205:153 aspect ratio, ignoring the
 * parent's measure specs; the context must be an Activity.
 */
package com.media.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public  class ImgChannelCategory extends ImageView
{

	public ImgChannelCategory(Context context) {
		
		super(context);
	
	}
	public ImgChannelCategory(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	public ImgChannelCategory(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
    @Override  
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
    	Activity parent = (Activity)getContext();	
    	int screenWidth = parent.getWindowManager().getDefaultDisplay().getWidth();
    	int screenHeight = parent.getWindowManager().getDefaultDisplay().getHeight();
    	int width = screenWidth * 205 / 480;	
    	// On a 720 px wide screen, 720 * 205 / 480 = 307 and 307 * 153 / 205 = 229, both truncated
    	// by integer division.
    	int height = width * 153 / 205;
    	
       setMeasuredDimension(width,height);  
    } 
}
