package com.qq.ui.component;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.media.ui.datastruct.LiveItemData;
import com.nornezo.wasuvideo.R;

import java.util.List;

/**
 * Messages of LiveCategroyPage: 1 a page arrived (obj = its channels or null), 2 show progress,
 * 7 request the next page, 3 the page request failed.
 */
final class LiveCategroyPageHandler extends Handler {

	private final LiveCategroyPage page;

	LiveCategroyPageHandler(LiveCategroyPage page) {
		super(Looper.getMainLooper());
		this.page = page;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (msg.obj != null) {
				page.adapter.addData((List<LiveItemData>) msg.obj);
			}
			page.onRequestFinished();
			break;
		case 2:
			page.showProgressDialog();
			break;
		case 7:
			page.requestNextPage();
			break;
		case 3:
			page.onRequestFinished();
			Toast.makeText(page.getContext(), R.string.net_request_failed,
					Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
