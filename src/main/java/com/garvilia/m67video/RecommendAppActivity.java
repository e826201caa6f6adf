/*
 * Shows the exit layout; back finishes the activity with RESULT_OK and an empty intent, and every
 * other key gets default handling.
 */
package com.garvilia.m67video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.media.util.Logger2;
import com.nornezo.wasuvideo.R;

public class RecommendAppActivity extends Activity {
	private static final String TAG = "RecommendAppActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_app_exit);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Logger2.e(TAG, "keyCode = " + keyCode + " KeyEvent.KEYCODE_HOME = " + KeyEvent.KEYCODE_HOME);
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			ret = true;
			Logger2.e(TAG, "exit");
			// The result carries no extras, so the caller learns only that back was pressed here.
			setResult(RESULT_OK, new Intent());
			finish();
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}


}
