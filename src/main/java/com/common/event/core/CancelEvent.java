package com.common.event.core;

/**
 * Event "go back one frame".
 */
public class CancelEvent {
	public CancelEvent() {
	}
}
