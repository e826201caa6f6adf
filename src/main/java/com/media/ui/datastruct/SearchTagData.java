/*
 * Holds a search tag type and the names listed under it.
 */
package com.media.ui.datastruct;

import java.util.List;

/**
 * 搜索标签信息
 * 
 *
 */
public class SearchTagData {
	
	public String type;
	public List<String> nameList;
}
