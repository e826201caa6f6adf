package com.lmedia.event;

import java.io.Serializable;

/**
 * Base of the values handed between frames and activities. The constants name the kind of value a
 * {@link RunTimeParam} carries.
 */
public abstract class Param implements Serializable {
	private static final long serialVersionUID = 1L;

	/** value: com.qq.player.VideoFileInfo */
	public static final int PARAM_TYPE_VIDEO_FILE_INFO = 1;
	/** value: String */
	public static final int PARAM_TYPE_WEB_URL = 2;
	/** value: com.media.ui.datastruct.LiveItemData */
	public static final int PARAM_TYPE_LIVE_VIDEO = 3;
	/** value: Boolean */
	public static final int PARAM_TYPE_LOGIN_STATE = 4;
	/** value: com.media.ui.datastruct.ChannelCategoryData */
	public static final int PARAM_TYPE_CHANNEL_CATEGROY = 5;
	/** value: String */
	public static final int PARAM_TYPE_SEARCH_KEY = 6;
	/** value: com.media.ui.datastruct.ImgGroupInfo */
	public static final int PARAM_TYPE_SHOW_IMG_GROUP = 7;
}
