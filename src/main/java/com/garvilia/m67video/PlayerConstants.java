package com.garvilia.m67video;

public final class PlayerConstants {
	/**
	 * Value of "player_exit_type" when PlayerActivity returns to its caller.
	 */
	public static final int EXIT_TYPE = 1;

	private PlayerConstants() {
	}
}
