package com.media.ui.widget;

import com.media.ui.datastruct.MediaItemData;

/**
 * Click on one cover of a recommend row.
 */
public interface RecommendItemClickListener {
	void onItemClick(MediaItemData item);
}
