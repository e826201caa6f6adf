package com.media.ui.datastruct;

import java.io.Serializable;

/**
 * A live class or a live channel.
 */
public class LiveItemData implements Serializable {
	private static final long serialVersionUID = 1L;

	/** id of the class (for its page requests) or of the channel */
	public int liveId;
	public String title;
	/** programme on air now */
	public String liveCurrent;
	/** filled by the app from the play-url lookup */
	public String liveUrl;
	public String imgUrl;
	public String hsCode;
	public String hsType;
	public String hsFolderName;
	public String hsFolderCode;

	public LiveItemData() {
	}
}
