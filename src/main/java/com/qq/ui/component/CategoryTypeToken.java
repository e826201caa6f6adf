package com.qq.ui.component;

import com.google.gson.reflect.TypeToken;
import com.media.ui.datastruct.ImgCategoryData;

import java.util.ArrayList;

/**
 * Gson type of the picture categories (classifyList).
 */
public class CategoryTypeToken extends TypeToken<ArrayList<ImgCategoryData>> {
	public CategoryTypeToken(Object owner) {
	}
}
