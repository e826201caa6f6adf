/*
 * Sizes an image view from the screen width only, ignoring the measure specs: the width is
 * screenW*440/480 and the height keeps a 440:215 shape. The context must be an Activity.
 */
package com.media.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImgPushAap extends ImageView {
	
	public ImgPushAap(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    public ImgPushAap(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int screenW = ((Activity) getContext()).getWindowManager()
                .getDefaultDisplay().getWidth();
        int screenH = ((Activity) getContext()).getWindowManager()
                .getDefaultDisplay().getHeight();


        // Example: a 1080-pixel-wide screen gives 990 wide and 990*215/440 = 483 high, because
        // integer division drops the fraction.
        int imageRatioW = screenW * 440 / 480;
        int imageRatioH = imageRatioW * 215 / 440;

        setMeasuredDimension(imageRatioW, imageRatioH);
    }

}
