/*
 * Holds one search button's label, type value and video count.
 */
package com.media.ui.datastruct;

public class VideoSearchBtnData {

	/**
	 * 按钮显示的类型
	 */
	public String videoTypeName;
	/**
	 * 按钮的类型
	 */
	public String videoType;
	/**
	 * 该类型对应的视频个数
	 */
	public int videoCount;
	
}
