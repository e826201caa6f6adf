/*
 * Shows a splash screen that initializes shared services and then runs a small step machine.
 * advanceInit moves from step 0 straight to step 1, step 1 starts an InitLoader, and step 2 marks
 * initialization done and opens MainActivity. The loader's listener reports completion or failure
 * as messages to uiHandler.
 */
package com.garvilia.m67video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.core.common.AppUtils;
import com.core.common.SettingManager;
import com.common.util.CacheUtil;
import com.media.util.Logger2;
import com.media.util.MediaInitializer;
import com.qq.datacache.CacheManager;
import com.nornezo.wasuvideo.R;

public class SplashActivity extends Activity {

	private int initStep = 0;
	private boolean initFinished = false;
	private boolean layoutReady = false;
	private boolean navigated = false;
	private boolean finishedFlag = false;

	private InitLoader initLoader;

	private final Handler uiHandler = new SplashHandler(this);

	/**
	 * Each case increments initStep before acting, so a repeated call moves on instead of redoing
	 * a step; once past step 2, calls do nothing.
	 */
	final void advanceInit() {

		switch (initStep) {
		case 0:
			initStep++;
			advanceInit();
			break;
		case 1: {
			initStep++;
			int deviceType = AppUtils.getDeviceType();

			String deviceUUID = CacheUtil.getUuid(this);
			// The loader gets the device type and the cached UUID; firstInit stays false when
			// SettingManager is unavailable.
			initLoader = InitLoader.create(deviceType, deviceUUID, this);
			initLoader.setListener(new InitListener());
			SettingManager settingManager = SettingManager.getInstance();
			boolean firstInit = false;
			if (null != settingManager)
				firstInit = settingManager.isFirstInit();
			initLoader.start(firstInit);
		}
			break;
		case 2:
			initStep++;
			initFinished = true;
			if (layoutReady)
				gotoMain();
			break;

		}

	}

	final void gotoMain() {
		// Because navigated is checked under the lock, only the first call starts MainActivity and
		// finishes.
		synchronized (this) {
			if (navigated)
				return;
			Logger2.e("SActivity", "gotoMain()===================================");
			navigated = true;
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.setClass(SplashActivity.this, MainActivity.class);
			startActivity(intent);

			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger2.e("SActivity", "onCreate()");
		MediaInitializer.init(this);
		CacheManager.init(this);
		// SettingManager is initialized before advanceInit, because step 1 reads it.
		SettingManager.init(this);
		initFinished = false;
		AppUtils.init(this);
		setContentView(R.layout.frame_splash);
		// Set before advanceInit, so reaching step 2 navigates directly.
		layoutReady = true;
		initStep = 0;
		advanceInit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	final class InitListener implements InitProgressListener {
		@Override
		public final void onComplete() {
			// Completion posts message 25 after 100 ms, while failure posts 43 immediately.
			uiHandler.sendEmptyMessageDelayed(25, 100);
		}

		@Override
		public final void onFailed() {
			uiHandler.sendEmptyMessage(43);
		}
	}

}
