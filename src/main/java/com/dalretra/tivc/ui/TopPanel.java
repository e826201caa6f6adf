/*
 * Lays out the player's top bar horizontally over a background bitmap loaded from assets: a back
 * button, a TopMidPanel holding play info and progress, and a collect button. Each child is built
 * once and then given its layout params. Getters return the two buttons and forward to the mid
 * panel for the text views and the seek bar. The mid panel's width is the full width minus two
 * side slots, each width / 8 + 1.
 */
package com.dalretra.tivc.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalretra.tivc.Tool;
import com.nornezo.wasuvideo.R;

public class TopPanel extends LinearLayout {
    private ImageViewExt imageView_collect;
    private ImageViewExt imgView_back;
    private TopMidPanel layout_TopMidPanel;

    public TopPanel(Context context, int width, int aHeight) {
        super(context);
        setOrientation(HORIZONTAL);
        this.setBackgroundDrawable(new BitmapDrawable(Tool.loadAssertBitmap(context, R.drawable.video_play_bg)));
        createTopPanel(context, width, aHeight);
    }

    private void createTopPanel(Context context, int width, int aHeight) {
        // w is one side slot, one eighth of the width plus one pixel. For width 1280 it is 161,
        // which leaves the mid panel 1280 - 322 = 958 px.
        int w = width / 8;
        w += 1;

        if (imgView_back == null) {
            ImageViewExt imageView = new ImageViewExt(getContext(), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            imageView.setBackgroundImageUrl(
                    new int[] {
                            R.drawable.title_left_bg_press, R.drawable.title_left_bg_press,
                    }, true);
            addView(imageView);
            imgView_back = imageView;
        }
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // setMargins takes raw pixels, so these offsets do not scale with screen density.
        params.setMargins(25,0,0,0);
        imgView_back.setLayoutParams(params);

        if (layout_TopMidPanel == null) {
            // The mid panel is built with the same width it is given below and with the full bar
            // height, so each of its two rows gets half of aHeight.
            TopMidPanel midPanel = new TopMidPanel(context, (width - (w << 1)), aHeight);
            addView(midPanel);
            layout_TopMidPanel = midPanel;
        }
        // FILL_PARENT here makes the mid panel as tall as the bar. The width is fixed rather than
        // weighted, so the 50px margin below is added on top of it.
        params = new LayoutParams(width - (w << 1), LayoutParams.FILL_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.setMargins(50,0,0,0);
        layout_TopMidPanel.setLayoutParams(params);

        if (imageView_collect == null) {
            ImageViewExt imageView = new ImageViewExt(getContext(), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Like the back button, the collect icon gets one drawable repeated for both entries
            // of the array.
            imageView.setBackgroundImageUrl(
                    new int[] {
                            R.drawable.video_collect_normal_icon, R.drawable.video_collect_normal_icon,
                    }, true);
            addView(imageView);
            imageView_collect = imageView;
        }
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        imageView_collect.setLayoutParams(params);
    }

    public ImageViewExt getBackView() {
        return imgView_back;
    }
    public ImageViewExt getCollectView() {
        return imageView_collect;
    }

    public TextView getDurationView() {
        return layout_TopMidPanel.getDurationView();
    }
    public TextView getPlayInfoView() {
        return layout_TopMidPanel.getPlayInfoView();
    }
    public TextView getPlayTimeView() {
        return layout_TopMidPanel.getPlayTimeView();
    }
    public SeekBar getTimeProgressBar() {
        return layout_TopMidPanel.getTimeProgressBar();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {}
}
