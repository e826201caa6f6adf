package com.qq.player;

public interface PlayStateListener {
	void onPlayEnd(boolean success);
}
