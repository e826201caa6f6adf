/*
 * Carries one video of a recommendation column as parsed from JSON. It extends MediaItemData with
 * a play address, grouping, ids, length, descriptions and four play-address parameters.
 */
package com.media.ui.datastruct;

/**
 * 推荐页面的视频数据
 * 
 *
 */
public class RecommendMediaUnionData extends MediaItemData {

	/**
	 * 真实播放地址供播放器使用
	 */
	public String videoUrl = "null";

	/**
	 * 视频的groupId
	 */
	
	public int groupId=-1;
	
	/**
	 * 如果是专辑
	 */
	public int dataType = -1;
	
	/**
	 * specialId
	 */
	public int specialId;
	
	/**
	 * videoId
	 */
	public int videoId;
	
	/**
	 * 视频时长
	 */
	public int videoLength;

	/**
	 * 视频文件描述
	 */
	public String description;
	
	/**
	 * 要显示的描述信息
	 */
	public String newDesc;
	/**
	 * 组封面
	 */
	public String imgGroupFirstUrl;
	public String hsCode;
	public String hsFolderCode;
	public String hsFolderName;
	public String hsType;
	
}
