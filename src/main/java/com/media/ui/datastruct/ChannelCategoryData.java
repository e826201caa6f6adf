package com.media.ui.datastruct;

import java.io.Serializable;

/**
 * A content channel (allChannelInfoList item).
 */
public class ChannelCategoryData implements Serializable {
	private static final long serialVersionUID = 1L;

	public int channelEnum;
	public String title;
	public String imgUrlTb;

	public ChannelCategoryData() {
	}

	public ChannelCategoryData(int channelEnum, String title) {
		this.channelEnum = channelEnum;
		this.title = title;
	}
}
