/*
 * Serializable record of one playable item: names, URLs, type constants, durations, size and price
 * fields, and a source marker. Equality and hash code depend only on name, so items with the same
 * name are treated as one.
 */
package com.qq.player;

import java.io.Serializable;

public class VideoFileInfo implements Serializable {
	public static final int FILE_TYPE_LIVING = 1;
	public static final int FILE_TYPE_VOD = 2;
	public static final int FILE_TYPE_SOAP_ITEM = 3;
	public static final int FILE_TYPE_SPEC_TOPIC = 4;
	public String name = "", playDetail = "";
	public int id = -1;
	public String playUrl, coverUrl;
	public int type = FILE_TYPE_LIVING;
	public int time, playTime;
	public int width = 0, height = 0, price = 0;
	public long Size;
	public int payTime;
	public int feeRule;

	/** 记录数据的来源 */
	private int comeSrc = 0;

	public VideoFileInfo() {
	}

	public VideoFileInfo(int id, String name, String playUrl, String coverUrl, int type, int time, int price, int payTime, int feeRule) {
		super();
		this.id = id;
		this.name = name;
		this.playUrl = playUrl;
		this.coverUrl = coverUrl;
		this.type = type;
		this.time = time;
		this.price = price;
		// Stored multiplied by 1000, e.g. 30 becomes 30000; the empty constructor leaves it 0.
		this.payTime = payTime * 1000;
		this.feeRule = feeRule;
	}

	@Override
	public boolean equals(Object o) {
		boolean re = false;
		if (o instanceof VideoFileInfo) {
			// Only names are compared, so every other field may differ; any other object type uses
			// identity equality.
			re = ((VideoFileInfo) o).name.equals(name);
		} else {
			re = super.equals(o);
		}
		return re;
	}

	@Override
	public int hashCode() {
		// Follows equals by hashing only the name, with 0 for a null name.
		return name == null ? 0 : name.hashCode();
	}

	public int getIconResourceId() {
		return -1;
	}
	
	public int getComeSrc() {
		return comeSrc;
	}

	public void setComeSrc(int comeSrc) {
		this.comeSrc = comeSrc;
	}

}
