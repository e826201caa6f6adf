package com.qq.ui.component;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Messages of SearchVideo: 2 show progress, 1 dismiss it (request done), 3 request failed,
 * 5 show the result count (and the no-result tip when only recommended videos came), 6 show the
 * no-result tip.
 */
final class SearchVideoHandler extends Handler {

	private final SearchVideo searchVideo;

	SearchVideoHandler(SearchVideo searchVideo) {
		super(Looper.getMainLooper());
		this.searchVideo = searchVideo;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			searchVideo.dismissProgressDialog();
			searchVideo.loadingMore = false;
			break;
		case 2:
			searchVideo.showProgressDialog();
			break;
		case 3:
			searchVideo.checkNetwork();
			break;
		case 5:
			if (searchVideo.searchBtnData != null) {
				searchVideo.resultText.setText(searchVideo.searchBtnData.videoTypeName
						+ searchVideo.searchBtnData.videoCount);
			}
			// With no match the list holds the recommended videos: the tip shows above them.
			if (searchVideo.videoCount > 0) {
				searchVideo.hideNoResult();
			} else {
				searchVideo.showNoResult();
			}
			break;
		case 6:
			searchVideo.showNoResult();
			break;
		default:
			break;
		}
	}
}
