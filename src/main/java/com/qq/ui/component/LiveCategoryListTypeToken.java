package com.qq.ui.component;

import com.google.gson.reflect.TypeToken;
import com.media.ui.datastruct.LiveItemData;

import java.util.ArrayList;

/**
 * Gson type of the live class list.
 */
final class LiveCategoryListTypeToken extends TypeToken<ArrayList<LiveItemData>> {

	LiveCategoryListTypeToken(Object owner) {
	}
}
