/*
 * Holds one video for playback, extending MediaItemData with its media address, a type that is 2
 * unless set, length, ids, source, descriptions and four play-address parameters.
 */
package com.media.ui.datastruct;

/**
 * 视频数据
 * 
 *
 */
public class VideoItemData extends MediaItemData {

	/**
	 * 媒体的播放地址，视频的话是视频地址，音频的话是音频地址
	 */
	public String videoUrl;
	/**
	 * 视频类型
	 */
	public int type = 2;
	
	/**
	 * 视频time
	 */
	public int videoLength;

	/**
	 * 视频id
	 */
	public int videoId;
	
	
	/**
	 * specialId
	 */
	public int specialId;
	
	
	/**
	 * 来源
	 */
	public int comeSrc = 0;
	
	/**
	 * 视频文件描述
	 */
	public String description;
	
	/**
	 * 要显示的描述信息
	 */
	public String newDesc;

	/**
	 * 华数播放地址参数
	 */
	public String hsCode;
	public String hsFolderCode;
	public String hsFolderName;
	public String hsType;
	
}
