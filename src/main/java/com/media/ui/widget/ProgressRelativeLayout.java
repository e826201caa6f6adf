/*
 * Layout that shows and dismisses a loading spinner dialog over its context. The dialog is created
 * on the first show and reused after that. Each show starts it non-cancelable and schedules a
 * HANDLER_WHAT_SET_CANCELABLE message to CancelTimeoutHandler 15 seconds later. Dismissing removes
 * that pending message.
 */
package com.media.ui.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.nornezo.wasuvideo.R;

public class ProgressRelativeLayout extends RelativeLayout {
	
	static final int HANDLER_WHAT_SET_CANCELABLE = 1;
	
	private static final int SET_CANCELABLE_TIMEOUT = 15000;
	
	ProgressDialog mpDialog;
	
	private final Handler cancelAbleHandler = new CancelTimeoutHandler(this);
	
	public ProgressRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ProgressRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public ProgressRelativeLayout(Context context) {
		super(context);
	}
	
	private void createProgressDialog() {		
		mpDialog = new ProgressDialog(getContext());
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setMessage(getContext().getResources().getString(R.string.loading));
	}
	
	public void dismissProgressDialog() {
		// Only a showing dialog is dismissed, and only then is the pending timeout message
		// removed.
		if (null != mpDialog && mpDialog.isShowing()) {
			mpDialog.dismiss();
			cancelAbleHandler.removeMessages(HANDLER_WHAT_SET_CANCELABLE);
		}
	}
	
	public void showProgressDialog() {
		if (mpDialog == null) {
			createProgressDialog();				
		}

		if (!mpDialog.isShowing()) {
			mpDialog.setCancelable(false);
			mpDialog.show();
			// Any message still pending from an earlier show is removed first, so only one timeout
			// is queued at a time; the obtained message is not queued yet, so the removal does not
			// touch it.
			Message message = cancelAbleHandler.obtainMessage(HANDLER_WHAT_SET_CANCELABLE);
			cancelAbleHandler.removeMessages(HANDLER_WHAT_SET_CANCELABLE);
			cancelAbleHandler.sendMessageDelayed(message, SET_CANCELABLE_TIMEOUT);
		}
	}


}
