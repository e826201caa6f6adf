/*
 * Stacks a speaker icon and a mute icon in one frame and shows exactly one of them at a time,
 * starting with the speaker. setMute swaps their visibility. setState passes a state value to
 * whichever icon is currently shown, so the visible icon always gets the state.
 */
package com.dalretra.tivc.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.nornezo.wasuvideo.R;

public class VolumeIconPanel extends FrameLayout {

    private ImageViewExt volumeOn, volumeOff;
    /**
     * Tracks which icon is visible. It starts false, matching the speaker icon that is shown
     * first.
     */
    private boolean muted;

    public VolumeIconPanel(Context context, int width, int aHeight) {
        super(context);
        createVolumeIconPanel(context, width, aHeight);
    }

    /**
     * Public and guarded by null checks, so calling it again only reapplies the match-parent
     * layout params instead of stacking more icons.
     */
    public void createVolumeIconPanel(Context context, int width, int aHeight) {

        if (volumeOn == null) {
            volumeOn = new ImageViewExt(context, width, aHeight);
            volumeOn.setBackgroundImageUrl(new int[] {
                    R.drawable.player_voice_normal,
                    R.drawable.player_voice_light,
            }, false);

            addView(volumeOn);
        }
        volumeOn.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        if (volumeOff == null) {
            volumeOff = new ImageViewExt(context, width, aHeight);
            volumeOff.setBackgroundImageUrl(new int[] {
                    R.drawable.player_mute_normal,
                    R.drawable.player_mute_light,
            }, false);
            // Hidden at creation so that only the speaker icon is visible until setMute(true) is
            // called.
            volumeOff.setVisibility(View.INVISIBLE);

            addView(volumeOff);
        }
        volumeOff.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    }

    public void setMute(boolean mute) {
        // An unchanged value leaves both icons as they are; the empty branch is that no-op.
        if (muted == mute) {
        } else {
            muted = mute;
            if (mute) {
                volumeOn.setVisibility(View.INVISIBLE);
                volumeOff.setVisibility(View.VISIBLE);
            } else {
                volumeOn.setVisibility(View.VISIBLE);
                volumeOff.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setState(int state) {
        if (muted) {
            volumeOff.setState(state);
        } else {
            volumeOn.setState(state);
        }
    }
}
