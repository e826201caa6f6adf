package com.media.ui.datastruct;

/**
 * A picture category (picGrpClassifyView.classifyList item).
 */
public class ImgCategoryData {
	public String title;
	/** id of the category for its page requests */
	public int classifyId;
}
