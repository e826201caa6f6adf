package com.media.ui.datastruct;

/**
 * A banner of the recommend page (bannerInfoList item).
 */
public class AdItemData {
	public String title;
	public String imgUrlThumbnail;
	public String videoUrl;
	public String hsCode;
	public String hsFolderCode;
	public String hsFolderName;
	public String hsType;

	/**
	 * Fix-up after parsing; the data needs none.
	 */
	public void arrangeData() {
	}
}
