package com.lmedia.event;

import android.os.Handler;

/**
 * The one event bus: every event is posted as message 41 to the handler of the current
 * activity.
 */
public class EventManager {
	public static final int MSG_EVENT = 41;

	private static EventManager instance;
	private volatile Handler handler;

	public static synchronized EventManager getInstance() {
		if (instance == null) {
			instance = new EventManager();
		}
		return instance;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Drops the handler; events dispatched afterwards are lost.
	 */
	public void clear() {
		handler = null;
	}

	public void dispatch(Object event) {
		Handler h = handler;
		if (h != null) {
			h.obtainMessage(MSG_EVENT, event).sendToTarget();
		}
	}
}
