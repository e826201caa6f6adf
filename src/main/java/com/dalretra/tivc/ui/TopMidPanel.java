/*
 * Builds a vertical two-row strip: a centered white play-info text row on top and a ProgressPanel
 * below, each half the panel height. The getters hand out the inner views so callers can fill in
 * text and drive the seek bar, and the duration view, play-time view and progress bar are all
 * taken from the ProgressPanel.
 */
package com.dalretra.tivc.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class TopMidPanel extends LinearLayout {
    private TextView tv_PlayInfo;
    private ProgressPanel layout_ProgressPanel;

    public TopMidPanel(Context context, int width, int aHeight) {
        super(context);
        setOrientation(VERTICAL);
        createMidPanel(context, width, aHeight);
    }

    /**
     * Each child is created only while its field is null, but layout params are applied on every
     * call, so calling this again resizes the rows without adding duplicate views. aHeight >> 1
     * halves the height and rounds down, so 81 gives 40-pixel rows.
     */
    private void createMidPanel(Context context, int width, int aHeight) {
        if (tv_PlayInfo == null) {
            TextView tv = new TextView(context);
            tv.setTextColor(Color.WHITE);
            tv.setGravity(Gravity.CENTER);
            addView(tv);
            tv_PlayInfo = tv;
        }
        tv_PlayInfo.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, aHeight >> 1));
        // The unit is raw pixels. The size is 60% of the half-height row: aHeight 80 gives 40px rows
        // and 24px text.
        tv_PlayInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, aHeight * 0.6f / 2);

        if (layout_ProgressPanel == null) {
            ProgressPanel progress = new ProgressPanel(context, width, aHeight >> 1);
            addView(progress);
            layout_ProgressPanel = progress;
        }
        layout_ProgressPanel.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, aHeight >> 1));
    }

    public TextView getDurationView() {
        return layout_ProgressPanel.getDurationView();
    }

    public TextView getPlayInfoView() {
        return tv_PlayInfo;
    }

    public TextView getPlayTimeView() {
        return layout_ProgressPanel.getPlayTimeView();
    }

    public SeekBar getTimeProgressBar() {
        return layout_ProgressPanel.getTimeProgressBar();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
    }
}
