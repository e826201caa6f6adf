package com.media.ui.datastruct;

/**
 * A picture of a group (picInfoList item).
 */
public class ImgPlayerCoverItemData {
	public String imgUrl;
}
