package com.qq.player;

import com.media.ui.datastruct.RelevantVideoInfo;

public interface PlayerController {
	void onRelevantVideoSelected(RelevantVideoInfo info);
}
