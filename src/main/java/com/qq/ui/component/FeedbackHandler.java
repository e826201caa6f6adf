package com.qq.ui.component;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.nornezo.wasuvideo.R;

/**
 * Result of AdviceFeedBack's submit task: 0 success, -1 refused by the server, 2 error.
 */
final class FeedbackHandler extends Handler {

	private final AdviceFeedBack feedBack;

	FeedbackHandler(AdviceFeedBack feedBack) {
		this.feedBack = feedBack;
	}

	@Override
	public void handleMessage(Message msg) {
		if (feedBack.progressDialog != null && feedBack.progressDialog.isShowing()) {
			feedBack.progressDialog.dismiss();
		}
		switch (msg.what) {
		case AdviceFeedBack.MSGKEY_SUCCESS:
			Toast.makeText(feedBack.context, R.string.more_advice_submit_succ, Toast.LENGTH_SHORT).show();
			break;
		case AdviceFeedBack.MSGKEY_FAILE:
			AdviceFeedBack.showSubmitError(feedBack, AdviceFeedBack.MSGKEY_FAILE);
			break;
		case AdviceFeedBack.MSGKEY_EXAPTION:
			AdviceFeedBack.showSubmitError(feedBack, AdviceFeedBack.MSGKEY_EXAPTION);
			break;
		}
	}
}
