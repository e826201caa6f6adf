package com.qq.player;

import android.widget.SeekBar;

import com.media.util.TimeParser;

/**
 * The playback bar runs from 0 to 1000 over the file's duration.
 */
final class PlaybackSeekListener implements SeekBar.OnSeekBarChangeListener {
	private final MPMediaController controller;

	PlaybackSeekListener(MPMediaController controller) {
		this.controller = controller;
	}

	private int toTime(int progress) {
		return (int) ((long) controller.fileInfo.time * progress / 1000);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			controller.seekToTimeText.setText(TimeParser.formatTime(toTime(progress)));
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		controller.isSeeking = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		controller.mediaPlayer.jseekTo(toTime(seekBar.getProgress()));
		controller.isSeeking = false;
	}
}
