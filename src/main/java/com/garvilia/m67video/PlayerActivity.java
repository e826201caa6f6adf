/*
 * Plays one video taken from a serialized runtime parameter in the launching intent, using either
 * a system-backed or a software player on a layout that initPlayer swaps in. initPlayer creates
 * the player and hands it, the shared handler and the file info to the MPMediaController, and each
 * lifecycle callback then forwards to that controller. Each lifecycle step is also passed as a
 * number to a lazily created StateReporter, and onResume reads the last number back to detect a
 * return from pause. Exits go through exitWithType, which hands an exit type back to the caller.
 */
package com.garvilia.m67video;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioGroup;

import com.core.common.AppUtils;
import com.core.common.PlayerStatus;
import com.core.common.SettingManager;
import com.common.core.frame.FrameInfo;
import com.lmedia.event.EventManager;
import com.lmedia.event.Param;
import com.lmedia.event.RunTimeParam;
import com.media.db.DatabaseManager;
import com.media.ui.helper.LayoutHelper;
import com.media.ui.widget.VedioSurfaceView;
import com.media.util.Logger2;
import com.media.util.NetworkErrorHelper;
import com.qq.player.BasePlayer;
import com.qq.player.MPMediaController;
import com.qq.player.Player;
import com.qq.player.SysPlayer;
import com.qq.player.VideoFileInfo;
import com.nornezo.wasuvideo.R;

public class PlayerActivity extends EventActivity {

	private static final int PLAY_QPLAY = 1;
	private static final int PLAY_SOFT = 4;
	private static final String TAG = "PlayerActivity";
	/**
	 * Set to PLAY_QPLAY in onCreate before playback, and reused by onRestart to rebuild the same
	 * kind of player.
	 */
	private int playerType;
	VideoFileInfo savedVideoInfo;
	MPMediaController mediaController;
	/**
	 * The back key sets this before finishing, so the following onPause skips saving the play
	 * position; initPlayer clears it for each new player.
	 */
	boolean userExited = false;
	/**
	 * While true, the back, volume, home and menu keys are swallowed, and the value is also passed
	 * to the controller at init.
	 */
	boolean controlsLocked = false;

	private VideoFileInfo currentVideoInfo;

	private BasePlayer player;
	private SurfaceView surfaceView;

	private KeyguardManager keyguardManager;
	private KeyguardManager.KeyguardLock keyguardLock;
	
	private StateReporter reporter;
	
	/**
	 * The caller reads the exit type from player_exit_type in the result extras, always alongside
	 * RESULT_OK.
	 */
	private void exitWithType(int exitType) {
		Logger2.e("PlayerActivity", "exit exitType = " + exitType);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("player_exit_type", exitType);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected final void exit() {

	}

	@Override
	protected final void gotoFrame(FrameInfo frame) {
	}

	/**
	 * Calls setContentView each time, so surfaceView, player and mediaController all refer to the
	 * newest layout; it must run before any controller call. PLAY_QPLAY pairs the system layout
	 * with SysPlayer, and PLAY_SOFT pairs the software layout with Player.
	 */
	private void initPlayer(VideoFileInfo fileInfo, int type) {
		userExited = false;
		playerType = type;
		if (playerType == PLAY_QPLAY) { // system player
			setContentView(R.layout.frame_player_sys);
			surfaceView = (SurfaceView) findViewById(R.id.SysSurfaceView);
			player = new SysPlayer(this, surfaceView, fileInfo.playUrl, handler);
		} else if (playerType == PLAY_SOFT) {
			setContentView(R.layout.frame_player_soft);
			surfaceView = (VedioSurfaceView) findViewById(R.id.mySurfaceView);
			player = new Player(this, (VedioSurfaceView) surfaceView, fileInfo.playUrl, handler);
		}
		
		mediaController = (MPMediaController) findViewById(R.id.media_controller);
		// The controller anchors to the surface's parent when that parent is a View, otherwise to
		// the surface itself.
		View anchorView = surfaceView.getParent() instanceof View ? (View) surfaceView
				.getParent() : surfaceView;
		mediaController.setAnchorView(anchorView);
		mediaController.initPlayback(player, handler, fileInfo, controlsLocked);
	}

	/**
	 * Checks whether the play time stored for the file matches the file's time.
	 */
	static boolean isPlayTimeSaved(PlayerActivity activity, VideoFileInfo fileInfo) {
		DatabaseManager manager = DatabaseManager.getInstance(activity);
		int id = fileInfo.id;
		// Requires an exact match, so a stored 120 against a time of 120 gives true and a stored 0
		// against 120 gives false.
		return manager.getPlayTime(id) == fileInfo.time;
	}
	
	/**
	 * Creates the reporter on first use; the numbers are 2 create, 3 start, 4 resume, 5 pause, 6
	 * stop, 7 destroy and 8 restart.
	 */
	private void reportPlayerState(int state)
	{
		if (reporter == null)
		{
			reporter = new StateReporter();
		}
		reporter.report(state);
	}

	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger2.e(TAG, "onActivityResult()");
		EventManager eventManager = EventManager.getInstance();
		if (eventManager != null) {
			eventManager.setHandler(eventHandler);
		}
		switch (requestCode) {
		case 1: {
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					RunTimeParam runTimeParam = (RunTimeParam) bundle.getSerializable("runtime_param");
					// Stays false unless the parameter carries a login state; the outcome is only
					// logged and playback is untouched.
					Boolean isSuccess = false;
					if (runTimeParam != null && runTimeParam.getValueType() == Param.PARAM_TYPE_LOGIN_STATE) {
						isSuccess = (Boolean) runTimeParam.getValue();

					}
					if (isSuccess) {
						Logger2.e(TAG, "LoginSucc");
					} else {
						Logger2.e(TAG, "Login failed");
					}
				}
			} else {
				Logger2.e(TAG, "Login failed");
			}
		}
			break;

		default:
			break;
		}
	}

	@Override
	protected final void handleBack() {

	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Logger2.e(TAG, "onCreate()");

		// The keyguard stays disabled and the screen stays on for the activity's life; onDestroy
		// reenables the keyguard.
		keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		keyguardLock = keyguardManager.newKeyguardLock("PlayerActivity");
		keyguardLock.disableKeyguard();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Intent intent = getIntent();
		currentVideoInfo = null;

		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			RunTimeParam runTimeParam = (RunTimeParam) bundle.getSerializable("runtime_param");
			if (runTimeParam != null
					&& runTimeParam.getValueType() == Param.PARAM_TYPE_VIDEO_FILE_INFO) {
				currentVideoInfo = (VideoFileInfo) runTimeParam.getValue();
				// Video info without a play URL is dropped and handled as if no video had been
				// given.
				if(currentVideoInfo.playUrl==null){
					currentVideoInfo=null;
				}
			}
		}

		EventManager eventManager = EventManager.getInstance();
		if (eventManager != null) {
			eventManager.setHandler(eventHandler);
		}

		if (null != currentVideoInfo) {
			playerType = PLAY_QPLAY;
			// Network type 1 shows the notice dialog when notices are enabled and plays at once
			// otherwise, 3 shows a network error and exits, and any other value plays. With no
			// SettingManager, nothing starts here.
			SettingManager settingManager = SettingManager.getInstance();
			if (settingManager != null) {
				int netType = settingManager.getNetType();
				if (netType == 1) {
					if (AppUtils.isNetNotifyEnabled(this))
						onCreateDialog(1).show();
					else
						startPlayback();
				} else if (netType == 3) {
					NetworkErrorHelper.showNetworkError(this);

					exitWithType(PlayerConstants.EXIT_TYPE);
				} else {
					startPlayback();
				}
			}

		} else {
			// Without usable video info, message 23 is posted to the handler after 500 ms instead
			// of starting playback.
			handler.sendEmptyMessageDelayed(23, 500);
		}
		reportPlayerState(2);
		PlayerStatus.getInstance().setPlaying(true);
	}
	
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder;
		switch (id) {
		case 1: //System notice to Wi-Fi
			builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.prompt);
			// Back cannot dismiss the dialog; the confirm listener receives the radio group so it
			// can read the chosen option.
			builder.setCancelable(false);
			View vi = LayoutHelper.inflate(this, R.layout.dialog_player_net_type_notify);
			final RadioGroup selector = (RadioGroup) vi.findViewById(R.id.radioGroup_selector);
			builder.setView(vi);
			builder.setPositiveButton(R.string.make_suer, new NetTypeConfirmListener(this, selector));
			return builder.create();
		}
		return null;
	}


	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onDestroy() {
		if (null != keyguardLock)
			keyguardLock.reenableKeyguard();
		reportPlayerState(7);
		if (mediaController != null) {
			mediaController.release();

		}
		PlayerStatus.getInstance().setPlaying(false);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		// Back is consumed even when locked. When unlocked, it marks a user exit before pausing
		// and finishing, which keeps onPause from saving the position.
		case KeyEvent.KEYCODE_BACK:
			if (!controlsLocked) {
				userExited = true;
				if (mediaController != null) {
					mediaController.onAppPause();
				}
				exitWithType(PlayerConstants.EXIT_TYPE);
			}
			ret = true;
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (!controlsLocked && mediaController != null) {
				mediaController.decreaseVolume();
			}
			ret = true;
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (!controlsLocked && mediaController != null) {
				mediaController.increaseVolume();
			}
			ret = true;
			break;
		case KeyEvent.KEYCODE_HOME:
			if (!controlsLocked) {
				ret = super.onKeyDown(keyCode, event);
			} else {
				ret = true;
			}
			break;
		case KeyEvent.KEYCODE_MENU:
			if (!controlsLocked) {
				ret = super.onKeyDown(keyCode, event);
			} else {
				ret = true;
			}
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onPause() {
		Logger2.e(TAG, "onPause()");
		reportPlayerState(5);
		// The position is saved only when the pause is not a user exit, but the controller is
		// paused in both cases.
		if (!userExited) {
			if (mediaController != null)
				mediaController.saveCurrentPlayTime();
		}
		if (mediaController != null)
			mediaController.onAppPause();
		super.onPause();
	}

	@Override
	protected void onRestart() {
		reportPlayerState(8);
		Logger2.e(TAG, "onRestart()");
		// Once initPlayer has run, the surface is rebuilt with the last file info and player type.
		if (mediaController != null) {
			initPlayer(mediaController.getFileInfo(), playerType);
			mediaController.onAppRestart();
		}
		super.onRestart();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onResume() {
		Logger2.e(TAG, "onResume()");
		// The controller resumes only when the last report was 5 (pause); the first resume after
		// create follows 3 and skips this.
		if (reporter != null && reporter.getLastState() == 5)
		{
			if (mediaController != null) {
				mediaController.onAppResume();
			}
		}
		reportPlayerState(4);
		super.onResume();
	}

	@Override
	protected void onStart() {
		Logger2.e(TAG, "onStart()");
		reportPlayerState(3);
		if (mediaController != null) {
			mediaController.onAppStart();
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		Logger2.e(TAG, "onStop()");
		reportPlayerState(6);
		if (mediaController != null)
			mediaController.onAppStop();
		super.onStop();
	}

	/**
	 * Needs currentVideoInfo and playerType from onCreate; startPlay runs on the controller that
	 * initPlayer just created.
	 */
	final void startPlayback() {
		initPlayer(currentVideoInfo, playerType);
		mediaController.startPlay();
	}


	/**
	 * Passed to the players and the controller in initPlayer, and used for the delayed message 23
	 * in onCreate.
	 */
	final Handler handler = new PlayerHandler(this);

	Runnable retryTask = new PlayerRetryTask(this);

	Runnable pendingTask = new PlayerInitTask(this);


}
