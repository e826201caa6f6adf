package com.qq.ui.component;

import com.google.gson.reflect.TypeToken;
import com.media.ui.datastruct.LiveItemData;

import java.util.ArrayList;

/**
 * Gson type of the live class list.
 */
final class ChannelListTypeToken extends TypeToken<ArrayList<LiveItemData>> {

	ChannelListTypeToken(Object owner) {
	}
}
