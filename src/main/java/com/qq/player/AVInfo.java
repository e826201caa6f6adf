/*
 * Holds the width, height, frame rate and bit rate of a media item, all set at once by setValues.
 * That call also sets isNativeInit, so callers can tell whether the values were filled. Until then
 * every dimension reads 0, and type stays 1 in all shown code.
 */
package com.qq.player;

import com.media.util.Logger2;

public class AVInfo {
	private static String TAG = "AVInfo";
	private int width;
	private int height;
	private int fps;
	private int bitRate;
	private int type = 1;
	private boolean isNativeInit = false;//标志从底层解析信息是否成功
	
	public boolean isNativeInit() {
		return isNativeInit;
	}

	
	/**
	 * duration is only written to the log and is not stored, so it cannot be read back later.
	 */
	public void setValues(int duration, int width, int height, int fps, int bitRate) {
		this.width = width;
		this.height = height;
		this.fps = fps;
		this.bitRate = bitRate;
		isNativeInit = true;
		Logger2.e(TAG, "setValues() duration = " + duration);
	}

	public int getBitRate() {
		return bitRate;
	}

	public int getFps() {
		return fps;
	}

	public int getHeight() {
		return height;
	}

	public int getType() {
		return type;
	}

	public int getWidth() {
		return width;
	}
	
	@Override
	public String toString() {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(" width = ").append(width);
		stringBuffer.append(" height = ").append(height);
		stringBuffer.append(" fps = ").append(fps);
		stringBuffer.append(" bitRate = ").append(bitRate);
		return stringBuffer.toString();
	}
	
}
