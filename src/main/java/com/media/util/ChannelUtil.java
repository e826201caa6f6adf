package com.media.util;

/**
 * Kind of a content channel: 0 for the picture channel (frame 2003), else 2002.
 */
public class ChannelUtil {
	private static final int CHANNEL_ENUM_PICTURE = 10;

	public static int getChannelType(int channelEnum) {
		return channelEnum == CHANNEL_ENUM_PICTURE ? 0 : 2002;
	}
}
