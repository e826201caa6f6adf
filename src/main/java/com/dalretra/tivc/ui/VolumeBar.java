/*
 * Wraps a SeekBarExt in a frame and sets its range to 0–100, so progress values are percentages.
 * Listener and progress calls are forwarded to the inner bar.
 */
package com.dalretra.tivc.ui;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.SeekBar;

public class VolumeBar extends FrameLayout {

    private SeekBarExt mSeekBarExt;

    public VolumeBar(Context context, int width, int aHeight) {
        super(context);
        createVolumeBar(context, width, aHeight);
    }

    private void createVolumeBar(Context context, int width, int aHeight) {
        // Padding of a quarter height above and below leaves the middle half for the bar. For
        // aHeight 40 that is 10px padding around a 20px bar.
        setPadding(0, aHeight >> 2, 0, aHeight >> 2);
        if (mSeekBarExt == null) {
            mSeekBarExt = new SeekBarExt(context, width, (aHeight >> 1));
            addView(mSeekBarExt);
        }
        mSeekBarExt.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, aHeight >> 1));
        mSeekBarExt.setMax(100);
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        mSeekBarExt.setOnSeekBarChangeListener(listener);
    }

    public void setProgress(int progress) {
        mSeekBarExt.setProgress(progress);
    }
}
