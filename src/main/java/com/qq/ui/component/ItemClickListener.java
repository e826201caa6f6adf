package com.qq.ui.component;

import android.view.View;
import android.widget.AdapterView;

import com.lmedia.event.EventReporter;
import com.media.ui.datastruct.AdItemData;
import com.qq.player.VideoFileInfo;

/**
 * A banner tap plays the banner's video when it has one.
 */
public class ItemClickListener implements AdapterView.OnItemClickListener {
	private final RecommendVertical page;

	public ItemClickListener(RecommendVertical page) {
		this.page = page;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AdItemData banner = (AdItemData) page.galleryAdapter.getItem(position);
		if (banner.videoUrl != null && banner.videoUrl.length() > 0 && !banner.videoUrl.equals("null")) {
			EventReporter.report(new VideoFileInfo(-1, banner.title, banner.videoUrl, banner.imgUrlThumbnail, 2, 0, 0, 0, 0));
		}
	}
}
