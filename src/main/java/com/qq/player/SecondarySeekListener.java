package com.qq.player;

import android.widget.SeekBar;

/**
 * Built by MPMediaController but attached to no bar.
 */
final class SecondarySeekListener implements SeekBar.OnSeekBarChangeListener {
	SecondarySeekListener(MPMediaController controller) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
