/*
 * Drives a native media player from Java: the handle returned by the native start call is kept and
 * passed to every later native call. Playback needs a Surface from the SurfaceView's holder, so a
 * play request made before surfaceCreated only sets a waiting flag, and SurfaceCallback later runs
 * the deferred start or cover drawing. An integer in mPlayState guards play, resume, pause and
 * stop so each native call happens only from fitting states. playCallback turns status codes into
 * messages for the event handler or the activity handler, and changeFile stops, resets and replays
 * with a new path.
 */
package com.qq.player;

import android.app.Activity;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.media.util.Logger2;

import java.io.UnsupportedEncodingException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Player extends BasePlayer {
	private static final String TAG = "Player";

	/**
	 * Window in milliseconds for dropping a repeated type-21 status; e.g. statuses arriving at
	 * 1000 and 2500 ms differ by 1500, so the second is dropped.
	 */
	private static final int LOCAL_PLAY_END_DURATION = 2000;
	private static final int SURFACE_TYPE_NORMAL = 1;
	private static final int SURFACE_TYPE_GL = 2;

	private int mStartTimePosition = 0;
	private String mFilePath;
	private SurfaceView mSurfaceView;
	protected AudioTrack mAudioTrack;

	/**
	 * Native handle from start; it is 0 until the first doStart, and doStartPlayFile registers the
	 * callback with the handle held before start returns.
	 */
	private int mNativeHandle;
	private Surface mSurface;

	private boolean mIsNativePlaying = false;
	private boolean mIsFirstPlay = true;
	private boolean isChangeFile = false;
	private boolean isWaitingPlay = false;
	private boolean isWaitingDrawAudioCover = false;
	private int mSurfaceType;
	private boolean isHardWorking = false;
	/**
	 * State values used here: 0 reset, 4 start deferred for a surface, 3 playing, 1 paused, 2
	 * stopped, 5 paused while still deferred.
	 */
	private volatile PlayState mPlayState;
	private GlRenderer glRenderer;
	private SurfaceHolder mSurfaceHolder;
	private Context mContext;
	private SurfaceCallback mSurfaceHolderCallback;

	/**
	 * super.mContext gets the activity, while this class's own mContext field later gets the
	 * view's context.
	 */
	public Player(Activity activity, SurfaceView sv, String filePath, Handler handler) {
		super.mContext = activity;
		this.mSurfaceView = sv;
		if (mSurfaceView instanceof GLSurfaceView) {
			glRenderer = new GlRenderer();
			((GLSurfaceView) mSurfaceView).setRenderer(glRenderer);
			((GLSurfaceView) mSurfaceView).setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
			mSurfaceType = SURFACE_TYPE_GL;
		} else {
			mSurfaceType = SURFACE_TYPE_NORMAL;
		}
		mSurfaceHolder = mSurfaceView.getHolder();
		mSurfaceHolderCallback = new SurfaceCallback();
		mSurfaceHolder.addCallback(mSurfaceHolderCallback);
		mContext = mSurfaceView.getContext();

		this.mFilePath = filePath;

		this.mActivityHandler = handler;

		mPlayState = new PlayState();
		mSurface = null;

		// Display size is truncated to short; doStart falls back to the view size if either value
		// is not positive.
		Display display = activity.getWindowManager().getDefaultDisplay();
		mDisplayWidth = (short) display.getWidth();
		mDisplayHeight = (short) display.getHeight();
	}

	/**
	 * Returns null when the bytes are null or the charset is unsupported.
	 */
	private String changeCharset(byte[] str, String charset) {
		String reStr = null;

		if (str != null) {
			try {
				reStr = new String(str, charset);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return reStr;
	}

	private int doStart() {
		if (mDisplayWidth <= 0 || mDisplayHeight <= 0) {
			mDisplayWidth = (short) mSurfaceView.getWidth();
			mDisplayHeight = (short) mSurfaceView.getHeight();
		}

		String surface = "soft";
		if (mSurfaceView != null) {
			if (mSurfaceView instanceof GLSurfaceView) {
				surface = "GL";
			}
		}

		// Needs mFileInfo set by initFile or changeFile first. E.g. playTime 5000 of time 60000
		// resumes at 5000 unless below the controller threshold; playTime at or past time restarts
		// from 0.
		mStartTimePosition = mFileInfo.playTime >= mFileInfo.time ? 0 : mFileInfo.playTime;
		if (mStartTimePosition < MPMediaController.playTimeThreshold) {
			mStartTimePosition = 0;
		}
		Logger2.e(TAG, "doStart() mFilePath = " + mFilePath + " mStartTimePosition = " + mStartTimePosition + " mSurface = " + surface);
		int handle = start(mFilePath, mSurface, mDisplayWidth, mDisplayHeight, mStartTimePosition, Build.VERSION.SDK_INT, isChangeFile, mSurfaceType);

		if (mFileInfo != null) {
			mVideoWidth = mFileInfo.width;
			mVideoHeight = mFileInfo.height;
		}
		return handle;
	}

	private void doStartPlayFile() {
		Logger2.e(TAG, "doStartPlayFile() mPlayState.state = " + mPlayState.state);
		// Only states 0 and 4 start, so a later surfaceCreated during playback or pause does not
		// start a second native player.
		if (mPlayState.state == 0 || mPlayState.state == 4) {
			saveJCallback(mNativeHandle, this);
			mNativeHandle = doStart();
			mPlayState.state = 3;
		}
	}

	/**
	 * Its callbacks only log; the scale fields are read only for logging.
	 */
	private final class GlRenderer implements GLSurfaceView.Renderer {
		private float lastScaleX = 1;
		private float lastScaleY = 1;
		private float framesScaleX = 1;
		private float framesScaleY = 1;
		
		public final void onDrawFrame(GL10 gl){

		}

		public final void onSurfaceCreated(GL10 gl, EGLConfig config) {

		}

		public final void onSurfaceChanged(GL10 gl, int width, int height) {
			Logger2.e("GLRenderer", "onSurfaceChanged()");

		}

		public static void freeYuvDisplay() {
			Logger2.e("GLRenderer", "YUVDisplayFree()");
		}

		protected final void setScale(int w, int h) {
			Logger2.e(TAG, "setScal1 width = " + w + " height = " + h + " lastScalX = " + lastScaleX + " lastScalY = " + lastScaleY);
			Logger2.e(TAG, "lastScalX = " + lastScaleX + " lastScalY = " + lastScaleY);
		}
	}

	// mSurfaceView 的surfaceHodler回调
	final class SurfaceCallback implements SurfaceHolder.Callback {
		public final void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		}

		/**
		 * The surface must be stored before the pending actions run, because both depend on
		 * mSurface being non-null.
		 */
		public final void surfaceCreated(SurfaceHolder holder) {
			mSurface = holder.getSurface();
			if (isWaitingDrawAudioCover) {
				drawAudioCover();
				isWaitingDrawAudioCover = false;
			}

			if (isWaitingPlay) {
				doStartPlayFile();
				isWaitingPlay = false;
			}
		}

		public final void surfaceDestroyed(SurfaceHolder holder) {

		}
	}

	private native int start(String filePath, Surface surface, short displayWidth, short displayHeight, int startTimePosition, int currApi, boolean isChangeFile, int surfaceType);

	private native void pause(int nativePlayer);

	private native void resume(int nativePlayer);

	private native int getCurrentPosition(int nativePlayer);

	private native void seekTo(int nativePlayer, int millisecond);

	private native void stop(int nativePlayer);

	private native void updateSettings(boolean isNavi, boolean transCode, boolean isHardDecode);

	private native void setDisplayMode(int nativePlayer, byte mode);

	private native boolean setLeftEye(int nativePlayer, boolean isLeft);

	private native void saveJCallback(int nativePlayer, Player player);
	
	public native int getAVInfo(String path, AVInfo avInfo);
	
	private int lastCallbackStatu = -1;

	/**
	 * A status equal to the previous one is ignored entirely. Statuses 6, 7 and 8 go only to
	 * eventHandler as 3, 1 and 2; others are translated, e.g. 0 becomes 12, and -1 (unknown) is
	 * never sent.
	 */
	public void playCallback(int status) {
		if (lastCallbackStatu != status) {
			Logger2.e(TAG, "playCallback() status = " + status);
			lastCallbackStatu = status;
			boolean isExecute = true;
			switch (lastCallbackStatu) {
			case 6:
				eventHandler.sendEmptyMessage(3);
				isExecute = false;
				break;
			case 7:
				eventHandler.sendEmptyMessage(1);
				isExecute = false;
				break;
			case 8:
				eventHandler.sendEmptyMessage(2);
				isExecute = false;
				break;
			default:
				break;
			}
			if (isExecute) {
				int type = tranferCallbackToWhat(status);
				boolean isInLocalPlayDuration = false;

				// repeated play-end callbacks within a short interval are ignored
				if (type == 21) {
					long timeMillis = System.currentTimeMillis();
					isInLocalPlayDuration = timeMillis - lastPlayEnd < LOCAL_PLAY_END_DURATION;
					lastPlayEnd = timeMillis;
				}

				if (!isInLocalPlayDuration) {
					if (type != -1 ) {
						mActivityHandler.sendEmptyMessage(type);
					}
				}
			}

		}
	}

	/**
	 * Statuses 0 to 9 map to 12 to 21 (status plus 12); anything else gives -1.
	 */
	private int tranferCallbackToWhat(int status) {
		int what = -1;
		switch (status) {
		case 0:
			what = 12;
			break;
		case 1:
			what = 13;
			break;
		case 2:
			what = 14;
			break;
		case 3:
			what = 15;
			break;
		case 4:
			what = 16;
			break;
		case 5:
			what = 17;
			break;
		case 6:
			what = 18;
			break;
		case 7:
			what = 19;
			break;
		case 8:
			what = 20;
			break;
		case 9:
			what = 21;
			break;
		}
		return what;
	}

	/**
	 * With no surface yet, state 4 and the waiting flag make surfaceCreated perform the start.
	 */
	private void jstart() {
		Logger2.e(TAG, "jstart()");
		if (mSurface == null) {
			isWaitingPlay = true;
			Logger2.e(TAG, "jstart() isWaitingPlay = true");
			mPlayState.state = 4;
			return;
		}
		doStartPlayFile();
		return;
	}

	/**
	 * Before a start (0 or 4) the stored start position is reported, when stopped (2) the result
	 * is 0, and a negative native value also falls back to the start position.
	 */
	public int jgetCurrentPosition() {
		int pos = 0;
		if (mPlayState.state == 0 || mPlayState.state == 4) {
			pos = mStartTimePosition;
		} else {
			if (mPlayState.state != 2) {
				pos = getCurrentPosition(mNativeHandle);
			}
		}
		if (pos < 0) {
			pos = mStartTimePosition;
		}
		return pos;
	}

	public void jsetStartTimePosition(int msec) {
		Logger2.e(TAG, "jsetStartTimePosition = " + msec);
		mStartTimePosition = msec;
	}

	public int jgetDuration() {
		return mFileInfo != null ? mFileInfo.time : 0;
	}

	private void requestRender() {
		Logger2.e(TAG, "requestRender()");
		if (mSurfaceView instanceof GLSurfaceView) {
			((GLSurfaceView) mSurfaceView).requestRender();
		}
	}

	public boolean hasOriginalDisplayMode() {
		// True only if the display is strictly larger than the video in both dimensions.
		return mDisplayWidth > mVideoWidth && mDisplayHeight > mVideoHeight;
	}

	protected void setViewDisplaySize(int w, int h) {
		Logger2.e(TAG, "setViewDisplaySize ");

		if (glRenderer != null) {
			Logger2.e(TAG, "setViewDisplaySize width = " + w + " height = " + h);
			glRenderer.setScale(w, h);
		}
	}

	public void updateCaption(String caption) {
		Logger2.e(TAG, "updateCaption() caption = " + caption);
	}

	/**
	 * Builds a 16-bit PCM stream track with twice the minimum buffer, e.g. a minimum of 4096 bytes
	 * gives 8192; frequency 0 becomes 44100, and any previous track is released first.
	 */
	private AudioTrack getAudioTrack(int freq, int channals, int sampleLen) {
		Logger2.e(TAG, "getAudioTrack sampleRateInHz = " + freq + " channelConfig = " + channals + " audioFormat" + sampleLen);
		// Any count other than 1 is played as stereo.
		if (channals == 1) {
			channals = AudioFormat.CHANNEL_CONFIGURATION_MONO;

		} else {
			channals = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
		}

		if (0 == freq) {
			freq = 44100;
		}

		ATMinBufferSize = AudioTrack.getMinBufferSize(freq, channals, AudioFormat.ENCODING_PCM_16BIT); // SHORT
		ATMinBufferSize *= 2;
		if (mAudioTrack != null) {
			mAudioTrack.release();
		}
		mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, freq, channals, AudioFormat.ENCODING_PCM_16BIT, ATMinBufferSize, AudioTrack.MODE_STREAM);

		return mAudioTrack;
	}

	public int getType() {
		// Returns 3 for a GLSurfaceView and 4 otherwise.
		return mSurfaceView instanceof GLSurfaceView ? 3 : 4;
	}

	private int ATMinBufferSize;
	public byte[] bytearray;
	private void drawAudioCover() {

	}

	/**
	 * isHardWorking reads true only while the native seek call is running.
	 */
	public void jseekTo(int pos) {
		Logger2.e(TAG, "jseekTo start pos = " + pos);
		isHardWorking = true;
		seekTo(mNativeHandle, pos);
		isHardWorking = false;
		Logger2.e(TAG, "jseekTo end");
	}

	/**
	 * Without a surface the drawing is deferred to surfaceCreated.
	 */
	public void jplayAudioCover() {
		Logger2.e(TAG, "jplayAudioCover()");
		if (mSurface == null) {
			isWaitingDrawAudioCover = true;
		} else {
			drawAudioCover();
		}
	}

	/**
	 * Setting mIsFirstPlay makes the next jplayOrResume start anew through jstart; native stop is
	 * skipped if already stopped.
	 */
	public void jstopPlay() {
		Logger2.e(TAG, "jstopPlay()");
		mIsFirstPlay = true;
		eventHandler.sendEmptyMessage(2);
		if (mPlayState.state != 2) {
			mPlayState.state = 2;
			stop(mNativeHandle);
		}
		Logger2.e(TAG, "jstopPlay() end");
	}

	/**
	 * GL views use the base class handling, others pass the mode to native code.
	 */
	public void jsetDisplayMode(byte mode) {
		Logger2.e(TAG, "jsetDisplayMode()================");
		if (mSurfaceView instanceof GLSurfaceView) {
			super.jsetDisplayMode(mode);
		} else {
			setDisplayMode(mNativeHandle, mode);
		}
	}

	/**
	 * 播放 或 继续播放
	 */
	public void jplayOrResume() {
		Logger2.e(TAG, "jplayOrResume()");
		// A first play or state 5 goes through jstart. Any other state except 3 and 4 (still
		// waiting for a surface) resumes the existing native player.
		if (mIsFirstPlay || mPlayState.state == 5) {
			mIsFirstPlay = false;
			mPlayState.state = 0;
			jstart();
		} else {
			// States 3 and 4 are skipped so resume is never sent to a player that is running or
			// not yet started.
			if (mPlayState.state != 3 && mPlayState.state != 4) {
				mPlayState.state = 3;
				resume(mNativeHandle);
				onPlayResume();
			}
		}
	}

	/**
	 * Only state 3 pauses natively. State 4 becomes 5, so surfaceCreated will not start it (not 0
	 * or 4) and jplayOrResume restarts through jstart.
	 */
	public void jpause() {
		Logger2.e(TAG, "TAG jpause() jpause() mPlayState.state = " + mPlayState.state);
		if (mPlayState.state == 3) {
			pause(mNativeHandle);
			mPlayState.state = 1;

			onPlayPause();
		} else if (mPlayState.state == 4) {
			mPlayState.state = 5;
		}
	}

	private long lastPlayEnd = 0;

	/**
	 * Sets the release flag and releases the audio track, clearing the field so later writes are
	 * skipped.
	 */
	public void jrelease() {
		isRelease = true;
		if (glRenderer != null) {
			GlRenderer.freeYuvDisplay();
		}
		if (mAudioTrack != null) {
			mAudioTrack.release();
			mAudioTrack = null;
		}
	}
	
	/**
	 * Writes the whole of bytearray to the track, returning the write result or 0 when the array
	 * or track is absent.
	 */
	private int playAudioData() {
		Logger2.e(TAG, "playAudioData() 1");
		int writeSize = 0;
		if (bytearray != null) {
			if (mAudioTrack != null) {
				Logger2.e(TAG, "playAudioData() 2 mAudioTrack state = " + mAudioTrack.getState());
				writeSize = mAudioTrack.write(bytearray, 0, bytearray.length);
				Logger2.e(TAG, "playAudioData writeSize = " + writeSize);
			}
		}

		return writeSize;
	}

	public boolean jSetLeftEye(boolean isLeft) {
		Logger2.e(TAG, "jSetLeftEye isOpen = " + isLeft);
		return setLeftEye(mNativeHandle, isLeft);
	}

	public boolean isHardWorking() {
		return isHardWorking;
	}

	public void initFile(VideoFileInfo videoInfo) {
		mFileInfo = videoInfo;
	}

	/**
	 * Stops before replacing the path so stop acts on the old native handle.
	 */
	public void changeFile(VideoFileInfo videoInfo) {
		Logger2.e(TAG, "changeFile name = " + videoInfo.name);
		mFileInfo = videoInfo;
		jstopPlay();
		mFilePath = videoInfo.playUrl;
		// doStart recomputes the position from mFileInfo when the start happens, so this value is
		// what jgetCurrentPosition reports while the start is deferred.
		mStartTimePosition = videoInfo.playTime == videoInfo.time ? 0 : videoInfo.playTime;
		mIsFirstPlay = true;
		mPlayState.state = 0;

		// The flag is true only during this jplayOrResume call, so native start sees it only if a
		// surface already exists.
		isChangeFile = true;
		jplayOrResume();
		isChangeFile = false;
	}

	public boolean isPlaying() {
		return mPlayState.state == 3;
	}
}
