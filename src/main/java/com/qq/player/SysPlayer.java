package com.qq.player;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.media.util.Logger2;

/**
 * The system player: android.media.MediaPlayer drawing on the activity's SurfaceView. Playback is
 * prepared at once; the surface is handed to the MediaPlayer whenever it exists.
 */
public class SysPlayer extends BasePlayer implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnVideoSizeChangedListener {
	private static final String TAG = "SysPlayer";

	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;
	private String mFilePath;
	private MediaPlayer mMediaPlayer;
	private final PlayState mPlayState = new PlayState();
	private boolean mPrepared = false;
	private boolean mSurfaceReady = false;
	private int mStartTimePosition = 0;
	private boolean isHardWorking = false;

	public SysPlayer(Activity activity, SurfaceView sv, String filePath, Handler handler) {
		mContext = activity;
		mSurfaceView = sv;
		mFilePath = filePath;
		mActivityHandler = handler;
		mSurfaceHolder = sv.getHolder();
		mSurfaceHolder.addCallback(new SurfaceCallback());
		Display display = activity.getWindowManager().getDefaultDisplay();
		mDisplayWidth = (short) display.getWidth();
		mDisplayHeight = (short) display.getHeight();
	}

	final class SurfaceCallback implements SurfaceHolder.Callback {
		public final void surfaceCreated(SurfaceHolder holder) {
			mSurfaceReady = true;
			if (mMediaPlayer != null) {
				mMediaPlayer.setDisplay(holder);
			}
		}

		public final void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		}

		public final void surfaceDestroyed(SurfaceHolder holder) {
			mSurfaceReady = false;
			if (mMediaPlayer != null) {
				mMediaPlayer.setDisplay(null);
			}
		}
	}

	private void doStart() {
		releaseMediaPlayer();
		// 与 Player 相同: 低于 playTimeThreshold 的续播位置从头播放
		mStartTimePosition = mFileInfo != null ? mFileInfo.playTime : 0;
		if (mStartTimePosition < MPMediaController.playTimeThreshold) {
			mStartTimePosition = 0;
		}
		Logger2.e(TAG, "doStart() mFilePath = " + mFilePath + " mStartTimePosition = " + mStartTimePosition);
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnPreparedListener(this);
		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setOnErrorListener(this);
		mMediaPlayer.setOnVideoSizeChangedListener(this);
		if (mSurfaceReady) {
			mMediaPlayer.setDisplay(mSurfaceHolder);
		}
		mPlayState.state = 4;
		try {
			mMediaPlayer.setDataSource(mFilePath);
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			Logger2.e(TAG, "doStart() failed: " + e);
			onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	private void releaseMediaPlayer() {
		mPrepared = false;
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mPrepared = true;
		int duration = mp.getDuration();
		// A resume point at or past the end plays from the start.
		if (mStartTimePosition > 0 && (duration <= 0 || mStartTimePosition < duration)) {
			mp.seekTo(mStartTimePosition);
		}
		if (mPlayState.state == 5) {
			mPlayState.state = 1;
			return;
		}
		mp.start();
		mPlayState.state = 3;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Logger2.e(TAG, "onCompletion()");
		mPlayState.state = 2;
		mActivityHandler.sendEmptyMessage(21);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Logger2.e(TAG, "onError() what = " + what + " extra = " + extra);
		mPlayState.state = 2;
		releaseMediaPlayer();
		if (mPlayStateListener != null) {
			mPlayStateListener.onPlayEnd(false);
		}
		return true;
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		mVideoWidth = width;
		mVideoHeight = height;
		applyDisplayMode();
	}

	public void initFile(VideoFileInfo videoInfo) {
		mFileInfo = videoInfo;
	}

	public void changeFile(VideoFileInfo videoInfo) {
		Logger2.e(TAG, "changeFile name = " + videoInfo.name);
		mFileInfo = videoInfo;
		jstopPlay();
		mFilePath = videoInfo.playUrl;
		mPlayState.state = 0;
		jplayOrResume();
	}

	public void jplayOrResume() {
		Logger2.e(TAG, "jplayOrResume() state = " + mPlayState.state);
		if (mPlayState.state == 0 || mPlayState.state == 2 || mMediaPlayer == null) {
			doStart();
		} else if (mPlayState.state == 1) {
			mMediaPlayer.start();
			mPlayState.state = 3;
			onPlayResume();
		} else if (mPlayState.state == 5) {
			mPlayState.state = 4;
		}
	}

	public void jpause() {
		if (mPlayState.state == 3) {
			mMediaPlayer.pause();
			mPlayState.state = 1;
			onPlayPause();
		} else if (mPlayState.state == 4) {
			mPlayState.state = 5;
		}
	}

	public void jstopPlay() {
		Logger2.e(TAG, "jstopPlay()");
		mPlayState.state = 2;
		releaseMediaPlayer();
	}

	/**
	 * Playback goes on: the MediaPlayer is freed by jstopPlay.
	 */
	public void jrelease() {
		isRelease = true;
	}

	public void jseekTo(int msec) {
		if (mMediaPlayer != null && mPrepared) {
			isHardWorking = true;
			mMediaPlayer.seekTo(msec);
			isHardWorking = false;
		} else {
			mStartTimePosition = msec;
		}
	}

	public int jgetCurrentPosition() {
		int state = mPlayState.state;
		if (state == 0 || state == 4 || state == 5 || !mPrepared) {
			return state == 2 ? 0 : mStartTimePosition;
		}
		return mMediaPlayer.getCurrentPosition();
	}

	public boolean isPlaying() {
		return mPlayState.state == 3;
	}

	public void jsetDisplayMode(byte mode) {
		super.jsetDisplayMode(mode);
		applyDisplayMode();
	}

	/**
	 * 1 fills the parent, 2 keeps the video's aspect inside it, 4 shows the video at its own size.
	 */
	private void applyDisplayMode() {
		View parent = mSurfaceView.getParent() instanceof View ? (View) mSurfaceView.getParent() : null;
		int pw = parent != null && parent.getWidth() > 0 ? parent.getWidth() : mDisplayWidth;
		int ph = parent != null && parent.getHeight() > 0 ? parent.getHeight() : mDisplayHeight;
		int w = ViewGroup.LayoutParams.MATCH_PARENT;
		int h = ViewGroup.LayoutParams.MATCH_PARENT;
		if (mVideoWidth > 0 && mVideoHeight > 0) {
			if (mDisplayMode == 4) {
				w = mVideoWidth;
				h = mVideoHeight;
			} else if (mDisplayMode == 2) {
				if ((long) mVideoWidth * ph > (long) pw * mVideoHeight) {
					w = pw;
					h = (int) ((long) pw * mVideoHeight / mVideoWidth);
				} else {
					h = ph;
					w = (int) ((long) ph * mVideoWidth / mVideoHeight);
				}
			}
		}
		ViewGroup.LayoutParams lp = mSurfaceView.getLayoutParams();
		if (lp != null) {
			lp.width = w;
			lp.height = h;
			mSurfaceView.setLayoutParams(lp);
		}
	}

	public boolean hasOriginalDisplayMode() {
		return mVideoWidth > 0 && mDisplayWidth > mVideoWidth && mDisplayHeight > mVideoHeight;
	}

	public boolean isHardWorking() {
		return isHardWorking;
	}

	public void jplayAudioCover() {
	}
}
