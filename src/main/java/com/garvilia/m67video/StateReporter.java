package com.garvilia.m67video;

import com.media.util.Logger2;

/**
 * Remembers the last lifecycle code reported: 2 create, 3 start, 4 resume/restart, 5 pause,
 * 6 stop, 7 destroy, 8 restart.
 */
final class StateReporter {
	private int lastState = -1;

	final void report(int state) {
		Logger2.debug("StateReporter", "state " + lastState + " -> " + state);
		lastState = state;
	}

	final int getLastState() {
		return lastState;
	}
}
