package com.qq.player;

/**
 * What MPMediaController asks of a player (SysPlayer over MediaPlayer, Player over the native
 * engine).
 */
public interface VideoPlayer {
	void setPlayStateListener(PlayStateListener listener);

	void initFile(VideoFileInfo fileInfo);

	void changeFile(VideoFileInfo fileInfo);

	void jplayOrResume();

	void jpause();

	void jstopPlay();

	void jrelease();

	void jseekTo(int msec);

	int jgetCurrentPosition();

	boolean isPlaying();

	/**
	 * 1 full screen, 2 normal, 4 original size.
	 */
	void jsetDisplayMode(byte mode);

	boolean hasOriginalDisplayMode();

	boolean isHardWorking();

	void jplayAudioCover();
}
