package com.media.ui.datastruct;

import com.media.util.TimeParser;

/**
 * Common part of the media items: title, cover and pay data.
 */
public class MediaItemData {
	public String title;
	public String imgUrl1;
	/** 0 free, 1 paid */
	public int fee;
	public int feeRule;
	/** free preview length, "HH:mm:ss" */
	private String feeTime;
	/** feeTime in seconds, -1 = not parsed yet; transient so that JSON cannot set it */
	private transient int payTime = -1;

	/**
	 * feeTime in seconds, parsed once; 0 without feeTime.
	 */
	public int getPayTime() {
		if (feeTime != null) {
			if (payTime == -1) {
				payTime = TimeParser.parse(feeTime);
			}
			return payTime;
		}
		return 0;
	}
}
