package com.qq.player;

import com.media.ui.datastruct.RelevantVideoInfo;

public interface RelevantVideoClickListener {
	void onVideoClick(RelevantVideoInfo info);
}
