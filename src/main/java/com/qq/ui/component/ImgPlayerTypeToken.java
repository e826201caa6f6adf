package com.qq.ui.component;

import com.google.gson.reflect.TypeToken;
import com.media.ui.datastruct.ImgPlayerCoverItemData;

import java.util.List;

/**
 * Gson type of the picInfoList answer of ImgPlayer2's request task.
 */
final class ImgPlayerTypeToken extends TypeToken<List<ImgPlayerCoverItemData>> {

	ImgPlayerTypeToken(Object owner) {
	}
}
