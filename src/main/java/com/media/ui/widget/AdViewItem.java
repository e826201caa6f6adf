/*
 * Sizes an image view to the full screen width and a height of half that width, ignoring the
 * measure specs passed in by the parent.
 */
package com.media.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AdViewItem extends ImageView {
	private final Handler handler = new AdViewItemHandler(this);
	
	public AdViewItem(Context context) {
		super(context);
	}
	public AdViewItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	public AdViewItem(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
    @Override  
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {  
    	// The context must be an Activity or this cast throws; a 720 px wide screen gives 720 by
    	// 720 * 240 / 480 = 360.
    	Activity parent = (Activity)getContext();	
    	int screenWidth = parent.getWindowManager().getDefaultDisplay().getWidth();
    	int screenHeight = parent.getWindowManager().getDefaultDisplay().getHeight();
    	int width = screenWidth;
    	int height = width * 240 / 480;
    	
       setMeasuredDimension(width,height);  
    } 
}
