package com.media.ui.datastruct;

import java.util.ArrayList;

/**
 * A row of the recommend page (rmdInfoLst item).
 */
public class RecommendColumnData {
	public String title;
	public int dataType;
	/** also the row's channel (channelEnum); 10 = pictures, no play URLs */
	public int columnType;
	public ArrayList<RecommendMediaUnionData> dataInfoList;

	public ArrayList<RecommendMediaUnionData> getDataList() {
		return dataInfoList;
	}

	public int getColumnType() {
		return columnType;
	}
}
