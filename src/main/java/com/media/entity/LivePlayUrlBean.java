package com.media.entity;

/**
 * Answer of the play-url lookup: Live = live stream, IOS = on-demand URL.
 */
public class LivePlayUrlBean {
	public String Live;
	public String IOS;
}
