package com.qq.player;

import com.google.gson.reflect.TypeToken;
import com.media.ui.datastruct.RelevantVideoInfo;

import java.util.List;

final class RelevantVideoListType extends TypeToken<List<RelevantVideoInfo>> {
	RelevantVideoListType(Object owner) {
		super();
	}
}
