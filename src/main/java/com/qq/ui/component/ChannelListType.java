package com.qq.ui.component;

import com.google.gson.reflect.TypeToken;
import com.media.ui.datastruct.ChannelCategoryData;

import java.util.List;

/**
 * Gson type of the channel list (allChannelInfoList).
 */
public class ChannelListType extends TypeToken<List<ChannelCategoryData>> {
	public ChannelListType(Object owner) {
	}
}
