/*
 * Holds one episode of a series, extending MediaItemData with a play address, id, length, source
 * and episode identifiers; videoUrl starts as the text "null".
 */
package com.media.ui.datastruct;

/**
 * 肥皂剧每集的视频数据
 * 
 *
 */
public class SoapVideoItemData extends MediaItemData {

	/**
	 * 播放地址
	 */
	public String videoUrl = "null";
	/**
	 * VideoId
	 */
	public int videoId;
	
	/**
	 * 视频时长
	 */
	public int videoLength;
	
	/**
	 * 来源信息
	 */
	public int comeSrc = 0;
	
	public String seqNum;
	public String hsItemCode;
	public String hsItemIndex;
	
}
