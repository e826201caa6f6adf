package com.media.ui.datastruct;

import java.io.Serializable;

/**
 * The picture group to show in the picture player.
 */
public class ImgGroupInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public int id;
	public String firstImgUrl;

	public ImgGroupInfo(int id, String firstImgUrl) {
		this.id = id;
		this.firstImgUrl = firstImgUrl;
	}
}
