/*
 * Holds one related video: fee fields, title, id, length, play address and the four play-address
 * parameters, with the fee time converted to a number on first request.
 */
package com.media.ui.datastruct;

import com.media.util.TimeParser;

/**
 * 视频基本信息
 *
 */
public class RelevantVideoInfo {
	/**
	 * 字段1：
	 * 0 免费
	 * 1 付费
	 */
	public int fee;
	/**
	 * 播放信息
	 */
	public int feeRule;
	
	/**
	 * 付费时限
	 */
	private String feeTime;
	/**
	 * 付费时限换算成时间戳
	 */
	private int payTime = -1;
	
	private String title;
	private int videoId;
	/**
	 * 视频时长
	 */
	private int videoLength;
	
	private String videoUrl;
	/**
	 * 华数播放地址参数
	 */
	public String hsCode;
	public String hsFolderCode;
	public String hsFolderName;
	public String hsType;
	public String imgUrlThumbnail = "";
	
	public RelevantVideoInfo() {
		
	}

	/**
	 * Parses feeTime once and caches the result in payTime, where -1 means not yet parsed; a null
	 * feeTime gives 0. If the parse itself yields -1, it runs again on each call.
	 */
	public int getPayTime(){
		
		if(feeTime != null){
			if(payTime == -1){
				payTime = TimeParser.parse(feeTime);
			}
			return payTime;
		}
		return 0;
	}
	
	public String getResourceURL() {
		return videoUrl;
	}

	public String getTitle() {
		return title;
	}

	public int getVideoId() {
		return videoId;
	}

	public int getVideoLength() {
		return videoLength;
	}

	public void setLinkTo(String linkTo) {
		this.videoUrl = linkTo;
	}

	public void setTitle(String name) {
		this.title = name;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
	}

	public void setVideoLength(int videoLength) {
		this.videoLength = videoLength;
	}

}
