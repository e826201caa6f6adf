package com.common.core.frame;

import com.lmedia.event.Param;

/**
 * Event "activity action": 2 pick image, 3 play, 5 settings, 6 app recommend, 7 web page, 8 live
 * page.
 */
public class FrameEvent {
	private final int type;
	private final Param param;

	public FrameEvent(int type, Param param) {
		this.type = type;
		this.param = param;
	}

	public int getType() {
		return type;
	}

	public Param getParam() {
		return param;
	}
}
