/*
 * Holds one push entry for display: title, text, icon URL, background image URL, app id, priority,
 * show count, a shown flag, a loaded Bitmap and a big-image flag. Two factories build it, from a
 * PushMsg with caller-given priority and count, or from a MsgWrapper whose payload is a SoftInfo,
 * and both return null on unusable input. compareTo orders by show count and then priority, both
 * ascending, so a natural-order sort puts the least-shown entry first. update merges a newer copy
 * into an existing entry without dropping a loaded bitmap or lowering the count.
 */
package com.ixroria.datastruct;

import android.graphics.Bitmap;

import com.push.data.MsgWrapper;
import com.push.data.PushMsg;
import com.push.data.SoftInfo;

public class APShowInfo implements Comparable<APShowInfo> {

	private String msgBGImgUrl;
	private String title;
	private String pushText;
	private String imgUrl;
	private int appId;
	private int priority;
	private int showTimes;
	private boolean isShown = false;
	private Bitmap bitmap;
	/**
	 * Only the value 1 makes isShowBigImg return true; any other value, not just 0, counts as no
	 * big image.
	 */
	private int showIconType=0;//0or1,1：显示大图
	
	/**
	 * Returns null when msg is null; priority and showTimes come from the caller rather than from
	 * the message.
	 */
	public static APShowInfo create(PushMsg msg, int priority, int showTimes) {
		APShowInfo apShowInfo = null;
		if (msg != null) {
			apShowInfo = new APShowInfo();
			apShowInfo.title = msg.title;
			apShowInfo.pushText = msg.pushText;
			apShowInfo.imgUrl = msg.imgUrl;
			apShowInfo.appId = msg.appId;
			apShowInfo.priority = priority;
			apShowInfo.showTimes = showTimes;
			apShowInfo.showIconType = msg.showIconType;
			apShowInfo.msgBGImgUrl = msg.msgBGImgUrl;
		}
		return apShowInfo;
	}

	/**
	 * Returns null unless the payload is a SoftInfo; icon URL, app id and priority come from that
	 * payload, the rest from the wrapper.
	 */
	public static APShowInfo create(MsgWrapper wrapper, int showTimes) {
		if (wrapper != null && wrapper.payload instanceof SoftInfo) {
			APShowInfo apShowInfo = new APShowInfo();
			apShowInfo.title = wrapper.title;
			apShowInfo.pushText = wrapper.pushText;
			apShowInfo.imgUrl = ((SoftInfo) wrapper.payload).imgUrl;
			apShowInfo.appId = ((SoftInfo) wrapper.payload).appId;
			apShowInfo.priority = ((SoftInfo) wrapper.payload).priority;
			apShowInfo.showTimes = showTimes;
			apShowInfo.showIconType = wrapper.showIconType;
			apShowInfo.msgBGImgUrl = wrapper.msgBGImgUrl;
			return apShowInfo;
		}
		return null;
	}

	/**
	 * Orders by show times first, then by priority.
	 */
	@Override
	public int compareTo(APShowInfo info) {
		// Example: showTimes 2 against 5 gives -3, so this entry sorts first whatever the
		// priorities; with equal showTimes, priorities 7 and 4 give 3, so the lower priority value
		// sorts first.
		int compare = 0;
		if (showTimes != info.showTimes) {
			compare = showTimes - info.showTimes;
		}else{
			compare = priority - info.priority;
		}
		return compare;
	}

	public String getBGIRul(){
		return msgBGImgUrl;
	}
	
	public String getTitle() {
		return title;
	}

	public boolean isSameId(int appId) {
		return this.appId == appId;
	}

	public int getId() {
		return appId;
	}

	public String getPText() {
		return pushText;
	}

	public String getIUrl() {
		return imgUrl;
	}

	public int getPrio() {
		return priority;
	}

	/**
	 * Changes the key compareTo orders by, so an order sorted earlier no longer holds.
	 */
	public void addSTimes() {
		showTimes += 1;
	}

	public void setSTimes(int showTimes) {
		this.showTimes = showTimes;
	}

	public int getSTimes() {
		return showTimes;
	}

	public void setShown(boolean isShown) {
		this.isShown = isShown;
	}

	public boolean isShown() {
		return isShown;
	}
	
	public void setBit(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
	public Bitmap getBit() {
		return bitmap;
	}
	
	public boolean isShowBigImg(){
		if (showIconType == 1) {
			return true;
		}else{
			return false;
		}
	}

	public void setId(int appId) {
		this.appId = appId;
	}

	/**
	 * Copies every field except isShown; a null incoming bitmap keeps the loaded one, and
	 * showTimes only rises, so local 4 with incoming 2 stays 4 while local 1 with incoming 3
	 * becomes 3.
	 */
	public void update(APShowInfo apShowInfo) {
		this.title = apShowInfo.title;
		this.pushText = apShowInfo.pushText;
		this.imgUrl = apShowInfo.imgUrl;
		this.appId = apShowInfo.appId;
		this.priority = apShowInfo.priority;
		if(apShowInfo.bitmap != null){
			this.bitmap = apShowInfo.bitmap;
		}
		if(showTimes < apShowInfo.showTimes){
			this.showTimes = apShowInfo.showTimes;
		}
		this.showIconType = apShowInfo.showIconType;
		this.msgBGImgUrl = apShowInfo.msgBGImgUrl;
	}
	
	

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		// Debug text only; pushText, imgUrl, the bitmap and isShown are left out.
		buffer.append("appId=").append(appId).append("title=").append(title).append(" priority=").append(priority).append(" showTimes=").append(showTimes);
		buffer.append(" showIconType=").append(showIconType).append(" msgBGImgUrl=").append(msgBGImgUrl);
		return buffer.toString();
	}

}
