package com.qq.ui.component;

import android.view.View;
import android.widget.AdapterView;

import com.media.ui.datastruct.AdItemData;

/**
 * The banner now in front: its dot in the indicator and its title under the picture.
 */
public class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
	private final RecommendVertical page;

	public ItemSelectedListener(RecommendVertical page) {
		this.page = page;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		AdItemData banner = (AdItemData) page.galleryAdapter.getItem(position);
		// the title is shown by banner_title, so the indicator draws only its dots
		page.indicator.setCurrentPage(position, null);
		page.bannerTitle.setText(banner.title);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
