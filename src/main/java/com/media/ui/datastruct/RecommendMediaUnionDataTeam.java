/*
 * Groups a list of recommended items under a data type. The four-argument constructor also sets a
 * title and column type; the two-argument one leaves the title null and the column type 0.
 */
package com.media.ui.datastruct;

import java.util.List;

/**
 * 推荐界面的数据结构，分组数据
 * 
 *
 */


public class RecommendMediaUnionDataTeam {
	private List<RecommendMediaUnionData> dataList ;
	private int dataType;
	private int columnType;
	private String title;
	
	public RecommendMediaUnionDataTeam(int pDataType, List<RecommendMediaUnionData> pDatas){
		dataType = pDataType;
		dataList = pDatas;
	}
	public RecommendMediaUnionDataTeam(int pDataType,String title, List<RecommendMediaUnionData> pDatas,int columnType){
		dataType = pDataType;
		this.title = title;
		dataList = pDatas;
		this.columnType = columnType;
	}
	/**
	 * Returns the columnType passed to the four-argument constructor.
	 */
	public int getDataChannelId(){
		return columnType;
	}
	public int getDataType(){
		return dataType;
	}
	
	public List<RecommendMediaUnionData> getDatas(){
		return dataList;
	}
	
	public String getTitle(){
		return title;
	}
}
