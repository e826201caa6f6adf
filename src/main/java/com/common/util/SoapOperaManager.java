package com.common.util;

import java.util.ArrayList;
import java.util.List;

import com.media.ui.datastruct.SoapVideoItemData;

/**
 * The current drama's episode list, for "play next episode".
 */
public class SoapOperaManager {
	private static SoapOperaManager instance;

	private int dramaId = -1;
	private List<SoapVideoItemData> episodes = new ArrayList<SoapVideoItemData>();
	private int comeSrc;

	public static synchronized SoapOperaManager getInstance() {
		if (instance == null) {
			instance = new SoapOperaManager();
		}
		return instance;
	}

	/**
	 * Hands over the episode list of the drama shown.
	 */
	public synchronized void update(int dramaId, List<SoapVideoItemData> list, int comeSrc) {
		this.dramaId = dramaId;
		this.episodes = list != null ? new ArrayList<SoapVideoItemData>(list) : new ArrayList<SoapVideoItemData>();
		this.comeSrc = comeSrc;
	}

	/**
	 * The episode after the one with that id; null when it is the last or not in the list.
	 */
	public synchronized SoapVideoItemData getSoapVideo(int currentVideoId) {
		for (int i = 0; i < episodes.size() - 1; i++) {
			if (episodes.get(i).videoId == currentVideoId) {
				return episodes.get(i + 1);
			}
		}
		return null;
	}

	public synchronized int getComeSrc() {
		return comeSrc;
	}

	/**
	 * Id of the drama whose episodes are held, -1 none.
	 */
	public synchronized int getCurrentSeqId() {
		return dramaId;
	}
}
