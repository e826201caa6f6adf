/*
 * Measures to a square whose side is 158/480 of the screen width, regardless of the parent's
 * constraints; the context must be an Activity for the cast to succeed.
 */
package com.media.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImgRecommendListItemImg extends ImageView {

	public ImgRecommendListItemImg(Context context) {
		super(context);
	}
	
	public ImgRecommendListItemImg(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ImgRecommendListItemImg(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int screenW = ((Activity) getContext()).getWindowManager().getDefaultDisplay().getWidth();
        int screenH = ((Activity) getContext()).getWindowManager().getDefaultDisplay().getHeight();
        // Example: 1080 wide gives 1080*158/480 = 355, with the half pixel dropped.
        int imageRatioW = screenW* 158 /480;       
        int imageRatioH = imageRatioW;
       
        setMeasuredDimension(imageRatioW,imageRatioH);
    }

}
