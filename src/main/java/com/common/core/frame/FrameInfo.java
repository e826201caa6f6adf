package com.common.core.frame;

import com.lmedia.event.RunTimeParam;

/**
 * Event "open frame N" with an optional parameter for it.
 */
public class FrameInfo {
	private final int frameId;
	private final RunTimeParam param;

	public FrameInfo(int frameId, RunTimeParam param) {
		this.frameId = frameId;
		this.param = param;
	}

	public int getFrameId() {
		return frameId;
	}

	public RunTimeParam getParam() {
		return param;
	}
}
