package com.store.record;

/**
 * A played video and where it stopped.
 */
public class HistoryItem extends FavoriteItem {
	public int playPosition;

	public HistoryItem() {
	}

	public HistoryItem(int id, String name, String detail, String playUrl, String coverUrl, int playPosition,
			int videoLength, int type) {
		super(id, name, detail, playUrl, coverUrl, type);
		this.playPosition = playPosition;
		this.videoLength = videoLength;
	}
}
