package com.qq.ui.component;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.common.util.ImageCache;
import com.media.util.NetworkErrorHelper;
import com.nornezo.wasuvideo.R;

/**
 * Messages of LiveViewPage: 1 show progress, 4 show the class titles on the tabs, 0 done,
 * 2 failed, 3 retry queued.
 */
final class ViewPageHandler extends Handler {

	private final LiveViewPage page;

	ViewPageHandler(LiveViewPage page) {
		super(Looper.getMainLooper());
		this.page = page;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			page.showProgressDialog();
			break;
		case 4:
			page.showTabTitles();
			break;
		case 0:
			page.dismissProgressDialog();
			break;
		case 2:
			page.dismissProgressDialog();
			ImageCache network = ImageCache.getInstance();
			if (network != null && !network.isNetworkAvailable()) {
				NetworkErrorHelper.showNetworkError(page.getContext());
			} else {
				Toast.makeText(page.getContext(), R.string.net_request_failed,
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
}
