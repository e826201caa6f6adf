/*
 * Shared compile-time constants for the player: version strings, a test-build flag, operator name
 * strings and the asset file names of the player's control images. Most images come in NORMAL and
 * LIGHT variants, and forward and rewind also have a disabled variant.
 */
package com.dalretra.tivc;

/**
 * Interface fields are implicitly public static final, so classes that implement or reference this
 * interface share these values.
 */
public interface Constants {
	String PUBLISH_VERSION = "2.5.0.1";
	String INNER_VERSION = "1.0.0.12";
	boolean TEST_APP = true;

	/**
	 * Spelled "unknow" exactly; code comparing against it must use this constant rather than a
	 * retyped literal.
	 */
	String OPERATOR_UN = "unknow";
	String OPERATOR_CU = "china union";
	String OPERATOR_CT = "china telecom";
	String OPERATOR_CM = "china mobile";

	/**
	 * These names are file names, so each must match an image file exactly, including the
	 * extension.
	 */
	String PLAYER_BUT_CLOSE_NORMAL = "player_returnbtn_normal.png";
	String PLAYER_BUT_CLOSE_LIGHT = "player_returnbtn_light.png";

	String PLAYER_LOGO = "player_logo.png";

	String PLAYER_PROGRESS_BAR_THUMB = "player_progress_anchor.png";

	String PLAYER_PLAY_NORMAL = "player_play_normal.png";
	String PLAYER_PLAY_LIGHT = "player_play_light.png";
	
	String PLAYER_PAUSE_NORMAL = "player_pause_normal.png";
	String PLAYER_PAUSE_LIGHT = "player_pause_light.png";

	String PLAYER_MUTE_NORMAL = "player_mute_normal.png";
	String PLAYER_MUTE_LIGHT = "player_mute_light.png";

	String PLAYER_VOICE_NORMAL = "player_voice_normal.png";
	String PLAYER_VOICE_LIGHT = "player_voice_light.png";

	String PLAYER_FULLSCREE_ON_NORMAL = "player_fullscreen_on.png";
	String PLAYER_FULLSCREE_ON_LIGHT = "player_fullscreen_on_light.png";

	String PLAYER_FULLSCREE_OFF_NORMAL = "player_fullscreen_off.png";
	String PLAYER_FULLSCREE_OFF_LIGHT = "player_fullscreen_off_light.png";

	String PLAYER_FORWARD_DISALBED = "player_forward_disabled.png";
	String PLAYER_FORWARD_NORMAL = "player_forward_normal.png";
	String PLAYER_FORWARD_LIGHT = "player_forward_light.png";

	String PLAYER_REWIND_DISALBED = "player_rewind_disabled.png";
	String PLAYER_REWIND_NORMAL = "player_rewind_normal.png";
	String PLAYER_REWIND_LIGHT = "player_rewind_light.png";

}
