/*
 * Plays a live item in an HTML5WebView whose root layout is the whole content view. onCreate
 * copies the item's extras into the static currentLiveItem and loads live_url. Each later
 * lifecycle step goes to a lazily created StateReporter: 3 start, 4 resume, 5 pause, 6 stop, 7
 * destroy and 8 restart. Back leaves a full-screen custom view first, and otherwise blanks the
 * page and finishes.
 */
package com.garvilia.m67video;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;

import com.core.common.PlayerStatus;
import com.common.core.frame.FrameInfo;
import com.media.ui.datastruct.LiveItemData;
import com.media.util.Logger2;
import com.nornezo.wasuvideo.R;

public class WebViewActivity extends EventActivity {
	private HTML5WebView html5WebView;
	private boolean resumed = false;
	private StateReporter reporter;
	/**
	 * Static, so the latest item stays reachable from other classes; it is replaced only when the
	 * intent has extras.
	 */
	public static LiveItemData currentLiveItem;
	private KeyguardManager.KeyguardLock keyguardLock;

	private String liveUrl;

	Runnable pendingTask = new WebViewPendingTask(this);

	@Override
	protected final void exit() {

	}

	@Override
	protected final void gotoFrame(FrameInfo frame) {
	}

	private void reportState(int state) {
		if (reporter == null) {
			reporter = new StateReporter();
		}
		reporter.report(state);
	}

	@Override
	protected final void handleBack() {

	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		html5WebView = new HTML5WebView(this);
		setContentView(html5WebView.getRootLayout());

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			liveUrl = extras.getString("live_url");
			currentLiveItem = new LiveItemData();
			// A missing live_id reads as 0, and missing strings read as null.
			currentLiveItem.liveId = extras.getInt("live_id");
			currentLiveItem.imgUrl = extras.getString("live_imgUrl");
			currentLiveItem.liveCurrent = extras.getString("live_detail");

			currentLiveItem.hsCode = extras.getString("code");
			currentLiveItem.title = extras.getString("name");

			currentLiveItem.hsType = extras.getString("type");
			currentLiveItem.hsFolderName = extras.getString("FolderName");
			currentLiveItem.hsFolderCode = extras.getString("FolderCode");

			// Nothing loads when the intent has no extras.
			html5WebView.loadUrl(liveUrl);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.web_view, menu);
		return true;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onDestroy() {
		// The keyguard is reenabled only when a lock has been set, while the playing flag is
		// cleared on every destroy.
		if (null != keyguardLock)
			keyguardLock.reenableKeyguard();
		reportState(7);
		PlayerStatus.getInstance().setPlaying(false);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			ret = true;
			if (html5WebView.hasCustomView()) {
				html5WebView.hideCustomView();
			} else {
				html5WebView.loadUrl("about:blank");
				WebViewActivity.this.finish();
				Logger2.info("testwebview", "===>>>2");
			}
			break;
		default:
			// Every other key is also consumed, so volume and menu keys get no default handling.
			ret = true;
			break;
		}
		return ret;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onPause() {
		Logger2.e("WebViewActivity", "onPause()");
		reportState(5);

		super.onPause();
	}

	@Override
	protected void onRestart() {
		reportState(8);
		Logger2.e("WebViewActivity", "onRestart()");
		super.onRestart();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onResume() {
		Logger2.e("WebViewActivity", "onResume()");
		reportState(4);
		super.onResume();
	}

	@Override
	protected void onStart() {
		Logger2.e("WebViewActivity", "onStart()");
		reportState(3);
		super.onStart();
	}

	@Override
	protected void onStop() {
		Logger2.e("WebViewActivity", "onStop()");
		reportState(6);
		super.onStop();
	}
}
