package com.qq.ui.component;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Messages of the recommend page: 1 list loaded, 0 list failed, 6 banners loaded, 5 banners
 * failed, 4 move the banner on (every 5 s), 8 a timed-out request is retried, 9 load error.
 */
public class RecommendHandler extends Handler {
	private final RecommendVertical page;

	public RecommendHandler(RecommendVertical page) {
		this.page = page;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			page.refreshRecommendList();
			break;
		case 0:
		case 9:
			page.showRequestFailed();
			break;
		case 6:
			int n = page.recommendData.getBannerDatas().size();
			page.galleryAdapter.setData(page.recommendData.getBannerDatas());
			page.indicator.setCount(n);
			if (n > 0) {
				page.emptyView.setVisibility(View.GONE);
			}
			break;
		case 4:
			int count = page.galleryAdapter.getCount();
			if (count > 0) {
				page.headerGallery.setSelection((page.headerGallery.getSelectedItemPosition() + 1) % count, true);
			}
			sendEmptyMessageDelayed(4, 5000L);
			break;
		default:
			break;
		}
	}
}
