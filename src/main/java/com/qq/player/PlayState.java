package com.qq.player;

/**
 * state: 0 reset, 1 paused, 2 stopped, 3 playing, 4 waiting for the surface, 5 paused while
 * waiting.
 */
public class PlayState {
	public int state = 0;
}
