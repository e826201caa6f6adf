/*
 * Stand-in for the billing SDK's front (outside code, not part of this project). It answers
 * "not paid" (what 0 on the result handler); what 1 would mean paid.
 */
package com.sky.pay;

import android.app.Activity;
import android.os.Handler;

public class PayHelper {
	public PayHelper(Activity activity) {
	}

	public void startPay(Activity activity, Handler result) {
		result.sendEmptyMessage(0);
	}
}
