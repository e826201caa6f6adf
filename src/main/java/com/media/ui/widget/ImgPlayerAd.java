/*
 * Sizes an image view from the screen and ignores the layout's measure specs: its width is the
 * smaller screen dimension times 580/480, its height is half of that, and both screen dimensions
 * are logged on each measure.
 */
package com.media.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.media.util.Logger2;

public class ImgPlayerAd extends ImageView {

    private final Handler handler = new PlayerAdHandler(this);

    public ImgPlayerAd(Context context) {
        super(context);
    }

    public ImgPlayerAd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImgPlayerAd(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int screenW = ((Activity) getContext()).getWindowManager()
                .getDefaultDisplay().getWidth();
        int screenH = ((Activity) getContext()).getWindowManager()
                .getDefaultDisplay().getHeight();
        Logger2.e("ImgPlayerAd", "screenWidth = " + screenW
                + " screenHeight = " + screenH);
        int minValue = Math.min(screenW, screenH);

        // Example: a 720x1280 screen gives 720*580/480 = 870 wide and 435 high. getContext must be
        // an Activity, or the cast fails.
        int imageRatioW = minValue * 580 / 480;
        int imageRatioH = imageRatioW / 2;

        setMeasuredDimension(imageRatioW, imageRatioH);
    }

}
