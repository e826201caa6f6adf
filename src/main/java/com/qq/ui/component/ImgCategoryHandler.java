package com.qq.ui.component;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.common.util.ImageCache;
import com.media.util.NetworkErrorHelper;
import com.nornezo.wasuvideo.R;

/**
 * Messages of the picture categories: 1 show progress, 4 show the tab titles, 0 loaded,
 * 2 failed, 3 retry queued.
 */
public class ImgCategoryHandler extends Handler {
	private final ImgCategory category;

	public ImgCategoryHandler(ImgCategory category) {
		this.category = category;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			category.showProgressDialog();
			break;
		case 4:
			category.updateTabTitles();
			break;
		case 0:
			category.dismissProgressDialog();
			break;
		case 2:
			category.dismissProgressDialog();
			ImageCache network = ImageCache.getInstance();
			if (network == null || !network.isNetworkAvailable()) {
				NetworkErrorHelper.showNetworkError(category.getContext());
			} else {
				Toast.makeText(category.getContext(), R.string.net_request_failed, Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
}
