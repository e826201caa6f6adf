package com.qq.ui.component;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.media.ui.datastruct.ImageGroupData;
import com.nornezo.wasuvideo.R;

import java.util.List;

/**
 * Messages of one picture-category page: 1 a page of groups arrived (obj, may be null),
 * 2 show progress, 7 load the first page, 3 the page request failed.
 */
public class ImgCategroyPageHandler extends Handler {
	private final ImgCategroyPage page;

	public ImgCategroyPageHandler(ImgCategroyPage page) {
		this.page = page;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (msg.obj != null) {
				page.adapter.addData((List<ImageGroupData>) msg.obj);
			}
			page.showGridView();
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
			Toast.makeText(page.getContext(), R.string.net_request_failed, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
