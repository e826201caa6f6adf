/*
 * Measures to a portrait box 145/480 of the screen width across and 194/145 of that tall, ignoring
 * the measure specs; the context must be an Activity.
 */
package com.media.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImgTopicFilm extends ImageView {

	public ImgTopicFilm(Context context) {
		super(context);
	}
	
	public ImgTopicFilm(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ImgTopicFilm(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int screenW = ((Activity) getContext()).getWindowManager()
                .getDefaultDisplay().getWidth();
        int screenH = ((Activity) getContext()).getWindowManager()
                .getDefaultDisplay().getHeight();

        // Example: 1080 gives 326 wide after truncating 326.25, then 326*194/145 = 436 high.
        int imageRatioW = screenW * 145 / 480;
        int imageRatioH = imageRatioW * 194 / 145;

        setMeasuredDimension(imageRatioW, imageRatioH);
    }

}
