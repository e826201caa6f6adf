package com.media.ui.datastruct;

/**
 * A picture group (picGrpInfoList / recommendPicGrpList item); title and imgUrl1 (grid cover)
 * come from MediaItemData.
 */
public class ImageGroupData extends MediaItemData {
	public int groupId;
	/** the first picture of the group */
	public String imgGroupFirstUrl;
}
