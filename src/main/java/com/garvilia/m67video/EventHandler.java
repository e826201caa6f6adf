package com.garvilia.m67video;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.common.core.frame.FrameEvent;
import com.common.core.frame.FrameInfo;
import com.common.event.core.CancelEvent;
import com.lmedia.event.EventManager;
import com.lmedia.event.Param;

/**
 * Routes the events of the bus (message 41): FrameInfo opens a frame, FrameEvent starts an
 * activity action, CancelEvent goes back, a bare Param is handled as a run-time param. A
 * FrameInfo or FrameEvent repeating the last one within 800 ms is dropped.
 */
final class EventHandler extends Handler {
	private final EventActivity activity;

	EventHandler(EventActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what != EventManager.MSG_EVENT) {
			return;
		}
		Object obj = msg.obj;
		long now = SystemClock.uptimeMillis();
		if (obj instanceof FrameInfo) {
			FrameInfo info = (FrameInfo) obj;
			if (!EventActivity.isNewClick(activity, now, info.getFrameId())) {
				return;
			}
			activity.lastClickTime = now;
			activity.lastClickIndex = info.getFrameId();
			activity.gotoFrame(info);
		} else if (obj instanceof FrameEvent) {
			FrameEvent event = (FrameEvent) obj;
			if (!EventActivity.isNewClick(activity, now, event.getType())) {
				return;
			}
			activity.lastClickTime = now;
			activity.lastClickIndex = event.getType();
			EventActivity.handleFrameEvent(activity, event);
		} else if (obj instanceof CancelEvent) {
			activity.handleBack();
		} else if (obj instanceof Param) {
			EventActivity.dispatchParam(activity, (Param) obj);
		}
	}
}
