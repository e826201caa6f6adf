package com.lmedia.event;

import com.common.core.frame.FrameEvent;
import com.common.core.frame.FrameInfo;
import com.media.ui.datastruct.ImgGroupInfo;
import com.qq.player.VideoFileInfo;

/**
 * Turns list clicks into events on the bus.
 */
public class EventReporter {
	private static final int FRAME_SOAPOPERA_DETAIL = 1002;
	private static final int FRAME_SPECIAL_TOPIC = 1003;
	private static final int FRAME_IMG_PLAYER = 1004;

	/**
	 * Play the video (or go to the pay gate): FrameEvent 3.
	 */
	public static void report(VideoFileInfo info) {
		RunTimeParam param = new RunTimeParam(Param.PARAM_TYPE_VIDEO_FILE_INFO, info);
		EventManager.getInstance().dispatch(new FrameEvent(3, param));
	}

	/**
	 * Open the drama detail; info.id is the drama id.
	 */
	public static void openDetail(VideoFileInfo info) {
		openFrame(FRAME_SOAPOPERA_DETAIL, new RunTimeParam(Param.PARAM_TYPE_VIDEO_FILE_INFO, info));
	}

	/**
	 * Open the special topic; info.id is the topic id, info.name its name.
	 */
	public static void openSpecial(VideoFileInfo info) {
		openFrame(FRAME_SPECIAL_TOPIC, new RunTimeParam(Param.PARAM_TYPE_VIDEO_FILE_INFO, info));
	}

	public static void openImageGroup(int groupId, String firstImgUrl) {
		openFrame(FRAME_IMG_PLAYER, new RunTimeParam(Param.PARAM_TYPE_SHOW_IMG_GROUP, new ImgGroupInfo(groupId, firstImgUrl)));
	}

	private static void openFrame(int frameId, RunTimeParam param) {
		param.setUsedUIControllerId(frameId);
		EventManager.getInstance().dispatch(new FrameInfo(frameId, param));
	}
}
