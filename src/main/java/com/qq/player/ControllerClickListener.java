package com.qq.player;

import android.view.View;

import com.nornezo.wasuvideo.R;

final class ControllerClickListener implements View.OnClickListener {
	private final MPMediaController controller;

	ControllerClickListener(MPMediaController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.BtnPlay:
			controller.togglePlayPause();
			break;
		case R.id.BtnFullScreen:
			controller.switchScreenMode();
			break;
		case R.id.img_back:
			controller.activityHandler.sendEmptyMessage(10);
			break;
		case R.id.unlock:
			controller.unlockScreen();
			break;
		case R.id.lock:
			controller.lockScreen();
			break;
		case R.id.btn_detail:
			controller.toggleDetailPanel();
			break;
		case R.id.btn_collection:
			controller.toggleCollection();
			break;
		case R.id.btn_relevantVideos:
			controller.toggleRelevantPanel();
			break;
		case R.id.player_ad_close:
			((View) v.getParent()).setVisibility(View.GONE);
			break;
		default:
			// btn_download: 无下载功能
			break;
		}
	}
}
