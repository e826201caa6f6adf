/*
 * Stand-in for the billing SDK's front (outside code, not part of this project). It answers
 * "not paid" (what 0 on the result handler). Only test code may switch it to "paid" (what 1).
 */
package com.sky.pay;

import android.app.Activity;
import android.os.Handler;

public class PayHelper {
	private static boolean paidForTests = false;

	public PayHelper(Activity activity) {
	}

	public void startPay(Activity activity, Handler result) {
		result.sendEmptyMessage(paidForTests ? 1 : 0);
	}

	/** For tests only. */
	public static void setPaidForTests(boolean paid) {
		paidForTests = paid;
	}
}
