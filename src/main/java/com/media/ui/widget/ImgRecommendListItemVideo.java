/*
 * Measures to a box 224/480 of the screen width across, with its height in a 224:128 ratio,
 * ignoring the measure specs; the context must be an Activity.
 */
package com.media.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImgRecommendListItemVideo extends ImageView {

	public ImgRecommendListItemVideo(Context context) {
		super(context);
	}
	
	public ImgRecommendListItemVideo(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public ImgRecommendListItemVideo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int screenW = ((Activity) getContext()).getWindowManager()
                .getDefaultDisplay().getWidth();
        int screenH = ((Activity) getContext()).getWindowManager()
                .getDefaultDisplay().getHeight();

        // Example: a 1080-pixel-wide screen gives 504 wide and 504*128/224 = 288 high.
        int imageRatioW = screenW * 224 / 480;
        int imageRatioH = imageRatioW * 128 / 224;

        setMeasuredDimension(imageRatioW, imageRatioH);
    }

}
