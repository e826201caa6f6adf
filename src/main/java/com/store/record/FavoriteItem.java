package com.store.record;

/**
 * A favourite video.
 */
public class FavoriteItem {
	public int videoId;
	public String title;
	public String detail;
	public String videoUrl;
	/** cover URL */
	public String extraInfo;
	public int videoLength;
	public int fee;
	public int payTime;
	public int feeRule;
	public int videoType;

	public FavoriteItem() {
	}

	public FavoriteItem(int id, String name, String detail, String playUrl, String coverUrl, int type) {
		this.videoId = id;
		this.title = name;
		this.detail = detail;
		this.videoUrl = playUrl;
		this.extraInfo = coverUrl;
		this.videoType = type;
	}
}
