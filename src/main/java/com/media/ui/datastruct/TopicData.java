/*
 * Holds a topic's thumbnail, description and list of videos.
 */
package com.media.ui.datastruct;

import java.util.List;

/**
 * 专题数据简述
 * 
 *
 */
public class TopicData {
	public String imgUrlThumbnail;
	public String description;
	public List<VideoItemData> topicVideos;
}
