package com.qq.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Common state of the players. Loads no native library: Player's native methods are never
 * reached, because PlayerActivity only builds SysPlayer.
 */
public abstract class BasePlayer implements VideoPlayer {
	protected Context mContext;
	// PlayerActivity 的 handler, 接收播放状态 12-21
	protected Handler mActivityHandler;
	protected short mDisplayWidth;
	protected short mDisplayHeight;
	protected VideoFileInfo mFileInfo;
	protected int mVideoWidth;
	protected int mVideoHeight;
	// Player 的内部事件 (1, 2, 3), 无人处理
	protected Handler eventHandler = new Handler(Looper.getMainLooper());
	protected boolean isRelease = false;
	protected PlayStateListener mPlayStateListener;
	protected byte mDisplayMode = 2;

	public void setPlayStateListener(PlayStateListener listener) {
		mPlayStateListener = listener;
	}

	public void jsetDisplayMode(byte mode) {
		mDisplayMode = mode;
	}

	protected void onPlayPause() {
	}

	protected void onPlayResume() {
	}
}
