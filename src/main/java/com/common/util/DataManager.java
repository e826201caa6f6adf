package com.common.util;

import java.util.ArrayList;
import java.util.List;

import com.media.ui.datastruct.VideoItemData;

/**
 * The current topic's video list, for "play next".
 */
public class DataManager {
	private static DataManager instance;

	private List<VideoItemData> videos = new ArrayList<VideoItemData>();
	private int comeSrc;

	public static synchronized DataManager getInstance() {
		if (instance == null) {
			instance = new DataManager();
		}
		return instance;
	}

	public synchronized void update(int topicId, List<VideoItemData> list, int comeSrc) {
		this.videos = list != null ? new ArrayList<VideoItemData>(list) : new ArrayList<VideoItemData>();
		this.comeSrc = comeSrc;
	}

	public synchronized void release() {
		videos = new ArrayList<VideoItemData>();
		comeSrc = 0;
	}

	/**
	 * The item after the one with that id; null when it is the last or not in the list.
	 */
	public synchronized VideoItemData getVideoItem(int currentVideoId) {
		for (int i = 0; i < videos.size() - 1; i++) {
			if (videos.get(i).videoId == currentVideoId) {
				return videos.get(i + 1);
			}
		}
		return null;
	}

	public synchronized int getComeSrc() {
		return comeSrc;
	}
}
