package com.qq.ui.component;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.nornezo.wasuvideo.R;

/**
 * Message codes of SoapoperaDetail's two loading tasks: 3 loading started, 1 header loaded,
 * 2 header failed, 4 retry queued, 5 episode list loaded, 6 list failed, 9 poster ready.
 */
final class SoapoperaDetailHandler extends Handler {

	private final SoapoperaDetail detail;

	SoapoperaDetailHandler(SoapoperaDetail detail) {
		this.detail = detail;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			detail.hideProgress();
			detail.showDetail();
			break;
		case 2:
			detail.hideProgress();
			Toast.makeText(detail.getContext(), R.string.soapopera_data_error,
					Toast.LENGTH_SHORT).show();
			break;
		case 3:
			detail.showProgress();
			break;
		case 4:
			break;
		case 5:
			detail.playButton.setVisibility(View.VISIBLE);
			// The episode tab may have been opened before the list arrived.
			if (detail.selectedTab == 1) {
				detail.selectTab(1);
			}
			break;
		case 6:
			Toast.makeText(detail.getContext(), R.string.soapopera_data_error,
					Toast.LENGTH_SHORT).show();
			break;
		case 9:
			if (detail.thumbnail != null) {
				detail.thumbView.setImageBitmap(detail.thumbnail);
			}
			break;
		}
	}
}
